/*
 * Pairs the request methods that EvaluatePricePresenter implements with the view callbacks it
 * answers through. The presenter runs an IEvaluatePriceApi method, waits for the network reply,
 * and then calls IEvaluatePriceView methods, with showError inherited from IBaseView.
 */
package com.belvetra.housekeeper.presenter.contact;

import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.ixlezo.entity.TrendResult;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

public class EvaluatePriceContract {
    public interface IEvaluatePriceView extends IBaseView {
        /**
         * 更新ha覆盖物
         * @param hainfos
         */
        void showHaMapMakers(ArrayList<HaInfo> hainfos);

        /** 更新走倾势 **/
        void showTrendPrice(TrendResult trendResult, BasicInfo requestInfo);

        /** 获取城市列表成功 **/
        void getCityListSuccess();

        /** gps转换成ha **/
        void showGpsToHa(HaInfo haInfo);

        /** check権限結果 **/
        void getAuthorityFinish(boolean isPass, boolean isSaleShow);

        /**
         * result is the second pipe-separated field of a successful add_suits reply, and isSell
         * echoes the flag given to requestSuitCode.
         */
        void goToEvaluate(final boolean isSell, String result);
    }
    /**
     * requestMapHa and requestTrendPrice return null when building the request threw.
     */
    public interface IEvaluatePriceApi {
        /** 根据gps定位获取ha **/
        RequestHandle requestMapHa(double lat, double lng, int propType, String cityCode);

        /** 请求历史倾势数据 **/
        RequestHandle requestTrendPrice(BasicInfo requestInfo);

        /** 获取城市列表信息 **/
        void requestCityList();

        /** check権限 **/
        void checkAuthority(String userToken, String cityName, boolean isSaleShow, int proptype, String location, String gps, String ha, int distance);
    }
}
