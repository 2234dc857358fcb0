/* Stand-in for a Baidu map SDK internal (not served): what CloudSearchClient implements. */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void setListener(CloudListener listener);

    boolean search(String url);

    boolean detailSearch(String url);

    boolean reverseGeocode(String url);
}
