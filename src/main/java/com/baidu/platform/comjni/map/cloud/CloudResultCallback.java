/*
 * Receives the outcome of one cloud HTTP request and hands it back to the CloudSearchClient that
 * sent it. A failure becomes an error code for dispatchResult, and a success body is stored and
 * then parsed on the main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class CloudResultCallback extends HttpClient.ProtoResultCallback {
    final CloudSearchClient parent;

    CloudResultCallback(CloudSearchClient client) {
        this.parent = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        int errorCode;

        // Only NETWORK_ERROR maps to -3, and every other failure state reports 1.
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            errorCode = -3;
        } else {
            errorCode = 1;
        }

        this.parent.dispatchResult(errorCode);
    }

    @Override
    public void onSuccess(String s) {
        this.parent.lastResponse = s;

        boolean isMain = this.parent.isMainThread();

        if (isMain) {
            this.parent.parseResponse(s);
        } else {
            this.parent.handler.post(new ResponseRunnable(this, s));
        }

    }
}
