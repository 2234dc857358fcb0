package com.synerel.payment.bean;

import java.util.List;

/**
 * 服务的一个属性及其选项。
 */
public class AttributeBean {

    private String attributeKey;
    private List<OptionBean> options;

    public String getAttributeKey() {
        return attributeKey;
    }

    public List<OptionBean> getOptions() {
        return options;
    }
}
