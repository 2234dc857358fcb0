/*
 * Activity screen for buying a membership service: it shows the user's remaining-use count, loads
 * a product list and lets the user pay through WeChat or Alipay. onCreate asks ServicePresenter
 * for the product list, whose getServiceListSuccess callback fills mServiceList and puts the price
 * on the buy button, while initContentView takes the record list from the intent or fetches it. A
 * purchase runs showBuyVipDialog, then PaymentPresenter.buyService, then returnOrderCode, which
 * stores the order code. A WeChat result arrives as a broadcast to wxPayReceiver, which asks the
 * server for the payment info, and payStatusSuccess then re-fetches the count. Each step logs an
 * analytics event whose text is built by getEventStr.
 */
package com.belvetra.housekeeper.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.RecordListInfo;
import com.belvetra.housekeeper.entity.SetbillResultBean;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.util.UIWorker;
import com.belvetra.housekeeper.widget.DialogHelper;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.synerel.payment.body.AttributeBody;
import com.synerel.payment.body.ServiceBody;
import com.synerel.payment.body.ServiceOrder;
import com.synerel.payment.contract.PaymentView;
import com.synerel.payment.contract.ServiceView;
import com.synerel.payment.presenter.IPaymentPresenter;
import com.synerel.payment.presenter.impl.PaymentPresenter;
import com.synerel.payment.presenter.impl.ServicePresenter;

import java.util.List;

public class BuyVipActivity extends BasicActivity implements PaymentView, ServiceView{

    private final int CityVip = 1;

    private final int CountryVip = 2;

    /**
     * Kept in a field so that a second tap while it is showing does not open another dialog.
     */
    private Dialog servicPhoneDialog;
    /**
     * Set by updateView once a record list is available; read by the phone dialog,
     * requestPermission and onRequestPermissionsResult.
     */
    private String servicePhone = "";

    private Button bt_buyVipForCountry;

    private TextView tv_ServicePhone,tv_permissonNum,tv_buyHistory;

    private UserInfo userInfo;
    private RecordListInfo recordListInfo;

    private SetbillResultBean billInfo;

    /**
     * Only used here to hide its progress dialog, in getUidserlist, in the WeChat failure branch
     * and in onDestroy.
     */
    private UIWorker mUiWorker;
    private Dialog buyVipDialog;

    /**测试环境*/
    private static final String BASE_URL = "http://test.api.housing-data.example/";

    private static final String WX_VERIFY_ORDER = BASE_URL + "v1/rest/wxpay/payResult";

    /**
     * Holds the selected city code and name copied from LocationManager in onCreate.
     */
    private BasicInfo info = new BasicInfo();

    /**
     * Built with this activity as its view, so order and payment outcomes come back through
     * returnOrderCode, payByAliSuccess, payStatusSuccess, createOrderFail and payOrderFail.
     */
    private PaymentPresenter mPayPresenter = new PaymentPresenter(this); //下单，支付

    private ServicePresenter mServicePresenter = new ServicePresenter(this); //商品列表

    /**
     * Filled by getServiceListSuccess; showBuyVipDialog refuses to open while it is null or empty.
     */
    private List<ServiceOrder> mServiceList; //商品列表

    /**
     * Set by returnOrderCode and used for the WeChat verification request and the event texts;
     * cleared by payStatusSuccess and after each WeChat broadcast.
     */
    private String mWXPayOrderCode; //微信支付的订单号

