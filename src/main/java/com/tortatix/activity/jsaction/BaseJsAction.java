/*
 * Handles actions that web page script asks for through the JS bridge. Each handler checks the
 * request and then does one of three things: answers the page's JsCallback at once with an error
 * JSON from ErrorManager, does the work itself (opening a link, sending an HTTP request, running
 * the log console), or passes the raw request JSON to the host app's OnJsActionListener. Handlers
 * that read request fields first cast BaseInfo to the model they expect, so a caller passing
 * another subtype gets a ClassCastException. Subclasses supply the rest of the JsActionHandler
 * methods.
 */
package com.tortatix.activity.jsaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.manager.ErrorManager;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.LinkInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.RequestInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.upload.HttpRequest;
import com.tortatix.activity.upload.HttpCallback;
import com.tortatix.activity.security.AesCipher;
import com.tortatix.activity.security.DomainChecker;
import com.tortatix.activity.security.JsMessageBuilder;
import com.tortatix.activity.util.SignatureUtils;
import com.tortatix.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

abstract class BaseJsAction implements JsActionHandler {

    /**
     * Answers on whichever thread calls it. ImageUploadAction's private sendResult of the same
     * name does not replace this one for the methods here.
     */
    private void sendResult(JsCallback callback, String result) {
        callback.onCallBack(result);
    }

    @Override
    public void openExternal(Context context, BaseInfo info, JsCallback callback) {
        // A URL that DomainChecker rejects gets error -2. A valid URL whose action is not
        // "openOuter" does nothing, and the callback is never called. The page gets no reply on
        // success either.
        LinkInfo linkInfo = (LinkInfo) info;
        String url = linkInfo.getUrl();

        if (!DomainChecker.isValidUrl(url)) {
            callback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
        } else if ("openOuter".equals(linkInfo.getAction())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Passes the original request JSON to the host listener, which replies later through the
     * ResultCallBack. With no listener the page gets error -4 at once, and any exception the page
     * callback throws on that path is logged, not passed on.
     */
    private void dispatchToListener(BaseInfo info, final JsCallback callback,
                                     ActivitySDK.OnJsActionListener listener) {
        PLog.w("mOnJsActionListener " + (listener == null ? "= null" : "!= null"));

        if (listener != null) {
            listener.onJsAction(info.getOriginalJson(), new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    PLog.d("onJsAction()  :: " + result);
                    sendResult(callback, result);
                    PLog.e(result);
                }
            });
        } else {
            try {
                sendResult(callback, ErrorManager.getInstance().getErrorJson(-4));
            } catch (NullPointerException e) {
                PLog.e(e.getMessage());
            } catch (Exception e) {
                PLog.e(e.getMessage());
            }
        }
    }

    @Override
    public void sendHttpRequest(Context context, String secretKey, BaseInfo info, Map<String, String> headers, final JsCallback callback) {
        // The URL check runs first and the network check second; each stops with its own error
        // (-2, then -3) before any request is built.
        RequestInfo requestInfo = (RequestInfo) info;

        if (!DomainChecker.isValidUrl(requestInfo.getUrl())) {
            sendResult(callback, ErrorManager.getInstance().getErrorJson(-2));
            return;
        }

        if (!DomainChecker.isNetworkAvailable(context)) {
            sendResult(callback, ErrorManager.getInstance().getErrorJson(-3));
            return;
        }

        // Any method other than "get", in any case, is sent as POST.
        HttpRequest.RequestMethod method = "get".equalsIgnoreCase(requestInfo.getMethod())
                ? HttpRequest.RequestMethod.GET : HttpRequest.RequestMethod.POST;

        String url = requestInfo.getUrl();
        HashMap<String, String> params = JsMessageBuilder.toMap(requestInfo.getParams());

        // Parameters go to encryption only when an encrypt key is set and at least one parameter
        // exists. ostype, t and sign are added after this step, so they are never passed to it.
        if (!TextUtils.isEmpty(requestInfo.getEncryptKey()) && params != null && params.size() > 0) {
            AesCipher.encryptParams(params, requestInfo.getEncryptKey());
        }

        PLog.i(requestInfo.getParams());

        if (params == null) {
            params = new HashMap<>();
        }

        params.put("ostype", "android");
        String sign = "";

        // With a secret key, a millisecond timestamp t is added and the signature covers every
        // parameter present at this point, ostype included. Without a key, neither t nor sign is
        // sent.
        if (!TextUtils.isEmpty(secretKey)) {
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = SignatureUtils.sign(params, secretKey);
        }

        if ("get".equalsIgnoreCase(requestInfo.getMethod())) {
            // Keys and values are URL-encoded. With no sign, the query ends in a trailing "&", for
            // example "?ostype=android&".
            StringBuilder queryString = new StringBuilder("?");
            // HashMap order is not fixed, so the order of query parameters can vary. Example with
            // a sign: "?ostype=android&t=1700&sign=abc".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryString.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            if (!TextUtils.isEmpty(sign)) {
                queryString.append("sign=").append(sign);
            }
            url += queryString.toString();
            PLog.e(url);
        }

