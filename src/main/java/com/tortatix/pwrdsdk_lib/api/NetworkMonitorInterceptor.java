/*
 * OkHttp interceptor that sends each tagged request to the current domain of its group and reports
 * failed exchanges. intercept reads the tag_group header, lets rerouteRequest swap in the scheme,
 * host and port from DomainUtils, then proceeds. A thrown exception is logged and always rethrown.
 * Except for a disconnected network, it is also recorded through EventRecorder, and for
 * connection-level errors notifyNetworkError moves the group on to its next domain so later
 * requests try another host. Responses outside 2xx are recorded but returned unchanged.
 */
package com.tortatix.pwrdsdk_lib.api;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.net.exception.NetworkDisconnectedException;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.utils.DomainUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkMonitorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The header is absent on untagged requests such as downloadFile, which keep the URL
        // Retrofit built.
        String urlTag = originalRequest.header("tag_group");
        Response response = null;
        //重新根据tag分配url
        if (urlTag != null) {
            // urlTag still holds the tag after the header is stripped, so the error path knows
            // which domain group to rotate.
            originalRequest = rerouteRequest(originalRequest, urlTag);
        }
        try {
            response = chain.proceed(originalRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("---NetworkMonitorInterceptor---" + e.getMessage());
            // Rethrown at once, so an offline device records no events and rotates no domain.
            if (e instanceof NetworkDisconnectedException) {
                throw e;
            }
            // Matched by suffix on the rerouted URL. These two calls get only the SDK error record
            // and never rotate domains, and /c/api/config/get/kg does not match.
            if (originalRequest.url().toString().endsWith("/c/api/config/get") || originalRequest.url().toString().endsWith("/c/api/device/privacy/state")) {
                EventRecorder.recordSdkNetworkError(
                        AppContextHolder.getContext(),
                        originalRequest.url().toString(),
                        "",
                        e.getMessage()
                );
                throw e;
            }
            Map<String, String> paramsMap = new HashMap<>(2);
            paramsMap.put("error", e.getMessage());
            paramsMap.put("url", originalRequest.url().toString());
            Logger.error("---NetworkMonitorInterceptor---" + e.getMessage());
            EventRecorder.recordNetErrorWithParams(AppContextHolder.getContext(), originalRequest.url().toString(), "", paramsMap);
            EventRecorder.recordSdkNetworkError(
                    AppContextHolder.getContext(),
                    originalRequest.url().toString(),
                    "",
                    e.getMessage()
            );
            notifyNetworkError(urlTag, e);
            throw e;
        }
        if (response != null) {
            // Any code outside 200–299, such as 404 or 503, is recorded twice as a string. The
            // response still goes back unchanged and no domain rotates.
            if (response.code() < 200 || response.code() >= 300) {
                Logger.error("---NetworkMonitorInterceptor---" + response.code());
                EventRecorder.recordNetError(AppContextHolder.getContext(), originalRequest.url().toString(), String.valueOf(response.code()));
                EventRecorder.recordSdkNetworkError(
                        AppContextHolder.getContext(),
                        originalRequest.url().toString(),
                        String.valueOf(response.code()),
                        ""
                );
            }
        }
        return response;
    }

    /**
     * Only timeouts, refused connections, unknown hosts and SSL failures rotate a domain. The
     * DomainUtils result is discarded; the call is made for its effect on the group's domain.
     */
    private void notifyNetworkError(String tag, Exception e) {

        if (e instanceof SocketTimeoutException
                || e instanceof ConnectException
                || e instanceof ConnectTimeoutException
                || e instanceof UnknownHostException
                || e instanceof SSLException) {
            if (tag == null) {
                Logger.error("---NetworkMonitorInterceptor---未分组url_tag");
                return;
            }
            switch (tag) {
                case "user":
                    DomainUtils.getNextDomain();
                    break;
                case "activity":
                    DomainUtils.getActivityNextDomain();
                    break;
                default:
                    Logger.error("---NetworkMonitorInterceptor---未分组url_tag");
                    break;
            }
        }
    }

    private Request rerouteRequest(Request request, String urlTag) {
        Logger.debug("---NetworkMonitorInterceptor---getNewUrlRequest start:" + request.url().toString());
        HttpUrl newUrl = null;

        // An activity tag is rerouted only when activity domains exist. Any other tag, or a domain
        // that HttpUrl.parse rejects, leaves newUrl null.
        if(urlTag.equals("user")){
            newUrl = HttpUrl.parse(DomainUtils.getCurrentDomain());
        }
        if(urlTag.equals("activity") && DomainUtils.hasActivityDomains()){
            newUrl = HttpUrl.parse(DomainUtils.getActivityCurrentDomain());
        }

        // This fallback keeps both the original URL and the tag_group header.
        if (null == newUrl) {
            Logger.error("---NetworkMonitorInterceptor---HttpUrl parse error:current url is:");
            return request;
        }

        // Path, query, headers and body stay. newUrl.port() yields the scheme default when no port
        // is written, so an https domain without a port gives 443, and any path in the domain is
        // dropped.
        HttpUrl finalUrl = request.url().newBuilder()
                .scheme(newUrl.scheme())
                .host(newUrl.host())
                .port(newUrl.port())
                .build();

        Logger.debug("---NetworkMonitorInterceptor---newUrl:" + finalUrl.toString());

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.removeHeader("tag_group");//remove标识，保证只执行一次
        requestBuilder.url(finalUrl);
        return requestBuilder.build();
    }

}
