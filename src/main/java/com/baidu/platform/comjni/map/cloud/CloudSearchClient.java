/*
 * Runs cloud search, detail search and reverse-geocode requests over asynchronous HTTP and reports
 * each outcome to a single CloudListener. An entry method records the request type and builds the
 * URL with phone info, an optional token and a signature. It then sends the URL with a
 * CloudResultCallback, which later calls parseResponse on the main thread or dispatchResult on
 * failure. Both of those paths branch on the stored requestType to pick the result class and
 * listener method. They call the listener while holding the lock that setListener also takes.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchClient implements ICloudCenter
{
    /**
     * Guards listener: setListener and every listener call in dispatchResult and parseResponse
     * take it, so swapping the listener never overlaps a delivery.
     */
    protected final Lock lock = new ReentrantLock();
    private CloudListener listener;
    /**
     * Holds 10001, 10002 or 10003, set by the last entry method called. It is read only when a
     * response or failure comes back, so it reflects the most recent request.
     */
    private int requestType;
    /**
     * Reset by every entry method before the URL is built; only reverseGeocode sets it to true.
     */
    private boolean appendToken = true;
    private boolean appendSign = true;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    Handler handler;
    /**
     * Raw body of the latest successful response, written by CloudResultCallback before parsing.
     */
    String lastResponse;

    public CloudSearchClient()
    {
        // Bound to the main looper, so responses that arrive on other threads are posted here for
        // parsing.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports a failure by building an empty result object that matches requestType and passing
     * code to the listener with it. A requestType outside the three cases reports nothing.
     */
    void dispatchResult(int code)
    {
        switch (requestType)
        {
            case 10001: //检索
                CloudSearchResult result0 = new CloudSearchResult();
                this.lock.lock();
                try
                {
                    this.listener.onGetSearchResult(result0, code);
                } finally
                {
                    this.lock.unlock();
                }
                break;
            case 10002: //详情检索
                DetailSearchResult result1 = new DetailSearchResult();
                this.lock.lock();
                try
                {
                    this.listener.onGetDetailSearchResult(result1, code);
                } finally
                {
                    this.lock.unlock();
                }
                break;
            case 10003: //反向编码
                CloudRgcResult result2 = new CloudRgcResult();
                this.lock.lock();
                try
                {
                    this.listener.onGetCloudRgcResult(result2, code);
                } finally
                {
                    this.lock.unlock();
                }
                break;
        }
    }

    final boolean isMainThread()
    {
        // A thread with no looper gets null from myLooper, so it counts as not main.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            return true;
        }
        return false;
    }

    /**
     * A null URL, which buildUrl returns for null or empty input or a missing token, sends nothing
     * and yields false.
     */
    private boolean sendRequest(String url)
    {
        if (url == null)
        {
            return false;
        }
        this.httpClient.get(url, new CloudResultCallback(this));
        return true;
    }

    /**
     * Returns null for null or empty input. Otherwise an auth token must exist; without one it
     * reports -4 through dispatchResult and returns null. The token parameter is added only when
     * appendToken is set, and phone info is always appended. The signature covers the encoded
     * query of everything built so far, so it has to come last.
     */
    private String buildUrl(String url)
    {
        if (url != null)
        {
            if (url.equals(""))
            {
                return null;
            }
            String authToken = HttpClient.getAuthToken();
            if (authToken == null)
            {
                dispatchResult(-4);
                return null;
            }
            String result = url;
            if (appendToken)
            {
                result = result + "&token=" + AppMD5.encodeUrlParamsValue(authToken);
            }
            result = result + HttpClient.getPhoneInfo();
            if (appendSign)
            {
                result = result + "&sign=" + AppMD5.getSignMD5String(Uri.parse(result).buildUpon().build().getEncodedQuery());
            }
            return result;
        }
        return null;
    }

    /**
     * Invalid JSON only prints a trace, and the listener hears nothing. A field parse error is
     * printed too, but the partly filled result is still delivered with its own status as the
     * code.
     */
    final void parseResponse(String response)
    {
        JSONObject object = null;
        try
        {
            object = new JSONObject(response);
        } catch (JSONException e0)
        {
            e0.printStackTrace();
            return;
        }
        switch (this.requestType)
        {
            case 10001: //检索
                CloudSearchResult result0 = new CloudSearchResult();
                try
                {
                    result0.parseFromJSON(object);
                } catch (JSONException e0)
                {
                    e0.printStackTrace();
                }
                this.lock.lock();
                try
                {
                    this.listener.onGetSearchResult(result0, result0.status);
                } finally
                {
                    this.lock.unlock();
                }
                break;
            case 10002: //详情检索
                DetailSearchResult result1 = new DetailSearchResult();
                try
                {
                    result1.parseFromJSON(object);
                } catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
                this.lock.lock();
                try
                {
                    this.listener.onGetDetailSearchResult(result1, result1.status);
                } finally
                {
                    this.lock.unlock();
                }
                break;
            case 10003: //反向编码
                CloudRgcResult result2 = new CloudRgcResult();
                try
                {
                    result2.parseFromJSON(object);
                } catch (JSONException e2)
                {
                    e2.printStackTrace();
                }
                this.lock.lock();
                try
                {
                    this.listener.onGetCloudRgcResult(result2, result2.status);
                } finally
                {
                    this.lock.unlock();
                }
                break;
        }
    }

    @Override
    public void setListener(CloudListener sl)
    {
        this.lock.lock();
        try
        {
            this.listener = sl;
        } finally
        {
            this.lock.unlock();
        }
    }

    @Override
    public boolean search(String url)
    {
        this.requestType = 10001;
        this.appendToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    public boolean detailSearch(String url)
    {
        this.requestType = 10002;
        this.appendToken = false;
        return sendRequest(buildUrl(url));
    }

    @Override
    public boolean reverseGeocode(String url)
    {
        this.requestType = 10003;
        this.appendToken = true;
        return sendRequest(buildUrl(url));
    }
}