        HttpRequest httpRequest = new HttpRequest(url, method);

        // Body parameters are added only for "post"; for "get" they are already in the URL.
        if ("post".equalsIgnoreCase(requestInfo.getMethod())) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpRequest.addBodyParam(entry.getKey(), entry.getValue());
            }
            if (!TextUtils.isEmpty(sign)) {
                httpRequest.addBodyParam("sign", sign);
            }
        }

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // On failure the page gets the throwable's toString text, not an error JSON.
        httpRequest.send(new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PLog.e(result);
                sendResult(callback, result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                sendResult(callback, throwable.toString());
            }
        });
    }

    @Override
    public void showConsole(View webView) {
        boolean isShowing = ConsoleManager.getInstance().isShowing();
        PLog.e("isShowing = " + isShowing + ", webView " + (webView == null ? "= null" : "!= null"));

        // Sets up the console only when it is not already showing and a view is given; otherwise
        // the call does nothing beyond logging.
        if (!isShowing && webView != null) {
            PLog.init(true);
            ConsoleManager.getInstance().init(webView);
        }
    }

    @Override
    public void addConsoleLog(BaseInfo info) {
        LogInfo logInfo = (LogInfo) info;
        ConsoleManager.getInstance().addLog(logInfo.getLogType(), logInfo.getLogMessage(), logInfo.getFuncname());
    }

    @Override
    public void handleDefaultAction(BaseInfo info, JsCallback callback,
                                     ActivitySDK.OnJsActionListener listener) {
        dispatchToListener(info, callback, listener);
    }

    @Override
    public void handleCustomAction(BaseInfo info, JsCallback callback,
                                    ActivitySDK.OnJsActionListener listener) {
        CustomInfo customInfo = (CustomInfo) info;

        if (TextUtils.isEmpty(customInfo.getType())) {
            callback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
            return;
        }

        // "report" requests are sent to DfgaManager and then still passed to the listener like any
        // other type.
        if ("report".equals(customInfo.getType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(customInfo.getEvent());
        }

        dispatchToListener(info, callback, listener);
    }

    @Override
    public void handleShare(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        ShareInfo shareInfo = (ShareInfo) info;

        // Rejected with -2 only when all three are missing: the URL is invalid, the image is empty
        // and the content is empty. Any one of them is enough for the share to be passed on.
        if (!DomainChecker.isValidUrl(shareInfo.getUrl()) && TextUtils.isEmpty(shareInfo.getImg())
                && TextUtils.isEmpty(shareInfo.getContent())) {
            callback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
        } else {
            dispatchToListener(shareInfo, callback, listener);
        }
    }

    /**
     * Does nothing by default; ImageUploadAction overrides it to close its dialog.
     */
    @Override
    public void onDetach() {
    }
}
