/*
 * Wraps each call in the OkHttp chain and logs the method, URL, status code and the milliseconds
 * from just before proceed until the response returns.
 */
package com.example.tianheng.tianheng.net;

import com.example.tianheng.tianheng.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with its status and duration.
 */
public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the IOException reaches the caller unchanged.
        Response response = chain.proceed(request);
        LogUtil.d(request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
