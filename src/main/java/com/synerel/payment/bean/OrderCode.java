/*
 * Holds the single order code string that the order-creation request returns, which
 * PaymentPresenter reads to start payment.
 */
package com.synerel.payment.bean;

public class OrderCode {
    private String orderCode;

    public OrderCode(String orderCode){
        this.orderCode = orderCode;
    }

    public OrderCode(){

    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
