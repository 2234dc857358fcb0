/* Stand-in for a Baidu map SDK internal (not served): parses a reply on the main looper for CloudResultCallback. */
package com.baidu.platform.comjni.map.cloud;

class ResponseRunnable implements Runnable {
    private final CloudResultCallback callback;
    private final String response;

    ResponseRunnable(CloudResultCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    public void run() {
        callback.parent.parseResponse(response);
    }
}
