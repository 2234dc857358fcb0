/*
 * Runs the account ("me") screen: it sets up its views, shows or hides them per build client,
 * refreshes login and verification state each time the screen resumes, routes taps to other
 * screens, and shares an invite link to Weibo or WeChat. initView looks up the views and registers
 * this activity as their click listener, and onResume fills them from AccountManager. For
 * logged-in users on two of the clients, onResume starts getUidserlist, whose callback stores
 * recordListInfo; onClick later forwards a clone of it. Tapping the share row lazily builds one
 * PopGridView, and shareClickListener sends its position to doWeiBoShare or doWeiXinShare.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.MenuActivity;
import com.belvetra.housekeeper.entity.RecordListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.PopGridView;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can deliver share results to onResponse.
 */
public class MeActivity extends MenuActivity implements IWeiboHandler.Response{
	private View view_yiyi;
	private ImageView iv_yiyi;
	/**
	 * These views stay null until initView assigns them through findViewById, and onResume and the
	 * network callback rely on that having happened.
	 */
	private TextView tv_phone,tv_login,tv_qyuser,tv_tuijian_jiang,tv_shenfen_jiang,tv_left_times,tv_left,tv_lxfsrenzheng,tv_lianxi_jiang,tv_shfrz;
	private TextView tv_version;
	private ImageView iv_about,iv_red,iv_lxfsrenzheng,iv_sfrz,iv_qyuser,iv_lxfsrenzheng2,iv_sfrz2,iv_qyuser2;
	private PopGridView popGridView;
	private RecordListInfo recordListInfo;
	private LinearLayout ll_version,ll_about,ll_buyhistory,ll_yijian
	,ll_share, ll_yaoqing,ll_renzheng,ll_quanxian_renzheng,ll_evaluate_jilu,ll_evaluate_yiyi,ll_evaluate_quanxian,ll_left;
	private RelativeLayout rl_shenfenrenzheng,rl_lxfsrenzheng,rl_qyuserapply,rl_shypgqx,rl_login;

	/**
	 * Created in onCreate; if creation throws there, the exception is only logged and this stays
	 * null.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;	//微博分享
	/**
	 * WeChat handle, created in onCreate and used only by doWeiXinShare.
	 */
	private IWXAPI api;

	/**
	 * ItemsText and ItemsImage are parallel arrays: index i of both forms grid item i, and that
	 * index is the position shareClickListener switches on (0 Weibo, 1 WeChat friend, 2 WeChat
	 * Moments), so reordering one array means reordering the other and the switch.
	 */
	private static String[] ItemsText = new String[] { "微博","微信好友","微信朋友圈"};
	private static Integer[] ItemsImage = new Integer[] { R.drawable.share_wb,R.drawable.share_wx, R.drawable.share_pyq };

	//分享内容
	private String regUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.belvetra.housekeeper";

	/**
	 * Builds one two-entry map per share item under the keys "item_image" and "item_text"; it
	 * loops over ItemsText's length, so ItemsImage must be at least as long.
	 */
	private static List<HashMap<String, Object>> getGridData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ItemsText.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>(2);
			hashMap.put("item_image", ItemsImage[i]);
			hashMap.put("item_text", ItemsText[i]);
			list.add(hashMap);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The layout is set before super.onCreate runs, so the views already exist while the
			// base class's onCreate executes.
			setContentView(R.layout.activity_me);
			super.onCreate(savedInstanceState);
			
