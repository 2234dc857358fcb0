/*
 * Runs the purchase flow for a PaymentView: create an order, hand its code to the view, then start
 * WeChat or Alipay payment according to PayMode. Each step is a DataManager request subscribed on
 * the io scheduler and observed on the main thread, so view callbacks run on the UI thread. An
 * Alipay success status from the SDK is followed by a server payment-status query, while the
 * WeChat path ends once the request is handed to WeChat. Failures reach the view as a raw
 * exception message and, in most paths, a tip from handleError.
 */
package com.synerel.payment.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixlezo.util.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.PayResult;
import com.synerel.payment.bean.PaymentInfoBean;
import com.synerel.payment.bean.PaymentRecordBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrder;
import com.synerel.payment.contract.PaymentView;
import com.synerel.payment.mamager.DataManager;
import com.synerel.payment.presenter.IPaymentPresenter;
import com.synerel.payment.utils.SerializedPaymentInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class PaymentPresenter extends BasePresenter<PaymentView> implements IPaymentPresenter {
    /**
     * Target of every result; set once in the constructor.
     */
    private PaymentView mPayView;
    /**
     * Created lazily on the first WeChat payment using that call's activity, then reused by later
     * payments from this presenter.
     */
    private IWXAPI mWxApi;
    /**
     * Replaced with a fresh request on each WeChat payment, so it holds only the last one sent.
     */
    private PayReq mWXReq = null;
    /**
     * Matched, ignoring case, against each payment record's status.
     */
    private static final String PAYMENT_SUCCESS = "SUCCESS";
    /**
     * Compared exactly with the result status returned by the Alipay SDK.
     */
    private static final String ALI_PAY_SUCCESS = "9000";
    public PaymentPresenter(PaymentView mPayView){
        this.mPayView = mPayView;
    }

    @Override
    public String getTAG() {
        return PaymentPresenter.class.getSimpleName();
    }

    /**
     * Creates the order; the payment step starts only from onNext, after the server has returned
     * an order code.
     */
    @Override
    public void buyService(final Activity mActivity, final String mApiKey, final String mUserToken,
                           ServiceOrder mOrderBody, final PayMode mPayMode) {
        DataManager.getInstance()
                .createOrder(mApiKey, mUserToken, mOrderBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderCode>() {
                    // Kept so onError and onComplete can dispose the subscription once the single
                    // response has been handled; the other observers below follow the same
                    // pattern.
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(OrderCode orderCode) {
                        String mOrderCode = orderCode.getOrderCode();
                        if(mPayView != null){
                            // The code is reported before payment starts, so the view holds it
                            // even if the payment request then fails.
                            mPayView.returnOrderCode(mPayMode, mOrderCode);
                        }

                        // A null mPayMode matches neither branch: the code is reported and no
                        // payment starts.
                        if(mPayMode == PayMode.WE_CHAT){
                            payByWeChat(mActivity, mApiKey, mUserToken, mOrderCode);
                        }else if(mPayMode == PayMode.ALI){
                            payByAli(mActivity, mApiKey, mUserToken, mOrderCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                        if(mPayView != null){
                            // No order exists, so the code passed is empty; the raw exception
                            // message goes with the user tip from handleError.
                            mPayView.createOrderFail(mPayMode, "", e.getMessage());
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.ORDER, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    /**
     * Fetches signed WeChat prepay parameters for the order from the server and forwards them to
     * the WeChat app; no payment-status query is started on this path.
     */
    @Override
    public void payByWeChat(final Activity mActivity, final String mApiKey, final String mUserToken,
                            final String mOrderCode) {
        DataManager.getInstance()
                .payByWeChat(mApiKey, mUserToken, mOrderCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeChatPayBean>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(WeChatPayBean result) {
                        if(mWxApi == null){// 初始化与微信对接的api
                            // The API is created with a null app id and then registered with the
                            // key from Util; this happens once per presenter.
                            mWxApi = WXAPIFactory.createWXAPI(mActivity, null);
                            mWxApi.registerApp(Util.getWXAppKey());
                        }

                        // 构造支付请求
                        mWXReq = new PayReq();
                        // Every field, the signature included, is copied unchanged from the server
                        // response, so the client computes none of them.
                        mWXReq.appId = result.getAppId();
                        mWXReq.partnerId = result.getPartnerId();
                        mWXReq.prepayId = result.getPrepayId();
                        mWXReq.packageValue = result.getPackageValue();
                        mWXReq.nonceStr = result.getNonceStr();
                        mWXReq.timeStamp = result.getTimeStamp();
                        mWXReq.sign = result.getSign();
                        // sendReq only hands the request to the WeChat app; this presenter reports
                        // nothing further on this path.
                        mWxApi.sendReq(mWXReq);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                        if(mPayView != null){
                            // Both the raw message and a PAY_WE_CHAT tip reach the view.
                            mPayView.payOrderFail(PayMode.WE_CHAT, e.getMessage());
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.PAY_WE_CHAT, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    /**
     * Fetches the Alipay order string from the server, runs the Alipay SDK with it off the main
     * thread, and on a success status queries the server's payment record.
     */
    @Override
    public void payByAli(final Activity mActivity, final String mApiKey, final String mUserToken,
                         final String mOrderCode) {
        DataManager.getInstance()
                .payByAli(mApiKey, mUserToken, mOrderCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    Disposable mDisposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {
                            // The body, decoded with the platform default charset, is the order
                            // string for the SDK; reading it can throw, and the catch below turns
                            // that into a PAY_ALI tip.
                            final String mAliPayKey = new String(result.bytes());

                            // payV2 blocks until the user finishes the Alipay flow, so it runs in
                            // doInBackground, and onPostExecute brings the result back to the main
                            // thread.
                            AsyncTask<String, Integer, PayResult> aliPayTask = new AsyncTask<String, Integer, PayResult>() {
                                @Override
                                protected PayResult doInBackground(String... strings) {
                                    PayTask alipay = new PayTask(mActivity);

                                    // Uses the captured order string; the argument passed to
                                    // execute is not read.
                                    Map<String, String> map = alipay.payV2(mAliPayKey, true);
                                    return new PayResult(map);
                                }

                                @Override
                                protected void onPostExecute(PayResult result) {
                                    super.onPostExecute(result);
                                    // TextUtils.equals is false for a null status, so a missing
                                    // status counts as failure.
                                    if(TextUtils.equals(result.getResultStatus(), ALI_PAY_SUCCESS)){
                                        if(mPayView != null){
                                            mPayView.payByAliSuccess();
                                        }
                                        // SDK success alone never triggers payStatusSuccess; that
                                        // comes only from the server query started here.
                                        getPaymentInfo(mApiKey, mUserToken, mOrderCode);
                                    }else{
                                        if(mPayView != null){
                                            // The SDK memo goes to payOrderFail, followed by a
                                            // fixed tip rather than one from handleError.
                                            mPayView.payOrderFail(PayMode.ALI, result.getMemo());
                                            mPayView.showErrorMessage("\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25\uff01");
                                        }
                                    }
                                }
                            };
                            aliPayTask.execute(mAliPayKey);
                        }catch (Exception e){
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.PAY_ALI, e));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                        if(mPayView != null){
                            mPayView.payOrderFail(PayMode.ALI, e.getMessage());
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.PAY_ALI, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    /**
     * Fetches the order's payment records and reports payStatusSuccess when any record has status
     * SUCCESS; otherwise it shows a fixed error tip.
     */
    @Override
    public void getPaymentInfo(String mApiKey, String mUserToken, String mOrderCode) {
        DataManager.getInstance()
                .getPaymentInfo(mApiKey, mUserToken, mOrderCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        try {
                            // Parsed by SerializedPaymentInfo; any exception while reading or
                            // parsing lands in the catch and shows the GET_PAYMENT tip.
                            String response = new String(result.bytes());

                            PaymentInfoBean mPaymentInfoBean = SerializedPaymentInfo.serializedPaymnet(response);
                            boolean isPaySuccess = false;
                            // A null bean, a null list or an empty list all skip the loop and end
                            // as not paid.
                            if(mPaymentInfoBean != null && mPaymentInfoBean.getPayments() != null
                                    && mPaymentInfoBean.getPayments().size() > 0){
                                for(PaymentRecordBean mPayment: mPaymentInfoBean.getPayments()){
                                    // Example: records with statuses PENDING then success; the
                                    // second matches ignoring case, payStatusSuccess fires once,
                                    // and break stops the scan. A null status throws and lands in
                                    // the catch.
                                    if(mPayment.getPayStatus().equalsIgnoreCase(PAYMENT_SUCCESS)){
                                        if(mPayView != null){
                                            isPaySuccess = true;
                                            mPayView.payStatusSuccess();
                                        }
                                        break;
                                    }
                                }
                            }

                            // Reached when no record matched, including when there were no records
                            // at all.
                            if(!isPaySuccess){
                                mPayView.showErrorMessage("\u652f\u4ed8\u8ba2\u5355\u72b6\u6001\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                            }
                        }catch (Exception e){
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.GET_PAYMENT, e));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure of the query request itself shows only a tip; payOrderFail is
                        // not called here.
                        mDisposable.dispose();
                        if(mPayView != null){
                            mPayView.showErrorMessage(handleError(BasePresenter.Option.GET_PAYMENT, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }
}
