/*
 * Copies a request into a builder with extra headers from a map, keeping its method and body.
 */
package com.gm.recovery.allphone.api;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class RequestHeaderHelper {

    /**
     * 统一对请求添加头
     *
     * @param request
     */
    public static Request.Builder getCommonHeaders(Request request,
                                                   Map<String, Object> headMap) {
        if (request == null) {
            return null;
        }

        Request.Builder requestBuilder = request.newBuilder();
        if (headMap != null && headMap.size() > 0) {
            for (Object s : headMap.keySet()) {
                String key = (String) s;
                // header() replaces any existing value of the same name; a null map value throws
                // NullPointerException and a non-String key throws ClassCastException.
                requestBuilder.header(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }

        requestBuilder.method(request.method(), request.body());


        return requestBuilder;
    }

}
