package com.synerel.payment.bean;

import java.util.Map;

/**
 * 支付宝支付的结果：resultStatus 为 9000 表示支付成功，memo 是说明。
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> result) {
        if (result != null) {
            resultStatus = result.get("resultStatus");
            memo = result.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
