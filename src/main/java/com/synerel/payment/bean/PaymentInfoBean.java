/*
 * Carries an order code with its list of payment records; PaymentPresenter builds one from the
 * payment-status response and treats the order as paid when any record's status equals SUCCESS,
 * ignoring case.
 */
package com.synerel.payment.bean;

import java.util.List;

/**
 * 支付状态Bean，用来去查询是否支付成功
 */

public class PaymentInfoBean {
    private String orderCode;
    /**
     * May be null or empty after parsing; PaymentPresenter checks both before iterating.
     */
    private List<PaymentRecordBean> payments;

    public PaymentInfoBean(String orderCode, List<PaymentRecordBean> payments){
        this.orderCode = orderCode;
        this.payments = payments;
    }

    public PaymentInfoBean(){

    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<PaymentRecordBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentRecordBean> payments) {
        this.payments = payments;
    }
}
