/* Stand-in for the Baidu map SDK's HTTP internals (not served): a GET on a worker thread; the callback runs there. */
package com.baidu.mapapi.http;

import com.belvetra.housekeeper.lib.io.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {
    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                String body;
                try {
                    // Only HTTP 200 reaches onSuccess; any other status gives SERVER_ERROR and an
                    // IOException gives NETWORK_ERROR.
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(HttpClient.HttpStateError.SERVER_ERROR);
                        return;
                    }
                    InputStream in = c.getInputStream();
                    body = IOTools.readInputstreamToString(in);
                    in.close();
                } catch (IOException e) {
                    callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
                    return;
                }
                callback.onSuccess(body);
            }
        }).start();
    }
}
