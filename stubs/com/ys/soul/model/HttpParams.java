/*
 * Stand-in for the SDK maker's HTTP library (see com.ys.soul.Soul): query parameters in order.
 */
package com.ys.soul.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }
}
