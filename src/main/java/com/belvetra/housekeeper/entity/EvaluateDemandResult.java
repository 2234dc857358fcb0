/*
 * Holds one evaluation demand result for the entity layer: price and total ranges as text, an int
 * type and flag, and a few string fields. All of them are set and read through plain accessors
 * with no checks. The int fields start at 0, so per their comments a new object counts as a sale
 * and as not yet evaluated until the setters change them.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

//评估需求
public class EvaluateDemandResult implements Serializable {
    private String priceRange;
    private String totalRange;

    private int type;//0:出售 1:出租  2:出售意向 3：出租意向
    private int flag;// 0:未评估  1:已评估
    /**
     * These five fields have no access modifier, so code in the same package can read or write
     * them without going through the accessors.
     */
    String ptype;
    String push_para;
    String query;
    String suitcode;
    String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSuitcode() {
        return suitcode;
    }

    public void setSuitcode(String suitcode) {
        this.suitcode = suitcode;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getPush_para() {
        return push_para;
    }

    public void setPush_para(String push_para) {
        this.push_para = push_para;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Stores any int; the setter does not limit it to the four codes in the field comment.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setTotalRange(String totalRange) {
        this.totalRange = totalRange;
    }

    public String getTotalRange() {
        return totalRange;
    }
}
