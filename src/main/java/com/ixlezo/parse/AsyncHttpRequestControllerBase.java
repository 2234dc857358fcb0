/*
 * Base for controllers that send HTTP requests through their own AsyncHttpClient, optionally
 * adding the app key and the matchrand value. The one response handler forwards each outcome to
 * the abstract onRequestSuccess and onRequestFailure, and subclasses report back to their
 * SimpleOnHttpRequestListener through returnWithCode.
 */
package com.ixlezo.parse;

import com.belvetra.housekeeper.util.LC;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

public abstract class AsyncHttpRequestControllerBase {
    /**
     * In milliseconds, so 120000 is two minutes.
     */
    private static final int CONNECTION_TIMEOUT = 120000;// 默认的连接超时时间

    protected static String mProtocol = "http://";

    protected final static String mKey = Util.getAppKey();
    private static final String mMatchrand = "MATCHRAND_PLACEHOLDER";

    // 回调接口
    public interface SimpleOnHttpRequestListener {
        void onRequestStarted();

        void onRequestFinished(int resultCode, Object result);
    }

    protected AsyncHttpClient mHttpClient;
    protected AsyncHttpResponseHandler mResponseHandler;
    protected SimpleOnHttpRequestListener mRequestListener;
    protected static String mGlobalDomain = ".service.example";

    private BaseXmlParser xParser = null;

    public BaseXmlParser getxParser() {
        return xParser;
    }

    public void setxParser(BaseXmlParser xParser) {
        this.xParser = xParser;
    }

    public AsyncHttpRequestControllerBase() {
        mHttpClient = new AsyncHttpClient();
        mHttpClient.setTimeout(CONNECTION_TIMEOUT);

        // Built once per controller and reused for every call, so all requests from one instance
        // end in the same two methods.
        mResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                onRequestSuccess(statusCode, headers, content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                onRequestFailure(statusCode, headers, content);
            }

        };
    }

    public void get(String url, boolean isNeed_key, boolean isNeed_matchrand, String subDomain,
            RequestParams requestParams) {

        if (isNeed_key) {
            requestParams.put("key", mKey);
        }

        if (isNeed_matchrand) {
            requestParams.put("matchrand", mMatchrand);
        }

        if (!url.startsWith("http://")) {
            url = mProtocol + subDomain + mGlobalDomain + url;
        }

        // Parameters carry the key, so only the address is logged
        LC.n(url);

        mHttpClient.get(url, requestParams, mResponseHandler);
    }

    public void get(String url, boolean isNeed_key, boolean isNeed_matchrand, HashMap<String, String> params) {
        RequestParams requestParams = new RequestParams(params);

        if (isNeed_key) {
            requestParams.put("key", mKey);
        }

        if (isNeed_matchrand) {
            requestParams.put("matchrand", mMatchrand);
        }
    }

    public void get(String url, boolean isNeed_key, boolean isNeed_matchrand, RequestParams requestParams) {
        if (isNeed_key) {
            requestParams.put("key", mKey);
        }

        if (isNeed_matchrand) {
            requestParams.put("matchrand", mMatchrand);
        }

        if (url.toLowerCase(Locale.US).startsWith("http://")) {
            mHttpClient.get(url, requestParams, mResponseHandler);
        }
    }

    public void post(String url, boolean isNeed_key, boolean isNeed_matchrand, RequestParams postData) {
        if (!url.toLowerCase(Locale.US).startsWith("http://")) {
            return;
        }

        if (isNeed_key || isNeed_matchrand) {
            url += "?";
        }

        if (isNeed_key) {
            url += "key=" + mKey + "&";
        }

        if (isNeed_matchrand) {
            url += "matchrand=" + mMatchrand;
        }

        mHttpClient.post(url, postData, mResponseHandler);
    }

    /**
     * Here the values go into the body parameters, and the url is neither checked nor prefixed.
     */
    public void post(String url, boolean isNeed_key, boolean isNeed_matchrand, HashMap<String, String> params) {
        final RequestParams requestParams = new RequestParams(params);
        if (isNeed_key) {
            requestParams.put("key", mKey);
        }

        if (isNeed_matchrand) {
            requestParams.put("matchrand", mMatchrand);
        }

        mHttpClient.post(url, requestParams, mResponseHandler);
    }

    public abstract void onRequestSuccess(int statusCode, Header[] headers, byte[] content);

    public abstract void onRequestFailure(int statusCode, Header[] headers, byte[] content);

    /**
     * Calls the listener only if one is set; subclasses may override this to add their own
     * bookkeeping.
     */
    protected void returnWithCode(int code, Object result) {
        if (mRequestListener != null) {
            mRequestListener.onRequestFinished(code, result);
        }
    }

    public static String getMkey() {
        return mKey;
    }

    public static String getMmatchrand() {
        return mMatchrand;
    }

}
