/*
 * Exposes only getters, with no setters or constructor, so each field keeps its default (null or
 * 0.0) unless something writes the fields directly.
 */
package com.synerel.payment.bean;

import java.util.List;

/**
 * 服务详情：原价、折扣率和可选的属性。
 */
public class ServiceDetailBean {

    private String serviceCode;
    private double price;
    private double discountRate;
    private List<AttributeBean> attributes;

    public String getServiceCode() {
        return serviceCode;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public List<AttributeBean> getAttributes() {
        return attributes;
    }
}
