/*
 * Holds one payment record of an order as private fields filled through setters. payStatus is the
 * only field with a getter, so code that receives a record can read back whether it is paid, but
 * none of the other values.
 */
package com.synerel.payment.bean;

/**
 * 订单的一条支付记录；payStatus 为 SUCCESS 表示已支付。
 */
public class PaymentRecordBean {

    /**
     * Stays 0 until setId is called; nothing here checks that ids are unique or positive.
     */
    private int id;
    private String orderCode;
    private String payMethod;
    /**
     * Read only through getPayStatus. It is plain text, so a check for SUCCESS is an exact,
     * case-sensitive string comparison.
     */
    private String payStatus;
    private String paymentCode;
    private String payUserCode;
    private String payUserCode2;
    private String payMethodDetail;
    private String appId;
    private String appId2;
    /**
     * The three amounts are doubles, which hold binary approximations of decimal sums; for
     * example, 0.1 + 0.2 gives 0.30000000000000004. No relation between the three is enforced.
     */
    private double totalAmount;
    private double receiptAmount;
    private double invoiceAmount;
    private String userPhone;
    private String userName;
    private String userEmail;
    private String detail;
    /**
     * Times are kept as strings in whatever format the caller sets; nothing here parses or orders
     * them.
     */
    private String createTime;
    private String updateTime;
    /**
     * Set like every other field and never read back inside the class.
     */
    private String returnUrl;
    private String returnState;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPayUserCode(String payUserCode) {
        this.payUserCode = payUserCode;
    }

    public void setPayUserCode2(String payUserCode2) {
        this.payUserCode2 = payUserCode2;
    }

    public void setPayMethodDetail(String payMethodDetail) {
        this.payMethodDetail = payMethodDetail;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppId2(String appId2) {
        this.appId2 = appId2;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setReceiptAmount(double receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setReturnState(String returnState) {
        this.returnState = returnState;
    }
}
