/*
 * Holds one response with a status string, a numeric status code, a time string, data info and
 * data type strings, and a nested WXInfoBean payload, all set and read through plain getters and
 * setters. It is Serializable with no declared serialVersionUID and the warning suppressed, so the
 * runtime derives one from the class shape. Adding or removing a field changes that value, and
 * instances serialized before the change can then no longer be read back.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PayWXNeedInfoBean implements Serializable {
    private String status;

    private int statuscode;

    private String time;

    private String dataInfo;

    private String dataType;

    private WXInfoBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus( final String status ) {
        this.status = status;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public void setStatuscode( final int statuscode ) {
        this.statuscode = statuscode;
    }

    public String getTime() {
        return time;
    }

    public void setTime( final String time ) {
        this.time = time;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo( final String dataInfo ) {
        this.dataInfo = dataInfo;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType( final String dataType ) {
        this.dataType = dataType;
    }

    public WXInfoBean getData() {
        return data;
    }

    public void setData( final WXInfoBean data ) {
        this.data = data;
    }

    /**
     * Prints data through its own toString, and a null data or null string field prints as null
     * rather than throwing.
     */
    @Override
    public String toString() {
        return "PayWXNeedInfoBean{" + "status='" + status + '\'' + ", statuscode=" + statuscode + ", time='" + time
                + '\'' + ", dataInfo='" + dataInfo + '\'' + ", dataType='" + dataType + '\'' + ", data=" + data + '}';
    }
}
