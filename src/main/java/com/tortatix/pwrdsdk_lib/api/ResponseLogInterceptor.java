/*
 * An OkHttp interceptor that times each call from before proceed until it returns. It logs the
 * method, URL, status, duration and the start of the body.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes each SDK request and its answer (status, time, start of the body) to the debug log.
 */
public class ResponseLogInterceptor implements Interceptor {
    private static final long MAX_LOGGED_BODY = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long used = System.currentTimeMillis() - start;
        // peekBody copies at most 4096 bytes without consuming the stream, so the response
        // returned below still has its full body. A longer body is logged cut short.
        String body = response.body() == null ? "" : response.peekBody(MAX_LOGGED_BODY).string();
        Logger.debug("---ResponseLogInterceptor---" + request.method() + " " + request.url()
                + " -> " + response.code() + " (" + used + " ms) " + body);
        return response;
    }
}
