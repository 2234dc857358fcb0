/*
 * Fetches the city list over HTTP, parses the reply with CityListInfoParser and reports to one
 * listener: 200 with the parsed province list, -1 when the server answers with another status, and
 * -2 when the request fails. A flag lets only one request run at a time and is cleared whenever a
 * result is reported.
 */
package com.ixlezo.parse;

import com.ixlezo.entity.ProvinceInfo;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CityListInfoController extends AsyncHttpRequestControllerBase {
    private CityListInfoParser mCityListParser;
    private boolean mIsRequesting;

    /**
     * This field hides the base class's listener of the same name, which is why returnWithCode is
     * overridden to use it.
     */
    private SimpleOnHttpRequestListener mRequestListener;

    public CityListInfoController() {
        mCityListParser = new CityListInfoParser();
        mIsRequesting = false;
    }

    /**
     * Returns false without calling the listener if a request is already in flight.
     */
    public boolean startCityListInfoRequest(SimpleOnHttpRequestListener listener) {
        if (!mIsRequesting) {

            mRequestListener = listener;

            mIsRequesting = true;

            if (mRequestListener != null) {
                mRequestListener.onRequestStarted();
            }

            String url = "http://qd.service.example/webservice/citylist.html";
            get(url, true, false, new RequestParams());

            return true;
        }

        return false;
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, byte[] content) {
        if (statusCode == 200) {
            // The 200 result arrives later, from the parser's onFinished on the main thread.
            mCityListParser.startParser(new String(content), new BaseXmlParser.IOnPullParserListener<ProvinceInfo>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(ArrayList<ProvinceInfo> list) {
                    returnWithCode(200, list);
                }
            });
        } else {
            returnWithCode(-1, null);
        }
    }

    @Override
    public void onRequestFailure(int statusCode, Header[] headers, byte[] content) {
        returnWithCode(-2, null);
    }

    @Override
    protected void returnWithCode(int code, Object result) {
        mIsRequesting = false;
        if (mRequestListener != null) {
            mRequestListener.onRequestFinished(code, result);
        }
    }

}
