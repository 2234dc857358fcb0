/*
 * Shows a screen where the signed-in user shares a personal invitation link and sees the list of
 * people who registered through it. onCreate builds the three share strings from the account's
 * user id, sets up the Weibo API and wires the list, footer button and pull-to-refresh. initView
 * loads the invite records and creates the WeChat API. Tapping the invite button opens a four-item
 * grid whose positions map to Weibo, WeChat chat, WeChat timeline and clipboard. getInvitereg is
 * the single network path: doRefresh and loadMore both end in it, and updateView replaces the list
 * contents that RecordListAdapter reads directly.
 */
package com.belvetra.housekeeper.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.Reg;
import com.belvetra.housekeeper.entity.RegListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.PopGridView;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请好友注册：分享邀请链接，并显示邀请记录
 */
public class TuiJianActivity extends BasicActivity implements
		IWeiboHandler.Response {
	

	private RelativeLayout rl_all;
	/**
	 * Backing list for RecordListAdapter; its contents are replaced on each successful load rather
	 * than appended to.
	 */
	private ArrayList<Reg> regs;

	private TextView btn_yaoqing;

	/**
	 * Labels and icons are parallel arrays: index i of each forms grid cell i, and
	 * shareClickListener switches on that same index, so reordering one array without the others
	 * and the switch sends a tap to the wrong share action.
	 */
	private static String[] ItemsText = new String[] { "微博", "微信好友", "微信朋友圈", "复制链接"};
	private static Integer[] ItemsImage = new Integer[] {
			R.drawable.share_wb,
			R.drawable.share_wx,
			R.drawable.share_pyq,
			R.drawable.copy};

	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * The three share strings start as the bare link and are rebuilt in onCreate once the user id
	 * is known: regUrl becomes promo text plus link, used for Weibo text; regUrl2 becomes the bare
	 * link plus id; regUrl3 becomes the promo text without the hashtag prefix.
	 */
	private String regUrl = "http://m.invite.example/user/invitereg.html?inviter=";
	private String regUrl2 = "http://m.invite.example/user/invitereg.html?inviter=";
	private String regUrl3 = "http://m.invite.example/user/invitereg.html?inviter=";

	private PopGridView popGridView;

	//邀请记录列表
	private ListView lv_quick;
	private RecordListAdapter recordAdapter;

	private int pagesize = 20;
	//每页显示的数据量
	private final int realpagesize = 20;
	//共几页
	private int pagecount = 1;
	//第几页
	private int page = 1;
	//列表底部的加载更多
	private View mFooterView = null;
	//加载更多等待
	private Button mMoreBtnView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			//手动设置view
			setContentView(R.layout.activity_tuijian);
			// The layout is set before super.onCreate, so the views already exist when the base
			// class setup runs.
			super.onCreate(savedInstanceState);

			regUrl = "#房价管家#邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。 http://m.invite.example/user/invitereg.html?inviter="
					+ AccountManager.getInstance(this).getUserInfo().getUserId();
			// The += appends the id to the initial link, so an id of 42 yields the link ending in
			// inviter=42.
			regUrl2 += AccountManager.getInstance(this)
					.getUserInfo().getUserId();
			regUrl3 = "邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。 http://m.invite.example/user/invitereg.html?inviter="
					+ AccountManager.getInstance(this).getUserInfo().getUserId();

			// 创建微博 SDK 接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Util.getWBAppKey());
			// 注册第三方应用到微博客户端中
			mWeiboShareAPI.registerApp();

			// 当 Activity 被重新初始化时，
			// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
			if (savedInstanceState != null) {
				// Only on re-creation is the launching intent checked for a pending Weibo result;
				// a fresh start has none to deliver.
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
			
			mFooterView = LayoutInflater.from(TuiJianActivity.this).inflate(R.layout.loading_list_view_footer, null);
			mMoreBtnView = (Button)mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);
			if (mMoreBtnView != null){
				mMoreBtnView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						loadMore();
					}
				});
			}
			regs = new ArrayList<Reg>();

			lv_quick = (ListView) findViewById(R.id.lv_quick);
			recordAdapter = new RecordListAdapter(this);
			lv_quick.setAdapter(recordAdapter);
			
			// The more button starts hidden; showLoadingMore(false) is what makes it visible
			// again.
			mMoreBtnView.setVisibility(View.GONE);
			
			this.srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					doRefresh();
				}
			});
		} catch (Exception e){
			e.printStackTrace();
			// Any setup failure is logged and swallowed, so the activity still opens, possibly
			// with some listeners or share strings missing.
			LC.e(e);
		}
	}

	/**
	 * 邀请明细
	 */
	void getInvitereg() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
		params.put("page", 1);
		params.put("pagesize", 200);
		// The callback receives the parsed RegListInfo, or null when the request fails; in both
		// cases the refresh spinner is stopped at the end.
		Network.getData(params, Network.RequestID.getinvitereg, new Network.IDataListener() {
			@Override
			public void onAchieved(Object object) {
				RegListInfo regInfo = (RegListInfo)object;

				if (regInfo != null){
					updateView(regInfo);
				} else {
					//如果失败则移除加载更多
					lv_quick.removeFooterView(mFooterView);
				}

				srl_center.setRefreshing(false);
			}
		});
	}

	void updateView(RegListInfo regInfo){
		// Clear then addAll gives a full replace, so repeated refreshes never duplicate rows;
		// notifyDataSetChanged then makes the adapter re-read regs.
		regs.clear();
		regs.addAll(regInfo.getRegs());

		// 更新页面UI
		recordAdapter.notifyDataSetChanged();
	}

	//加载更多
	private void loadMore()
	{
		try
		{
			// Without a network the spinner is stopped and nothing is requested, so a failed
			// attempt leaves the current list as it is.
			if (!Util.checkNetwork(this))
			{
				ToastUtil.show(R.string.no_active_network);
				srl_center.setRefreshing(false);
				return;
			}
			
			//显示加载更多
			showLoadingMore(true);
			
			// Each call grows pagesize by realpagesize, e.g. 20 becomes 40 and then 60, before
			// reloading.
			pagesize = pagesize + realpagesize;
			getInvitereg();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	private void showLoadingMore(boolean bWait)
	{
		if (bWait)
		{
			// Waiting hides the button with INVISIBLE rather than GONE, so the footer keeps its
			// height while the spinner shows.
			srl_center.setRefreshing(true);
			mMoreBtnView.setVisibility(View.INVISIBLE);
		}
		else
		{
			srl_center.setRefreshing(false);
			mMoreBtnView.setVisibility(View.VISIBLE);
		}
	}
	
	void doRefresh()
	{
		if (!Util.checkNetwork(this))
		{
			ToastUtil.show(R.string.no_active_network);
			srl_center.setRefreshing(false);
			return;
		}
		
		srl_center.setRefreshing(true);
		
		//重置数据
		pagesize = 20;
		page = 1;
		pagecount = 1;
		
		getInvitereg();
	}

	@Override
	public void initView() {
		try {
			btn_yaoqing = (TextView) findViewById(R.id.btn_yaoqing);
			btn_yaoqing.setOnClickListener(this);

			rl_all = (RelativeLayout) findViewById(R.id.rl_all);

			// Records are requested as soon as the views are bound, so the list fills without a
			// manual pull.
			getInvitereg();

			// The WeChat API is created here, so doWeiXinShare relies on initView having run
			// first.
			api = WXAPIFactory.createWXAPI(TuiJianActivity.this, Util.getWXAppKey(), false);
		} catch (Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 发送只含文本的微博分享请求。
	 */
	private void sendSingleMessage() {
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds, which only serves to tag this
		// request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 发送含文本和图片的微博分享请求。
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建 ImageObject。
	 *
	 * @return ImageObject对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// The bitmap is decoded from the drawable on each share request, not cached.
		imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_fjgj));
		return imageObject;
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = regUrl;
		return textObject;
	}

	private static List<HashMap<String, Object>> getGridData() {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// One map per grid cell, keyed item_image and item_text; PopGridView gets the list in
		// array order.
		for (int i = 0; i < ItemsText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(2);
			map.put("item_image", ItemsImage[i]);
			map.put("item_text", ItemsText[i]);
			data.add(map);
		}
		return data;
	}



	private String  buildTransaction(final String type){
		// A null type gives the bare millisecond time; otherwise the type is prefixed, e.g.
		// "webpage" with time 12345 gives "webpage12345".
		return (type == null)?String.valueOf(System.currentTimeMillis()):type+System.currentTimeMillis();
	}

	AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The network check runs before any share, and on failure it returns early, so the
			// grid stays open.
			if (!Util.checkNetwork(TuiJianActivity.this)) {
				ToastUtil.show(R.string.no_active_network);
				return;
			}
			switch (position) {
				case 0:
					doWeiBoShare();
					break;
				case 1:
					doWeiXinShare(false);
					break;
				case 2:
					doWeiXinShare(true);
					break;
				case 3:
					//复制到剪贴上
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// The clipboard gets only the bare link (regUrl2), not the promotional text
					// used for Weibo.
					cm.setText(regUrl2);
					break;
			}
			if (popGridView != null)
				popGridView.dismiss();
		}
	};

	private IWXAPI api;
	protected void doWeiXinShare(boolean isfriendsquare) {
		// Without WeChat installed a toast is shown and no request is built.
		if (!api.isWXAppInstalled()){
			ToastUtil.show("请先安装微信客户端");
			return;
		}
		// Sets a static flag in Util before the request is sent.
		Util.weixinFlag = 3;
		WXWebpageObject webpage = new WXWebpageObject();
		// WeChat receives the bare link as a web page card, with the title, description and
		// launcher icon thumbnail set below.
		webpage.webpageUrl = regUrl2;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "房价管家";
		msg.description = "邀请您注册使用，注册成功即可获得20次免费评估的机会，可对全国366个城市(含区县)房地产完成自动评估。";
		msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_fjgj_share), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 1: 朋友圈, 0: 好友会话
		req.scene = isfriendsquare ? 1 : 0;
		api.sendReq(req);
	}

	protected void doWeiBoShare() {
		// 检查微博客户端是否支持分享 API
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			ToastUtil.show(R.string.weibosdk_demo_not_support_api_hint);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);

			switch (v.getId()) {
				case R.id.btn_yaoqing:
					// The popup is built once on first tap and reused afterwards, so its grid data
					// and click listener are set only once.
					if (popGridView == null) {
						popGridView = new PopGridView(this, getGridData());
						// Four columns match the four entries in ItemsText, so all options fit on
						// one row.
						popGridView.setItemNum(4);
						popGridView.setOnItemClickListener(shareClickListener);
					}
					// The popup is anchored to rl_all at the bottom of the screen.
					popGridView.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
					break;
				case R.id.ll_back:
					finish();
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	public class RecordListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int from;
		private Context context;

		public RecordListAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count comes straight from the outer regs list, so the adapter holds no copy of
			// its own and reflects updateView as soon as it is notified.
			return regs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// New rows are inflated once and their TextViews cached in a ViewHolder tag;
				// recycled rows reuse that holder to skip findViewById.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.lv_tuijianitem, null);

					ViewHolder holder = new ViewHolder();

					holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.tv_friend = (TextView) convertView.findViewById(R.id.tv_friend);
					holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);

					convertView.setTag(holder);
				}

				ViewHolder viewHolder = (ViewHolder) convertView.getTag();

				Reg reg = regs.get(position);

				viewHolder.tv_friend.setText(reg.getUid()+"");
				// A status of exactly "1" shows the reward as granted; any other value shows it as
				// not granted.
				if(reg.getStatus().equals("1")){
					viewHolder.tv_result.setText("已获得奖励");
				}else{
					viewHolder.tv_result.setText("未获得奖励");
				}

				String date = reg.getRegtime();
				// Registration times longer than 11 characters are cut to their first 10, e.g. a
				// 19-character timestamp keeps its first 10 characters; strings of 11 characters
				// or fewer show as they are.
				if(!Util.isEmpty(date) && date.length()>11){
					date = date.substring(0,10);
				}

				viewHolder.tv_date.setText(date);
			} catch (Exception e){
				e.printStackTrace();
				LC.e(e);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_date;
			TextView tv_friend;
			TextView tv_result;
		}
	}

	/**
	 * 处理微博分享的返回结果。
	 * 0: 成功, 1: 取消, 2: 失败
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes outside 0 to 2 match no case and show nothing.
		switch (baseResp.errCode) {
			case 0:
				ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
				break;
			case 1:
				ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
				break;
			case 2:
				ToastUtil.show(getString(R.string.weibosdk_demo_toast_share_failed)
						+ "Error Message: " + baseResp.errMsg);
				break;
		}
	}
}