    private static final int TIME_OUT = 1000 * 120;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so the screen can be left partly set up.
        try {
          setContentView(R.layout.activity_buy_vip);
          super.onCreate(savedInstanceState);

          // The city comes from the static location info in LocationManager, not from the intent.
          String cityCode = LocationManager.mLocationInfo.getSelectCitycode();
          String cityName = LocationManager.mLocationInfo.getSelectCityname();
          info.setCitycode(cityCode);
          info.setCityname(cityName);


          initContentView();

          //请求商品列表
          String token = AccountManager.getInstance(this).getUserInfo().getUserToken();
          // Asynchronous: the result lands in getServiceListSuccess, and until then
          // showBuyVipDialog only shows a toast.
          mServicePresenter.getServiceList(Util.getAppKey(), token);
        } catch (Exception e) {
          e.printStackTrace();
        }

    }

    /**
     * Binds views and click listeners, registers the WeChat result receiver, then fills the count
     * from the intent's record list or from requestData.
     */
    public void initContentView() {
        try {
            mUiWorker = new UIWorker(this);

            userInfo = AccountManager.getInstance(this).getUserInfo();

            recordListInfo = (RecordListInfo) getIntent().getSerializableExtra("recordListInfo");

            tv_ServicePhone = (TextView) findViewById(R.id.tv_ServicePhone);
            tv_ServicePhone.setOnClickListener(this);
            tv_permissonNum = (TextView) findViewById(R.id.tv_permissonNum);
            tv_buyHistory = (TextView) findViewById(R.id.tv_buyHistory);
            tv_buyHistory.setOnClickListener(this);

            bt_buyVipForCountry = (Button) findViewById(R.id.bt_buyVipForCountry);
            bt_buyVipForCountry.setOnClickListener(this);

            /*注册广播接收器*/
            IntentFilter filter = new IntentFilter("ACTION_WX_PAY_FINISHED");
            // Paired with unregisterReceiver in onDestroy; a WeChat payment can only report back
            // while this registration is active.
            registerReceiver(wxPayReceiver, filter);


          /*请求付费记录的接口，根据uid，role判断剩余次数*/
            if (recordListInfo != null) {
                updateView(recordListInfo);
            } else {
                requestData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.i("错误：" + e.toString());
        }
    }



    /**
     * Shows the record count and sets the number the service phone dialog dials.
     */
    private void updateView(RecordListInfo recordListInfo) {

        updatePermissionNums(recordListInfo.getNum() + "");

        servicePhone = "000-00000000";
    }

    /**
     * Appends the unit character and styles only the digits: for num "12" the text is "12次" with
     * length 3, so the spans cover indexes 0 to 2 and leave the final character plain.
     */
    private void updatePermissionNums(String num) {
        String numStr = num + "次";

        SpannableString ss = new SpannableString(numStr);

        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#404040"));

        RelativeSizeSpan spanSize = new RelativeSizeSpan(2.8f);

        StyleSpan spanStyle = new StyleSpan(Typeface.BOLD);

        ss.setSpan(spanColor, 0,ss.length()-1, 512);//设置字体颜色

        ss.setSpan(spanSize, 0,ss.length()-1, 512);//设置字体大小

        ss.setSpan(spanStyle, 0,ss.length()-1, 512);//设置字体加粗

        tv_permissonNum.setText(ss);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ServicePhone:
                // A new dialog is built only when none exists or the last one is closed, so
                // repeated taps do not stack dialogs.
                if (servicPhoneDialog == null || !servicPhoneDialog.isShowing()) {
                    servicPhoneDialog = DialogHelper.showDialogFromBottom(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (servicPhoneDialog != null) {
                                servicPhoneDialog.dismiss();
                            }

                            // The dialog is dismissed first, then the call goes through the
                            // runtime permission check.
                            requestPermission(servicePhone);

                        }
                    }, servicePhone);
                }
                break;

            case R.id.tv_buyHistory:
                Intent buy_history_intent = new Intent(this, PermissionActivity.class);
                // Without a record list the history screen is started with no extra.
                if (recordListInfo != null) {
                    buy_history_intent.putExtra("recordListInfo", recordListInfo.clone());
                }
                startActivity(buy_history_intent);
                break;



            case R.id.bt_buyVipForCountry:
                showBuyVipDialog(CountryVip);
                break;

            case R.id.ll_back:
             this.finish();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used in requestPermission; results for other codes are left to
        // the base class.
        if (requestCode == 100) {
            // An empty grantResults, which is what a cancelled request gives, is treated as a
            // denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.call(this, servicePhone);
            } else {
                ToastUtil.show("请手动开启权限");
            }
        }
    }

    /**
     * From API 23 on, CALL_PHONE must be granted at run time. If it already is, the call starts at
     * once; otherwise the system prompt appears and onRequestPermissionsResult places the call.
     * Below 23 the install-time grant is enough.
     */
    public void requestPermission(String servicePhone) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                Util.call(this, servicePhone);
            } else {

                String[] mPermissionList = new String[] {Manifest.permission.CALL_PHONE};
                requestPermissions(mPermissionList, 100);
            }

        } else {
            Util.call(this, servicePhone);
        }

    }

    /*请求消费记录次数的接口*/
    private void requestData() {
        // Asks for page 1 with up to 200 records for the current user and role; a null result
        // leaves the view unchanged.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        params.put("userrole", AccountManager.getInstance(this).getUserInfo().getUserrole());
        params.put("page", 1);
        params.put("pagesize", 200);
        LC.i(Network.getUrl(Network.RequestID.uidserlist));
        Network.getData(params, Network.RequestID.uidserlist, new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                recordListInfo = (RecordListInfo) data;
                if (recordListInfo != null) {
                    updateView(recordListInfo);
                }
            }
        });
    }

    /**
     * Needs a loaded product list, and both options buy the first ServiceOrder: the first listener
     * pays by WeChat and the second by Alipay.
     */
    public void showBuyVipDialog(int vipType){
        /*如果商品列表为空，则提示*/
        if (mServiceList == null || mServiceList.isEmpty()) {
            ToastUtil.show("暂无商品数据，请重新打开页面加载数据");
            return;
        }

        // The token is read once when the dialog opens and captured by both listeners.
        final String userToken = AccountManager.getInstance(BuyVipActivity.this).getUserInfo().getUserToken();

        buyVipDialog = DialogHelper.showBuyTypeDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVipDialog.dismiss();
                mPayPresenter.buyService(BuyVipActivity.this, Util.getAppKey(), userToken
                        , mServiceList.get(0), IPaymentPresenter.PayMode.WE_CHAT);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVipDialog.dismiss();

                mPayPresenter.buyService(BuyVipActivity.this, Util.getAppKey(), userToken
                        , mServiceList.get(0), IPaymentPresenter.PayMode.ALI);
            }
        });
    }

    /**
     * Re-fetches the record count after a successful payment, updates the label and saves the
     * count through SharedPreferencesUtil.setLeft.
     */
    void getUidserlist() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        int userrole = AccountManager.getInstance(this).getUserInfo().getUserrole();
        // A role of 0 is sent as 1, so role 0 becomes 1 while role 2 stays 2.
        params.put("userrole", userrole == 0 ? 1 : userrole);


        Network.getData(params, Network.RequestID.uidserlist, new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                recordListInfo = (RecordListInfo) data;
                if (recordListInfo != null) {
                    updatePermissionNums(recordListInfo.getNum() + "");
                    SharedPreferencesUtil.setLeft(BuyVipActivity.this, recordListInfo.getNum());
                }

                // Runs even when data is null, so the progress dialog is closed either way.
                mUiWorker.hideProgressDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both clean-ups share one try, so an exception while hiding the dialog skips
        // unregistering the receiver.
        try {
          if(mUiWorker!=null){
            mUiWorker.hideProgressDialog();
          }
          if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
          }
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    /*购买成功*/
    @Override
    public void payStatusSuccess() {
        // The order code is cleared before the refresh so later events do not reuse it.
        mWXPayOrderCode = null;
        getUidserlist();
    }

    /*创建订单成功*/
    @Override
    public void returnOrderCode(IPaymentPresenter.PayMode mode, String orderCode) {
        clickEvent("create_service_order", getEventStr(orderCode, mode).toString());

        // Stored for the WeChat broadcast handler and for later event texts.
        mWXPayOrderCode = orderCode;
    }

    /*支付宝支付成功*/
    @Override
    public void payByAliSuccess() {
        ToastUtil.show("支付成功！");

        // Uses the stored order code; if none was stored, string concatenation writes it as "null"
        // in the event text.
        clickEvent("pay_service_success", getEventStr(mWXPayOrderCode, IPaymentPresenter.PayMode.ALI).toString());
    }

    @Override
    public void createOrderFail(IPaymentPresenter.PayMode mode, String orderCode, String message) {
        // The failure message is appended after the common user, order and mode fields.
        clickEvent("create_order_fail", getEventStr(orderCode, mode).append("message : " + message + "; ").toString());
    }

    @Override
    public void payOrderFail(IPaymentPresenter.PayMode mode, String message) {
        clickEvent("pay_service_fail", getEventStr(mWXPayOrderCode, mode).append("message : " + message + "; ").toString());
    }

    private void clickEvent(String event, String str){
        MobclickAgent.onEvent(this, event, str);
    }

    /**
     * Returns the buffer rather than a String so that failure callers can append a message; user
     * 7, order A1 and mode ALI give "userId : 7; orderCode : A1; payMode : ALI; ".
     */
    private StringBuffer getEventStr(String orderCode, IPaymentPresenter.PayMode mode){
        StringBuffer sb = new StringBuffer();
        sb.append("userId : " + AccountManager.getInstance(BuyVipActivity.this).getUserInfo().getUserId() + "; ");
        sb.append("orderCode : " + orderCode + "; ");
        sb.append("payMode : " + mode.toString() + "; ");

        return sb;
    }

    @Override
    public void showErrorMessage(String message) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }


    /**
     * 获取商品列表
     * @param orders
     */
    @Override
    public void getServiceListSuccess(List<ServiceOrder> orders) {
        // Stored even when null or empty; the button price is updated only for a non-empty list.
        mServiceList = orders;

        if (mServiceList != null && !mServiceList.isEmpty()) {
            ServiceOrder order = mServiceList.get(0);
            // The price shown comes from the first service of the first order, the same order
            // showBuyVipDialog buys.
            ServiceBody serviceBody = order.getServices().get(0);
            serviceBody.getServiceCode();

            //设置服务价格
            double price = serviceBody.getUnitPrice();

            SpannableString str = new SpannableString("购买 | 会员服务" + "   ¥" + Util.get2XiaoShu(price));

            // Enlarges only the last 7 characters. The separator "   ¥" is 4 characters long, so
            // with a 5-character price text the span covers one space, the ¥ and the price.
            str.setSpan(new RelativeSizeSpan(1.1F), str.length() - 7, str.length(), 512);
            bt_buyVipForCountry.setText(str);
        }
    }

    /*拼接属性值名称*/
    public String getServiceName(List<AttributeBody> attrList) {

        if (attrList == null || attrList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (AttributeBody attr : attrList) {
            builder.append(attr.getAttributeValueName());
        }
        return builder.toString();
    }

    /**
     * Handles WeChat payment results sent as broadcasts while the registration from
     * initContentView is active.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_WX_PAY_FINISHED")) {
                Bundle extras = intent.getExtras();
                int code = extras.getInt("result");
                // A result of 0 counts as success: the event is logged and the server is asked for
                // the payment info using the stored order code.
                if (code == 0) {
                    clickEvent("pay_service_success", getEventStr(mWXPayOrderCode, IPaymentPresenter.PayMode.WE_CHAT).toString());
                    //回调服务端服务
                    mPayPresenter.getPaymentInfo(Util.getAppKey(), AccountManager.getInstance(BuyVipActivity.this).getUserInfo().getUserToken(), mWXPayOrderCode);
                } else {
                    // Any other code hides the progress dialog and reports a failure with the
                    // broadcast's message extra.
                    if (mUiWorker != null) {
                        mUiWorker.hideProgressDialog();
                    }

                    payOrderFail(IPaymentPresenter.PayMode.WE_CHAT, extras.getString("message"));
                }
                // Cleared after both branches; the verification call above has already received
                // the code as its argument.
                mWXPayOrderCode = null;
            }
        }
    };

}
