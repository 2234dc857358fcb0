package com.synerel.payment.utils;

/**
 *	Requests' urls.
 */
public interface PaymentUrl {
    /**
     * Test environment.
     */
    String BASE_TEST_URL = "http://api-test.payment.example/";
    /**
     * Official environment.
     */
    String BASE_URL = "https://api.payment.example/";
    /**
     * Get a list of services.
     */
    String GET_SERVICE_LIST = "sup/v2/store/service/list";
    /**
     * Get a detail of a service.
     */
    String GET_SERVICE_DETAIL = "sup/v2/store/service/detail";
    /**
     * Create an order.
     */
    String CREATE_ORDER = "sup/v2/store/order/add";
    /**
     * Payment by WeChat.
     */
    String WE_CHAT_PAY = "sup/v2/store/pay/weixin/mobile";
    /**
     *  Payment by Ali.
     */
    String Ali_PAY = "sup/v2/store/pay/alipay/mobile";
    /**
     *  Get payment info of the order.
     */
    String GET_ORDER_PAYMENT = "sup/v2/store/order/payment";

}
