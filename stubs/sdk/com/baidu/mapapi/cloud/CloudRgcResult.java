/* Stand-in for the Baidu LBS cloud search API (not served). */
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseSearchResult {
}
