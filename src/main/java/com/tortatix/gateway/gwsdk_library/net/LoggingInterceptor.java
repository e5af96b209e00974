/*
 * An OkHttp interceptor that sits in the call chain. It can log the request line and body, times
 * chain.proceed, and reports the code and duration to the listener whether the call returns or
 * throws. It then hands back the response unchanged.
 */
package com.tortatix.gateway.gwsdk_library.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Times each request and reports its HTTP code (-1 when it failed without an answer) to the
 * listener; at Level.BODY it also logs the request and the answer.
 */
public class LoggingInterceptor implements Interceptor {

    public interface Listener {
        void onResult(int resultCode, String url, long time);

        void log(String message);
    }

    public enum Level {
        NONE,
        BODY
    }

    private final Listener listener;
    /**
     * Starts at NONE, so nothing is logged until setLevel(BODY) is called.
     */
    private Level level = Level.NONE;

    public LoggingInterceptor(Listener listener) {
        this.listener = listener;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (level == Level.BODY) {
            // The request body is copied into a throwaway Buffer only to turn it into text for the
            // log.
            Buffer body = new Buffer();
            if (request.body() != null) {
                request.body().writeTo(body);
            }
            listener.log("--> " + request.method() + " " + url + " " + body.readUtf8());
        }
        // The clock starts after the request is logged, so time spent logging is not counted.
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Reported before the exception is rethrown, so the listener also hears of failed
            // calls and the caller still gets the IOException.
            listener.onResult(-1, url, System.currentTimeMillis() - start);
            throw e;
        }
        long time = System.currentTimeMillis() - start;
        listener.onResult(response.code(), url, time);
        if (level == Level.BODY) {
            listener.log("<-- " + response.code() + " " + url + " (" + time + "ms) "
                    + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
