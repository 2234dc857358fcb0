/*
 * Turns the JSON text of a payment-info response into a PaymentInfoBean holding the order code and
 * one PaymentRecordBean per entry of the "payments" array. Null or blank input gives null, and any
 * parse error is logged and swallowed rather than thrown.
 */
package com.synerel.payment.utils;

import android.util.Log;

import com.synerel.payment.bean.PaymentInfoBean;
import com.synerel.payment.bean.PaymentRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse the response of getting payment info.
 */

public class SerializedPaymentInfo {
    private static final String TAG = "SerializedPaymentInfo";

    /**
     * Parse the response of getting payment info.
     * @param rs a string of payment info.
     * @return a bean object of payment info.
     */
    public static PaymentInfoBean serializedPaymnet(String rs) {
        // Stays null if the text itself fails to parse; once the bean is created, it is returned
        // even if a later field fails.
        PaymentInfoBean infoBean = null;
        try {
            // Whitespace-only input counts as empty and returns null without reaching the parser.
            if (rs != null && rs.trim().length() > 0) {
                JSONObject jsonObject = new JSONObject(rs);
                infoBean = new PaymentInfoBean();
                infoBean.setOrderCode(jsonObject.getString("orderCode"));
                JSONArray payment = jsonObject.getJSONArray("payments");
                List<PaymentRecordBean> paymentList = new ArrayList<>();
                for (int i = 0; i < payment.length(); i++) {
                    // Each array element must be a JSON object; anything else fails the cast, and
                    // the catch below handles that too.
                    JSONObject info = (JSONObject) payment.get(i);
                    PaymentRecordBean payInfo = new PaymentRecordBean();
                    // The id and the three amounts use strict getters, so a missing or null value
                    // for any of them ends the whole parse.
                    payInfo.setId(info.getInt("id"));
                    // Optional text fields map both a missing key and a JSON null to an empty
                    // string, since isNull is true in either case.
                    payInfo.setOrderCode(info.isNull("orderCode") ? "" : info.getString("orderCode"));
                    payInfo.setPayMethod(info.isNull("payMethod") ? "" : info.getString("payMethod"));
                    payInfo.setPayStatus(info.isNull("payStatus") ? "" : info.getString("payStatus"));
                    payInfo.setPaymentCode(info.isNull("paymentCode") ? "" : info.getString("paymentCode"));
                    payInfo.setPayUserCode(info.isNull("payUserCode") ? "" : info.getString("payUserCode"));
                    payInfo.setPayUserCode2(info.isNull("payUserCode2") ? "" : info.getString("payUserCode2"));
                    payInfo.setPayMethodDetail(info.isNull("payMethodDetail") ? "" : info.getString("payMethodDetail"));
                    payInfo.setAppId(info.isNull("appId") ? "" : info.getString("appId"));
                    payInfo.setAppId2(info.isNull("appId2") ? "" : info.getString("appId2"));
                    payInfo.setTotalAmount(info.getDouble("totalAmount"));
                    payInfo.setReceiptAmount(info.getDouble("receiptAmount"));
                    payInfo.setInvoiceAmount(info.getDouble("invoiceAmount"));
                    payInfo.setUserPhone(info.isNull("userPhone") ? "" : info.getString("userPhone"));
                    payInfo.setUserName(info.isNull("userName") ? "" : info.getString("userName"));
                    payInfo.setUserEmail(info.isNull("userEmail") ? "" : info.getString("userEmail"));
                    payInfo.setDetail(info.isNull("detail") ? "" : info.getString("detail"));
                    payInfo.setCreateTime(info.isNull("createTime") ? "" : info.getString("createTime"));
                    payInfo.setUpdateTime(info.isNull("updateTime") ? "" : info.getString("updateTime"));
                    payInfo.setReturnUrl(info.isNull("returnUrl") ? "" : info.getString("returnUrl"));
                    payInfo.setReturnState(info.isNull("returnState") ? "" : info.getString("returnState"));
                    paymentList.add(payInfo);
                }
                // Payments are attached only after every record has parsed, so an error in any
                // record leaves the list unset rather than partly filled.
                infoBean.setPayments(paymentList);
            } else return null;
        } catch (Exception ex) {
            // Catching Exception covers both JSON errors and the cast failure above, leaving
            // infoBean as it stood when the error occurred.
            Log.e(TAG, ex.getMessage());
        }
        return infoBean;
    }
}
