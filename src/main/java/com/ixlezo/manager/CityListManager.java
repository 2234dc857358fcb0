/*
 * Holds the app-wide city data: a list of provinces and a map of cities grouped under a letter
 * key, shared through one lazily created instance. CityListInfoParser fills the grouped map
 * through putCity while parsing the reply that startCityListRequest asks CityListInfoController to
 * fetch, and callers read the data back through the getters.
 */
package com.ixlezo.manager;

import android.text.TextUtils;

import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.parse.AsyncHttpRequestControllerBase;
import com.ixlezo.parse.CityListInfoController;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListManager {
    private static CityListManager mInstance;

    private HashMap<String, ArrayList<CityInfo>> mCityKeyMap;
    private ArrayList<ProvinceInfo> mProvinceList;

    private CityListInfoController mCityListInfoController = null;

    /**
     * Creates the instance at most once even when two threads race here, by checking again under
     * the class lock.
     */
    public static CityListManager getInstance() {
        if (mInstance == null) {
            synchronized (CityListManager.class) {
                if (mInstance == null) {
                    mInstance = new CityListManager();
                }
            }
        }

        return mInstance;
    }

    public CityListManager() {
        mCityKeyMap = new HashMap<String, ArrayList<CityInfo>>();
        mProvinceList = new ArrayList<ProvinceInfo>();
        mCityListInfoController = new CityListInfoController();
    }

    /**
     * Clears the cached data only when a new request actually started, so if one is already in
     * flight the current data stays.
     */
    public void refreshCityList(AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener listener) {
        if (startCityListRequest(listener, true)) {
            mProvinceList.clear();
            mCityKeyMap.clear();
        }
    }

    /**
     * Returns true only when a request was sent. When not forced and provinces are already held,
     * the listener gets code 200 with the cached list at once and the method returns false.
     */
    public boolean startCityListRequest(AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener listener, boolean forceToRequest) {
        if (forceToRequest || mProvinceList.size() <= 0) {
            return mCityListInfoController.startCityListInfoRequest(listener);
        } else {
            if (listener != null) {
                listener.onRequestFinished(200, mProvinceList);
            }
        }

        return false;
    }

    /**
     * Cities with an empty or null name are skipped; any other city is appended to the list for
     * its letter, which is created on first use.
     */
    public void putCity(String letter, String jm, String name) {
        if (!TextUtils.isEmpty(name)) {
            ArrayList<CityInfo> cityList = mCityKeyMap.get(letter);
            if (null == cityList) {
                cityList = new ArrayList<CityInfo>();
                mCityKeyMap.put("" + letter, cityList);
            }

            cityList.add(new CityInfo(jm, name));
        }
    }

    public ArrayList<CityInfo> getCityListByKey(String key) {
        return mCityKeyMap.get(key);
    }

    /**
     * Returns the live map, so changes made by the caller show here too.
     */
    public HashMap<String, ArrayList<CityInfo>> getCityKeyMap() {
        return mCityKeyMap;
    }

    public void addProvince(ProvinceInfo item) {
        mProvinceList.add(item);
    }

    public void setProvinceList(ArrayList<ProvinceInfo> provinceList) {
        mProvinceList = provinceList;
    }

    public ArrayList<ProvinceInfo> getProvinceList() {
        return mProvinceList;
    }

}
