/* Stand-in for the Baidu location SDK (not served): receives LocationClient's fixes on the main looper. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
