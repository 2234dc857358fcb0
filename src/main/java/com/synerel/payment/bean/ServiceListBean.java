/*
 * Carries just a service code, with a getter and no setter.
 */
package com.synerel.payment.bean;

/**
 * 服务列表的一项。
 */
public class ServiceListBean {

    private String serviceCode;

    public String getServiceCode() {
        return serviceCode;
    }
}
