/*
 * Each field has a getter and setter; the price is a double and the attributes are a list of
 * AttributeBody.
 */
package com.synerel.payment.body;

import java.util.List;

/**
 * 订单中的一项服务：服务代码、单价和选定的属性。
 */
public class ServiceBody {

    private String serviceCode;
    private double unitPrice;
    private List<AttributeBody> attributes;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public List<AttributeBody> getAttributes() {
        return attributes;
    }

    /**
     * Stores the list reference as given, so a null stays null and later changes to the caller's
     * list show through getAttributes.
     */
    public void setAttributes(List<AttributeBody> attributes) {
        this.attributes = attributes;
    }
}
