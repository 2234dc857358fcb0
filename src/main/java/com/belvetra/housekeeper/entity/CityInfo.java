/*
 * Serializable value holder for a city's jm code and name plus an optional list of its districts.
 * SharedPreferencesUtil saves only jm and name, and also reuses this type to carry a selected
 * region's id and name.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String jm;
    private String name;
    /**
     * Left null by both constructors and set only through setDistlist, so callers must handle a
     * null list.
     */
    private ArrayList<DistrictInfo> distlist;

    public CityInfo(){

    }

    public CityInfo(String jm, String name) {
        super();
        this.jm = jm;
        this.name = name;
    }

    public ArrayList<DistrictInfo> getDistlist() {
        return distlist;
    }

    public void setDistlist(ArrayList<DistrictInfo> distlist) {
        this.distlist = distlist;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
