/*
 * Lazily builds one shared Apache DefaultHttpClient. It uses a thread-safe connection manager, a
 * 20 s connect timeout and a 60 s socket timeout, with http on port 80 and https on port 443.
 * Later calls return the same instance.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 全局共用的 HttpClient (多线程安全的连接管理), 用于表单/图片上传。
 */
public class HttpClient {

    private static org.apache.http.client.HttpClient httpClient;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot both build
     * a client.
     */
    public static synchronized org.apache.http.client.HttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 60000);
            SchemeRegistry schemes = new SchemeRegistry();
            schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        }
        return httpClient;
    }
}
