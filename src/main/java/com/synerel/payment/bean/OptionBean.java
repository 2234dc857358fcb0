package com.synerel.payment.bean;

/**
 * 属性的一个选项：值、名称和加价。
 */
public class OptionBean {

    private String optionValue;
    private String optionName;
    private double priceIncrement;

    public String getOptionValue() {
        return optionValue;
    }

    public String getOptionName() {
        return optionName;
    }

    public double getPriceIncrement() {
        return priceIncrement;
    }
}
