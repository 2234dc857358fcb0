/*
 * Carries a signing response: out_trade_no, ordermd5, sign and signmd5, plus status and message
 * strings, all set and read through plain accessors. It is Serializable with no declared
 * serialVersionUID, so the runtime computes one from the class shape.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ZfbSignBean implements Serializable {
    /**
     * The underscored name carries into the accessors, so getOut_trade_no and setOut_trade_no pair
     * with this field.
     */
    private String out_trade_no;

    private String ordermd5;

    private String sign;

    private String signmd5;

    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus( final String status ) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage( final String message ) {
        this.message = message;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no( final String out_trade_no ) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrdermd5() {
        return ordermd5;
    }

    public void setOrdermd5( final String ordermd5 ) {
        this.ordermd5 = ordermd5;
    }

    public String getSign() {
        return sign;
    }

    public void setSign( final String sign ) {
        this.sign = sign;
    }

    public String getSignmd5() {
        return signmd5;
    }

    public void setSignmd5( final String signmd5 ) {
        this.signmd5 = signmd5;
    }

    /**
     * Prints all six fields in quotes, sign included; a string left unset shows as null inside its
     * quotes.
     */
    @Override
    public String toString() {
        return "ZfbSignBean{" + "out_trade_no='" + out_trade_no + '\'' + ", ordermd5='" + ordermd5 + '\'' + ", sign='"
                + sign + '\'' + ", signmd5='" + signmd5 + '\'' + ", status='" + status + '\'' + ", message='" + message
                + '\'' + '}';
    }
}
