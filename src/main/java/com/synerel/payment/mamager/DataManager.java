/*
 * Shared gateway between presenters and the Retrofit service. Each method builds a full URL from a
 * fixed path plus the api key and user token through UrlUtil, then returns the RetrofitService
 * Observable without subscribing, so presenters choose the threads and subscribe themselves. The
 * two payment calls are handed the order code as their body argument by PaymentPresenter.
 */
package com.synerel.payment.mamager;

import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrder;
import com.synerel.payment.utils.RetrofitHelper;
import com.synerel.payment.utils.RetrofitService;
import com.synerel.payment.utils.UrlUtil;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public class DataManager {
    private static DataManager mInstance;
    private RetrofitService mRetrofitService;

    /**
     * Locks on the class for every call, so only one instance is created even if first called from
     * several threads; later calls still take the lock.
     */
    public static DataManager getInstance(){
        synchronized (DataManager.class){
            if(mInstance == null){
                mInstance = new DataManager();
            }
        }

        return mInstance;
    }

    /**
     * Private, so the only instance comes from getInstance; the RetrofitService is fetched once
     * here and shared by all requests.
     */
    private DataManager(){
        mRetrofitService = RetrofitHelper.getInstance().getRetrofitService();
    }

    public Observable<List<ServiceListBean>> getServiceList(String apiKey, String userToken){
        String url = UrlUtil.getUrl("sup/v2/store/service/list", apiKey, userToken);
        return mRetrofitService.getServiceList(url);
    }

    public Observable<ServiceDetailBean> getServiceDetail(String apiKey, String userToken, String serviceCode){
        String url = UrlUtil.getUrl("sup/v2/store/service/detail", apiKey, userToken);
        return mRetrofitService.getServiceDetail(url, serviceCode);
    }

    public Observable<OrderCode> createOrder(String apiKey, String userToken, ServiceOrder orderBody){
        String url = UrlUtil.getUrl("sup/v2/store/order/add", apiKey, userToken);
        return mRetrofitService.createOrder(url, orderBody);
    }

    public Observable<WeChatPayBean> payByWeChat(String apiKey, String userToken, String orderBody){
        String url = UrlUtil.getUrl("sup/v2/store/pay/weixin/mobile", apiKey, userToken);
        return mRetrofitService.payByWeChat(url, orderBody);
    }

    /**
     * The raw body is the Alipay order string that PaymentPresenter passes unchanged to the Alipay
     * SDK.
     */
    public Observable<ResponseBody> payByAli(String apiKey, String userToken, String orderBody){
        String url = UrlUtil.getUrl("sup/v2/store/pay/alipay/mobile", apiKey, userToken);
        return mRetrofitService.payByAli(url, orderBody);
    }

    /**
     * Also returned raw; PaymentPresenter parses it with SerializedPaymentInfo.
     */
    public Observable<ResponseBody> getPaymentInfo(String apiKey, String userToken, String orderCode){
        String url = UrlUtil.getUrl("sup/v2/store/order/payment", apiKey, userToken);
        return mRetrofitService.getPaymentInfo(url, orderCode);
    }
}
