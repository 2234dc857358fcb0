/*
 * One chosen attribute of a service in an order. Key and value can only be set, while the display
 * name can be both set and read back.
 */
package com.synerel.payment.body;

/**
 * 订单中服务选定的一个属性值。
 */
public class AttributeBody {

    private String attributeKey;
    private String attributeValue;
    private String attributeValueName;

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeValueName() {
        return attributeValueName;
    }

    public void setAttributeValueName(String attributeValueName) {
        this.attributeValueName = attributeValueName;
    }
}