			// Builds the Weibo handle with the key from Util.getWBAppKey and registers the app
			// before any share request or response handling uses it.
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Util.getWBAppKey());
			mWeiboShareAPI.registerApp();

			// 当 Activity 被重新初始化时，
			// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
			
			//微信
			api = WXAPIFactory.createWXAPI(MeActivity.this, Util.getWXAppKey(), false);
		} catch (Exception e) {
			// Any failure in setup is logged and swallowed; the activity keeps running with
			// whichever share handles were created before the exception.
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	/**
	 * Shares regUrl as a WeChat webpage card with a fixed title, description and launcher-style
	 * thumbnail; isTimelineCb true targets Moments (WXSceneTimeline), false a chat
	 * (WXSceneSession). It returns with a toast before building anything when WeChat is not
	 * installed.
	 */
	protected void doWeiXinShare(boolean isTimelineCb) {
		// 检查微信是否已被安装
		if(!api.isWXAppInstalled()){
			ToastUtil.show("请先安装微信客户端");
			return;
		}
		Util.weixinFlag = 3; // 邀请好友
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = regUrl ;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "房价管家";
		msg.description = "安和基于房产大数据的自动评估技术，覆盖全国所有城镇、估价精度好、估价效率高，技术指标国际领先。";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher_fjgj_share);

		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the current milliseconds, e.g. "webpage1234"
		// at time 1234.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}
	
	/**
	 * Builds a request id by appending System.currentTimeMillis to type, or returns only the
	 * milliseconds when type is null; two calls in the same millisecond return the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Picks the Weibo message shape by the installed client's reported API level: at 10351 or
	 * above it sends text plus image through sendMultiMessage, below that (e.g. 10350) text only
	 * through sendSingleMessage.
	 */
	protected void doWeiBoShare() {
		// 检查微博客户端是否支持分享接口
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			// Reached when isWeiboAppSupportAPI returns false; nothing is sent.
			ToastUtil.show(R.string.weibosdk_demo_not_support_api_hint);
		}
	}


	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 只分享一条文本消息。
	 */
	private void sendSingleMessage() {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Text only: in this path the message carries no image, so getImageObj is not called.
		weiboMessage.mediaObject = getTextObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// The description and regUrl are concatenated with no separator between them.
		textObject.text = "安和基于房产大数据的自动评估技术，覆盖全国所有城镇、估价精度好、估价效率高，技术指标国际领先。"+regUrl;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Decodes the share image from resources on every call; this drawable differs from the one
		// used as the WeChat thumbnail.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_fjgj);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 同时分享文本和图片。
	 */
	private void sendMultiMessage() {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The multi-message request carries both the text and the image object built just above.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * Turns the Weibo share result code into a toast: success, cancel, or failure with the SDK's
	 * errMsg appended; any other code produces no feedback.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastUtil.show( R.string.weibosdk_demo_toast_share_canceled);
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			ToastUtil.show(getString(R.string.weibosdk_demo_toast_share_failed)
					 + "Error Message: " + baseResp.errMsg);
			break;
		}
	}


	/**
	 * Looks up every view, attaches this activity as click listener, then adjusts visibility,
	 * icons and colors by Constants.app_client; exceptions are logged and swallowed, which can
	 * leave later views unassigned.
	 */
	@Override
	public void initView() {
		try {
			super.initView();
			// Default icon for the inherited tv_me tab; the lvdi and jinzheng branches replace it
			// before it is applied to tv_me after the branches.
			Drawable top=getResources().getDrawable(R.drawable.me_p);
			view_yiyi=findViewById(R.id.view_yiyi);
			// view_yiyi is hidden for every client; ll_left is hidden here and shown again only in
			// the jinzheng branch.
			view_yiyi.setVisibility(View.GONE);
			iv_yiyi=(ImageView)findViewById(R.id.iv_yiyi);
			ll_version=(LinearLayout)findViewById(R.id.ll_version);
			ll_about=(LinearLayout)findViewById(R.id.ll_about);
			ll_left=(LinearLayout)findViewById(R.id.ll_left);
			ll_left.setVisibility(View.GONE);
			ll_evaluate_jilu=(LinearLayout)findViewById(R.id.ll_evaluate_jilu);
			ll_evaluate_jilu.setOnClickListener(this);
			ll_evaluate_quanxian=(LinearLayout)findViewById(R.id.ll_evaluate_quanxian);
			ll_evaluate_quanxian.setOnClickListener(this);
			ll_renzheng=(LinearLayout)findViewById(R.id.ll_renzheng);
			ll_renzheng.setOnClickListener(this);
			ll_share=(LinearLayout)findViewById(R.id.ll_share);
			ll_share.setOnClickListener(this);
			ll_yijian=(LinearLayout)findViewById(R.id.ll_yijian);
			ll_yijian.setOnClickListener(this);
			ll_buyhistory=(LinearLayout)findViewById(R.id.ll_buyhistory);
			tv_left_times=(TextView)findViewById(R.id.tv_left_times);
			tv_qyuser=(TextView)findViewById(R.id.tv_qyuser);
			tv_tuijian_jiang=(TextView)findViewById(R.id.tv_tuijian_jiang);
			tv_tuijian_jiang.setOnClickListener(this);
			iv_lxfsrenzheng=(ImageView)findViewById(R.id.iv_lxfsrenzheng);
			iv_lxfsrenzheng2=(ImageView)findViewById(R.id.iv_lxfsrenzheng2);
			iv_sfrz=(ImageView)findViewById(R.id.iv_sfrz);
			iv_qyuser=(ImageView)findViewById(R.id.iv_qyuser);
			iv_qyuser2=(ImageView)findViewById(R.id.iv_qyuser2);
			iv_sfrz2=(ImageView)findViewById(R.id.iv_sfrz2);
			
			tv_shenfen_jiang=(TextView)findViewById(R.id.tv_shenfen_jiang);
			tv_shenfen_jiang.setOnClickListener(this);
			tv_lianxi_jiang=(TextView)findViewById(R.id.tv_lianxi_jiang);
			tv_shfrz=(TextView)findViewById(R.id.tv_shfrz);
			tv_lianxi_jiang.setOnClickListener(this);
			rl_login=(RelativeLayout)findViewById(R.id.rl_login);
			
			ll_evaluate_yiyi=(LinearLayout)findViewById(R.id.ll_evaluate_yiyi);
			ll_evaluate_yiyi.setOnClickListener(this);
			
			iv_red=(ImageView)findViewById(R.id.iv_red);
			tv_version=(TextView)findViewById(R.id.tv_version);
			tv_login=(TextView)findViewById(R.id.tv_login);
			
			
			tv_phone=(TextView)findViewById(R.id.tv_phone);
			
			
			iv_about=(ImageView)findViewById(R.id.iv_about);
			
			ll_quanxian_renzheng=(LinearLayout)findViewById(R.id.ll_quanxian_renzheng);
			
			rl_shenfenrenzheng=(RelativeLayout)findViewById(R.id.rl_shenfenrenzheng);
			
			rl_lxfsrenzheng=(RelativeLayout)findViewById(R.id.rl_lxfsrenzheng);
			
			rl_qyuserapply=(RelativeLayout)findViewById(R.id.rl_qyuserapply);
			rl_shypgqx=(RelativeLayout)findViewById(R.id.rl_shypgqx);
			ll_yaoqing=(LinearLayout)findViewById(R.id.ll_yaoqing);
			

			
			tv_lxfsrenzheng=(TextView)findViewById(R.id.tv_lxfsrenzheng);
			
			rl_shypgqx.setOnClickListener(this);
			ll_yaoqing.setOnClickListener(this);
			rl_shenfenrenzheng.setOnClickListener(this);
			rl_lxfsrenzheng.setOnClickListener(this);
			rl_qyuserapply.setOnClickListener(this);
			tv_me.setTextColor(getResources().getColor( R.color.basic));
			tv_left=(TextView)findViewById(R.id.tv_left);
			// Three client layouts: lvdi shows purchase history, version and phone and hides
			// About; jinzheng shows About and ll_left, hides the others and colors the tab orange;
			// every other client shows About only. All three hide ll_quanxian_renzheng.
			if (Constants.app_client==Constants.client.lvdi) {
				ll_quanxian_renzheng.setVisibility(View.GONE);
				top=getResources().getDrawable(R.drawable.me_ld_p);
				iv_yiyi.setImageResource(R.drawable.yiyi_ld);
				ll_about.setVisibility(View.GONE);
				ll_buyhistory.setVisibility(View.VISIBLE);
				ll_version.setVisibility(View.VISIBLE);
				tv_phone.setVisibility(View.VISIBLE);
			}else if(Constants.app_client==Constants.client.jinzheng){
				ll_quanxian_renzheng.setVisibility(View.GONE);
				top=getResources().getDrawable(R.drawable.me_jz_p);
				iv_yiyi.setImageResource(R.drawable.yiyi_jz);
				ll_about.setVisibility(View.VISIBLE);
				ll_buyhistory.setVisibility(View.GONE);
				ll_version.setVisibility(View.GONE);
				tv_phone.setVisibility(View.GONE);
				tv_me.setTextColor(getResources().getColor(R.color.orange_jz));
				iv_about.setImageResource(R.drawable.about_jz);
				ll_left.setVisibility(View.VISIBLE);

				ll_left.setOnClickListener(this);
			}else {
				ll_quanxian_renzheng.setVisibility(View.GONE);
				iv_yiyi.setImageResource(R.drawable.yiyi_fjgj);
				ll_about.setVisibility(View.VISIBLE);
				ll_buyhistory.setVisibility(View.GONE);
				ll_version.setVisibility(View.GONE);
				tv_phone.setVisibility(View.GONE);
			}
			tv_me.setCompoundDrawablesWithIntrinsicBounds(null,top, null, null);
			rl_login.setOnClickListener(this);
			// Shows the version name with a "v " prefix, e.g. "v 2.1" for version name "2.1".
			tv_version.setText("v "+Util.getVersionName(this));
			ll_buyhistory.setOnClickListener(this);

			ll_about.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Runs on every return to this screen, so changes made on other screens (login, verification,
	 * unread messages) show up here.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if (AccountManager.getInstance(this).isLogin()) {
				if (Constants.app_client==Constants.client.fangjiaguanjia) {
					ll_quanxian_renzheng.setVisibility(View.GONE);
				}
				// Display name falls back from real name to nickname, then to a prompt text when
				// both are empty.
				String name=AccountManager.getInstance(this).getUserInfo().getRealName();
				if (Util.isEmpty(name)) {
					name=AccountManager.getInstance(this).getUserInfo().getNickName();
					Util.isEmpty(name);
				}
				if (Util.isEmpty(name)) {
					name="Hi，起个昵称吧";
				}
				tv_login.setText(name);
			}else {
				tv_login.setText("登录/注册");
				if (Constants.app_client==Constants.client.fangjiaguanjia) {
					ll_quanxian_renzheng.setVisibility(View.GONE);
				}
			}
			// unread comes from the inherited data object; the red dot uses INVISIBLE rather than
			// GONE, so its layout space is kept when hidden.
			int unread=data.getUnread();
			if (unread>0) {
				iv_red.setVisibility(View.VISIBLE);
			}else {
				iv_red.setVisibility(View.INVISIBLE);
			}
			
			// For lvdi, purchase history is shown only while the user's isLszd flag is set;
			// onClick checks the same flag again.
			if (Constants.app_client==Constants.client.lvdi) {
				if(!AccountManager.getInstance(this).getUserInfo().isLszd()){
					//没有鉴权
					ll_buyhistory.setVisibility(View.GONE);
				}else {
					ll_buyhistory.setVisibility(View.VISIBLE);
				}
			}
			// Only logged-in users on fangjiaguanjia or jinzheng fetch the remaining count; for
			// other cases recordListInfo keeps its last value, which is null until a fetch has
			// completed.
			if (Constants.app_client==Constants.client.fangjiaguanjia||Constants.app_client==Constants.client.jinzheng) {
				if(AccountManager.getInstance(this).isLogin()){
					getUidserlist();
				}
			}
			
			if (Constants.app_client==Constants.client.fangjiaguanjia) {
				// isVerified values 1 and 3 both count as verified: the phone number is shown and
				// the row stops responding to taps; any other value restores the unverified text
				// and makes the row clickable.
				if (AccountManager.getInstance(this).getUserInfo().getIsVerified()==1|| AccountManager.getInstance(this).getUserInfo().getIsVerified()==3) {
					// 联系方式已认证
					tv_lxfsrenzheng.setText(""+AccountManager.getInstance(this).getUserInfo().getPhone());
					iv_lxfsrenzheng.setVisibility(View.GONE);
					iv_lxfsrenzheng2.setVisibility(View.VISIBLE);
					rl_lxfsrenzheng.setClickable(false);
				}else {
					rl_lxfsrenzheng.setClickable(true);
					tv_lxfsrenzheng.setText("未认证");
					iv_lxfsrenzheng.setVisibility(View.VISIBLE);
					iv_lxfsrenzheng2.setVisibility(View.GONE);
				}
				// 身份认证状态：1 已认证，2 审核中，0 未认证，-1 认证失败
				int identityflag = AccountManager.getInstance(this).getUserInfo().getIdentityflag();
				if (identityflag==1) {
					String pro = AccountManager.getInstance(this).getUserInfo().getProfession();
					if (Util.isEmpty(pro)) {
						pro = "已认证";
					}
					tv_shfrz.setText(pro);
					iv_sfrz.setVisibility(View.GONE);
					iv_sfrz2.setVisibility(View.VISIBLE);
				}else if (identityflag==2) {
					tv_shfrz.setText("等待认证审核中");
					iv_sfrz.setVisibility(View.VISIBLE);
					iv_sfrz2.setVisibility(View.GONE);
				}else if (identityflag==0) {
					tv_shfrz.setText("立即去认证");
					iv_sfrz.setVisibility(View.VISIBLE);
					iv_sfrz2.setVisibility(View.GONE);
				}else if (identityflag==-1) {
					tv_shfrz.setText("认证失败");
					iv_sfrz.setVisibility(View.VISIBLE);
					iv_sfrz2.setVisibility(View.GONE);
				}
				// 企业客户认证状态：1 已认证，2 审核中，0 未认证，-1 认证失败
				int companyflag = AccountManager.getInstance(this).getUserInfo().getCompanyflag();
				if (companyflag==1) {
					//  已认证
					tv_qyuser.setText("已认证");
					iv_qyuser.setVisibility(View.GONE);
					iv_qyuser2.setVisibility(View.VISIBLE);
				}else if (companyflag==2) {
					//  审核中
					tv_qyuser.setText("等待认证审核中");
					iv_qyuser.setVisibility(View.VISIBLE);
					iv_qyuser2.setVisibility(View.GONE);
				}else if (companyflag==0) {
					// 未认证
					tv_qyuser.setText("立即去认证");
					iv_qyuser.setVisibility(View.VISIBLE);
					iv_qyuser2.setVisibility(View.GONE);
				}else if (companyflag==-1) {
					//  认证失败
					tv_qyuser.setText("认证失败");
					iv_qyuser.setVisibility(View.VISIBLE);
					iv_qyuser2.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	
	/**
	 * Requests the user's remaining count with apiKey, uid and userrole, sending userrole 0 as 1.
	 * The callback stores the result for onClick and updates the labels: for num 3, tv_left shows
	 * "剩余3次" and tv_left_times "3 次"; for num 7, only tv_left_times changes and tv_left keeps its
	 * earlier text.
	 */
	void getUidserlist(){
		RequestParams params=new RequestParams();
		params.put("apiKey" ,Util.getAppKey());
		params.put("uid" ,AccountManager.getInstance(this).getUserInfo().getUserId());
		int userrole = AccountManager.getInstance(this).getUserInfo().getUserrole();
		if (userrole == 0){
			userrole = 1;
		}
		params.put("userrole" ,userrole);
		Network.getData( params,Network.RequestID.uidserlist,
				new Network.IDataListener() {
					@Override
					public void onAchieved(Object result) {
						recordListInfo=(RecordListInfo)result;
						// A null result leaves both the stored record and the labels as they were.
						if (recordListInfo!=null) {
							if (recordListInfo.getNum()<5) {
								tv_left.setText("剩余"+recordListInfo.getNum()+"次");
							}
							tv_left_times.setText(recordListInfo.getNum()+" 次");

						}
					}
				});
	}
	
	/**
	 * Lets the base class handle the tap first, then routes by view id. Several rows send
	 * logged-out users to LoginActivity; the objection row only shows a toast instead. Any
	 * exception is logged and swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			Intent intent = null;
			switch (v.getId()) {
			case R.id.ll_evaluate_quanxian:
				//权限
				if (AccountManager.getInstance(this).isLogin()) {
					
					NextActivity(BuyVipActivity.class);
				}else {
					NextActivity(LoginActivity.class);
				}
				break;

			case R.id.ll_renzheng:
				intent = new Intent(MeActivity.this, RenZhengActivity.class);
				startActivity(intent);
				break;

			case R.id.ll_evaluate_yiyi:
				if (AccountManager.getInstance(this).isLogin()) {
					NextActivity(YiyiActivity.class);
				}else {
					ToastUtil.show("请先登录");
				}
				break;
			case R.id.ll_evaluate_jilu:
				//估价记录
				if (AccountManager.getInstance(this).isLogin()) {
					NextActivity(AuthorityCostActivity.class);
				}else {
					NextActivity(LoginActivity.class);
				}
				break;
			case R.id.ll_yijian:
				//意见反馈
				NextActivity(FeedbackActivity.class);
				break;
			case R.id.ll_buyhistory:
				//购买历史
				if (Constants.app_client==Constants.client.lvdi) {
					if(!AccountManager.getInstance(this).getUserInfo().isLszd()){
						//没有鉴权
						ToastUtil.show("没有权限");
						// For lvdi users without the isLszd flag, this returns before
						// BuyHistoryActivity is opened.
						return;
					}
				}
				NextActivity(BuyHistoryActivity.class);
				break;
			case R.id.ll_about:
				//关于我们
				NextActivity(AboutActivity.class);
				break;
			case R.id.rl_shenfenrenzheng:
				intent = new Intent(MeActivity.this, ShenFenRenZhengActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_lxfsrenzheng:
				intent = new Intent(MeActivity.this, LianXiFangShiActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_qyuserapply:
				intent = new Intent(MeActivity.this, QYUserApplyActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_login:
				if (AccountManager.getInstance(this).isLogin()) {
					NextActivity(UserInfoActivity.class);
				}else {
					NextActivity(LoginActivity.class);
				}
				break;
			case R.id.ll_yaoqing:
            	//邀请有奖
            	NextActivity(TuiJianActivity.class);
				
				break;
			case R.id.rl_shypgqx:
				Intent intent2 = new Intent(MeActivity.this, BuyVipActivity.class);
				// A clone of the record is attached only once getUidserlist has delivered one;
				// otherwise BuyVipActivity starts without the "recordListInfo" extra.
				if(recordListInfo!=null){
					intent2.putExtra("recordListInfo", recordListInfo.clone());
				}
				startActivity(intent2);
				break;
				
			case R.id.ll_share:// 分享
				// The popup is built once on first tap and reused afterwards, keeping the same
				// grid data and listener.
				if (popGridView == null) {
					popGridView = new PopGridView(MeActivity.this, getGridData());
					popGridView.setItemNum(ItemsText.length);
					popGridView.setOnItemClickListener(shareClickListener);
				}
				// Shown at the bottom of the window, anchored on the include_bottom view.
				popGridView.showAtLocation(findViewById(R.id.include_bottom), Gravity.BOTTOM, 0, 0);
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}

	/**
	 * Checks the network before sharing; without a network it shows a toast and returns early,
	 * leaving the popup open. Otherwise it dispatches by grid position and then dismisses the
	 * popup.
	 */
	private AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!Util.checkNetwork(MeActivity.this)) {
				ToastUtil.show(R.string.no_active_network);
				return;
			}
			// Positions follow the ItemsText order; any other position sends nothing but still
			// dismisses the popup.
			switch (position) {
				case 0:
					doWeiBoShare();
					break;
				case 1: // 微信好友
					doWeiXinShare(false);
					break;
				case 2: // 微信朋友圈
					doWeiXinShare(true);
					break;
				default:
					break;
			}
			if (popGridView != null) {
				popGridView.dismiss();
			}
		}
	};
}
