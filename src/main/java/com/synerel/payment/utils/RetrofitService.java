package com.synerel.payment.utils;

import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrder;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *
 * A retrofit interface, helps you create requests.
 */
public interface RetrofitService {

    /**
     * Get a list of services.
     * @param url Request url.
     * @return  The response of services.
     */
    @GET
    Observable<List<ServiceListBean>> getServiceList(@Url String url);

    /**
     * Get a detail of a service.
     * @param url Request url.
     * @param serviceCode The code of a service.
     * @return The response of a service.
     */
    @GET
    Observable<ServiceDetailBean> getServiceDetail(@Url String url, @Query("serviceCode") String serviceCode);

    /**
     * Create an order.
     * @param url Request url.
     * @param order The order you want to create.
     * @return The response of creating an order.
     */
    @POST
    Observable<OrderCode> createOrder(@Url String url, @Body ServiceOrder order);

    /**
     * Payment by WeChat.
     * @param url Request url.
     * @param orderCode The code of an order.
     * @return The response of payment.
     */
    @GET
    Observable<WeChatPayBean> payByWeChat(@Url String url, @Query("orderCode") String orderCode);

    /**
     * Payment by Ali.
     * @param url Request url.
     * @param orderCode The code of an order.
     * @return The response of payment.
     */
    @GET
    Observable<ResponseBody> payByAli(@Url String url, @Query("orderCode") String orderCode);

    /**
     * Get payment info of an order.
     * @param url Request url.
     * @param orderCode The code of an order.
     * @return The response of getting payment info.
     */
    @GET
    Observable<ResponseBody> getPaymentInfo(@Url String url, @Query("orderCode") String orderCode);
}
