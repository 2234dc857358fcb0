package com.synerel.payment.utils;

/**
 *	Create new url with two query parameters.
 *
 */

public class UrlUtil {

    /**
     * Create a url of request.
     * @param url includes host and path.
     * @param apiKey the api key.
     * @param userToken the user token.
     * @return a url with query.
     */
    public static String getUrl(String url, String apiKey, String userToken) {
        // Values are appended without URL encoding, and url must not already carry a query.
        return url + "?apiKey=" + apiKey + "&userToken=" + userToken;
    }
}
