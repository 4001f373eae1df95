/*
 * OkHttp interceptor that adds the configured headers to each outgoing request through
 * RequestHeaderHelper. It then reads the whole response body into a string and returns a copy of
 * the response that carries that string as its body.
 */
package com.gm.recovery.allphone.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加通用请求头的拦截器
 */

public class HttpCommonInterceptor implements Interceptor {
    public static String TAG = "okhttp";

    /**
     * The same map is read on every request, so later changes to it affect later calls.
     */
    public Map<String, Object> headMap = null;

    public HttpCommonInterceptor(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = RequestHeaderHelper
                .getCommonHeaders(request, headMap);
        request = requestBuilder.build();
        Response response = chain.proceed(request);
        // 上面就是对请求拦截过了。 下面就是对接收响应的一个信息
        String bodyStr = "";
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                // string() consumes the one-shot body stream, which is why a fresh body is built
                // from the saved text before returning.
                bodyStr = body.string();
                JSONObject json = null;
                try {
                    json = new JSONObject(bodyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return response.newBuilder()
                .body(ResponseBody.create(null, bodyStr))
                .build();

    }

}
