/*
 * Carries the result of a pin check as three strings, status, pinToken and phone, set and read
 * through plain accessors. It is Serializable with no declared serialVersionUID, so the runtime
 * computes one from the class shape.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * pin验证实体
 */
public class Pin_Verify_Info implements Serializable {
    private String status;

    private String pinToken;

    private String phone;

    public String getStatus() {
        return status;
    }

    public void setStatus( final String status ) {
        this.status = status;
    }

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken( final String pinToken ) {
        this.pinToken = pinToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone( final String phone ) {
        this.phone = phone;
    }
}
