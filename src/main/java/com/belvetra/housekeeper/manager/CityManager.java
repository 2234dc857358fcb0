/*
 * Loads the city list into the shared Util.provincelist, reading it from SharedPreferences first
 * and, only when that is empty, fetching it asynchronously through Network and saving the result
 * back under the same key.
 */
package com.belvetra.housekeeper.manager;

import android.content.Context;

import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.ixlezo.entity.CityListInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CityManager {
    private static CityManager mInstance;
    private static Context context;

    /**
     * 单例模式
     */
    public static CityManager getInstance(Context context) {
        // Overwritten on every call, so loadCityInfo uses the context from the most recent
        // getInstance call.
        CityManager.context = context;
        if (mInstance == null) {
            synchronized (CityManager.class) {
                if (mInstance == null) {
                    mInstance = new CityManager(CityManager.context);
                }
            }
        }
        return mInstance;
    }

    private CityManager(Context context) {
    }

    /**
     * 获取城市列表信息
     */
    public void loadCityInfo() {
        try {
            Util.provincelist = (ArrayList) SharedPreferencesUtil.getObj(context, "sp_city_list");
            // Only an empty cache triggers a request, and the list is filled later by the network
            // callback, so it may still be empty when this method returns.
            if (Util.isListEmpty(Util.provincelist)) {
                RequestParams params = new RequestParams();
                params.put("apiKey", Util.getAppKey());
                Network.getData(params, Network.RequestID.city_list, new Network.IDataListener() {

                    @Override
                    public void onAchieved(Object object) {
                        CityListInfo cityListInfo = (CityListInfo) object;
                        // Network passes null on failure, which leaves both the cache and the list
                        // unchanged, so the next call retries the request.
                        if (cityListInfo != null) {
                            SharedPreferencesUtil.setObj(context, "sp_city_list", cityListInfo.getItems());
                            Util.provincelist = cityListInfo.getItems();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
