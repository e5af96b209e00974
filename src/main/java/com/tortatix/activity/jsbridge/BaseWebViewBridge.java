package com.tortatix.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.jsaction.JsActionDispatcher;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.security.DomainChecker;
import com.tortatix.jsbridge.BridgeMessage;
import com.tortatix.jsbridge.BridgeUtils;
import com.tortatix.jsbridge.MessageHandler;
import com.tortatix.jsbridge.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class BaseWebViewBridge {


    WebView webView;
    ActivityConfig config;
    /**
     * Reply callbacks keyed by the id that script will echo back. An entry is removed once its
     * reply is delivered, and loadUrlWithCallback also stores one under a parsed function name.
     */
    Map<String, ResponseCallback> responseCallbacks = new HashMap<>();

    /**
     * Outgoing messages held until the page has loaded. onPageFinished sets this to null after
     * flushing it, which makes enqueueMessage dispatch directly from then on.
     */
    private List<BridgeMessage> pendingMessages = new ArrayList<>();
    Map<String, MessageHandler> messageHandlers = new HashMap<>();
    /**
     * Incremented for each message that carries a callback, so generated ids differ within one
     * bridge.
     */
    private long messageCounter = 0;
    /**
     * Gate for nativeToJs. It is set only by onPageFinished for a valid URL and cleared by
     * attachWebView.
     */
    private boolean pageLoaded = false;

    protected abstract String getBridgeType();

    private void enqueueMessage(BridgeMessage message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            // 直接发送给js
            dispatchMessage(message);
        }
    }

    private void sendMessage(String handlerName, String data, ResponseCallback callback) {
        BridgeMessage message = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }
        if (callback != null) {
            // Example: the third callback-bearing message, sent when the thread has used 1500 ms
            // of CPU time, gets the id JAVA_CB_3_1500.
            String callbackId = String.format("JAVA_CB_%s", (++messageCounter) + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, callback);
            message.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        enqueueMessage(message);
    }

    private void setPendingMessages(List<BridgeMessage> pendingMessages) {
        this.pendingMessages = pendingMessages;
    }

    private void dispatchMessage(BridgeMessage message) {
        // The JSON is placed inside a single-quoted JavaScript string. Backslashes not followed by
        // u, t, r or n are doubled, and quotes that follow a non-backslash are escaped, so {"a":1}
        // becomes {\"a\":1}.
        String messageJSON = message.toJson()
                // 将非"转译"字符转换为转译字符
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                // 转义双引号和单引号
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        // Dispatch happens only on the main thread; called from any other thread, the command is
        // neither run nor logged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                    void logResult(String value) {
                        PLog.d("evaluateJavascript() value :: " + value);
                    }

                    @Override
                    public void onReceiveValue(String value) {
                        logResult(value);
                    }
                });
            } else {
                webView.loadUrl(javascriptCommand);
            }
            PLog.d("dispatchMessage() :: " + javascriptCommand);
        }
    }

    private void handleResponse(String responseMessage) {
        // The return URL carries both the callback id and the data. A matched callback is removed
        // after its single use, and an unknown id is ignored.
        String callbackId = BridgeUtils.getCallbackIdFromReturnUrl(responseMessage);
        ResponseCallback callBack = responseCallbacks.get(callbackId);
        String responseData = BridgeUtils.getDataFromReturnUrl(responseMessage);
        if (callBack != null) {
            callBack.onCallBack(responseData);
            responseCallbacks.remove(callbackId);
        }
    }

    private void loadUrlWithCallback(String jsUrl, ResponseCallback callback) {
        if (webView == null) {
            throw new NullPointerException("UniWebView can't be null!!!");
        } else {
            webView.loadUrl(jsUrl);
            // The callback is stored under the function name that BridgeUtils parses from the URL,
            // and handleResponse later looks it up by the id it extracts from the return URL.
            responseCallbacks.put(BridgeUtils.parseFunctionName(jsUrl), callback);
        }
    }

    private List<BridgeMessage> getPendingMessages() {
        return pendingMessages;
    }

    private void fetchQueueFromJs() {
        // Runs only on the main thread. The page answers later through shouldOverrideUrlLoading
        // and handleResponse, which calls the callback below with the queued messages.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String javascriptCommand = "javascript:WebViewJavascriptBridge._fetchQueue();";
            loadUrlWithCallback(javascriptCommand, new ResponseCallback() {
                @Override
                public void onCallBack(String data) {
                    List<BridgeMessage> list = null;
                    try {
                        // A parse failure leaves list null, so the whole batch is skipped.
                        list = BridgeMessage.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            BridgeMessage message = list.get(i);
                            String responseId = message.getResponseId();
                            // Messages without a responseId are new requests from script. Messages
                            // with one are replies to earlier native sendMessage calls.
                            if (TextUtils.isEmpty(responseId)) {
                                String callbackId = message.getCallbackId();
                                ResponseCallback responseFunction = null;
                                // When script expects a reply, the handler's answer is queued back
                                // as a message whose responseId is the script's callbackId.
                                // Otherwise the answer is discarded by an empty callback.
                                if (!TextUtils.isEmpty(callbackId)) {
                                    responseFunction = new ResponseCallback() {
                                        @Override
                                        public void onCallBack(String responseData) {
                                            BridgeMessage responseMsg = new BridgeMessage();
                                            responseMsg.setResponseId(callbackId);
                                            responseMsg.setResponseData(responseData);
                                            enqueueMessage(responseMsg);
                                        }
                                    };
                                } else {
                                    responseFunction = new ResponseCallback() {
                                        @Override
                                        public void onCallBack(String data) {
                                        }
                                    };

                                }

                                MessageHandler handler = null;
                                if (!TextUtils.isEmpty(message.getHandlerName())) {
                                    handler = messageHandlers.get(message.getHandlerName());
                                }

                                // A message that names no registered handler is dropped without a
                                // reply.
                                if (handler != null) {
                                    handler.handle(message.getData(), responseFunction);
                                }
                            } else {
                                ResponseCallback responseCallback = responseCallbacks.get(responseId);
                                responseCallback.onCallBack(message.getResponseData());
                                responseCallbacks.remove(responseId);
                            }
                        }
                    }

                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // do nothing
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error){
        PLog.e("code = " + error.getErrorCode());
        PLog.e("description = " + error.getDescription());
        PLog.e("url = " + request.getUrl().toString());
        // The bridge's own load-marker URL is not reported. Other failures are reported with a
        // small JSON holding the error code and description.
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            DfgaManager.getInstance().reportErrorOpenWebUrl(request.getUrl().toString(), getBridgeType(), "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription().toString() + "\"}");
        }
    }

    /**
     * Must run before page events and messages, because onPageStarted, onPageFinished and the
     * handler read config and webView. Calling it again replaces the earlier callWmNative handler.
     */
    public void attachWebView(WebView webView, ActivityConfig config) {
        this.webView = webView;
        this.config = config;
        // 重置pageLoaded
        pageLoaded = false;
        registerHandler("callWmNative", new MessageHandler() {
            @Override
            public void handle(String message, ResponseCallback callback) {
                if (!isCurrentPageInSecurityDomains()) {
                    PLog.e("message ignored, page url is not in security domains");
                    return;
                }
                handleMessage(message, callback);
            }
        });
    }

    private boolean isCurrentPageInSecurityDomains() {
        // Everything passes when there is no WebView or security checks are off. Otherwise the
        // current URL must be non-null and inside the configured domains, and a null config
        // rejects every message.
        if (webView == null || !DomainChecker.isSecurityCheckEnabled(webView.getContext())) {
            return true;
        }
        String url = webView.getUrl();
        return url != null && config != null
                && DomainChecker.isInSecurityDomains(url, config.mWebSecurityDomains);
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon){
        DfgaManager.getInstance().reportStartOpenWebUrl(url, getBridgeType());
        PLog.d("url = " + url);

        // A valid URL inside the allowed domains, or any valid URL when checks are off, returns
        // early. A valid URL outside the domains shows a warning toast; that case and every
        // invalid URL then fall through to the close listener.
        if(DomainChecker.isSecurityCheckEnabled(webView.getContext())){
            if(!DomainChecker.isInSecurityDomains(url, config.mWebSecurityDomains) && DomainChecker.isValidUrl(url)){
                Toast maskToast = Toast.makeText(webView.getContext(), ResourceManager.getString(webView.getContext(), "pw_act_security_domain_tip"), Toast.LENGTH_SHORT);
                maskToast.show();
            }else if(DomainChecker.isValidUrl(url)){
                return;
            }
        }else if(DomainChecker.isValidUrl(url)){
            return;
        }

        if (this.config.mOnWebCloseListener != null) {
            PLog.d("onWebClose");
            this.config.mOnWebCloseListener.onWebClose();
        }
    }

    public void nativeToJs(String data) {
        PLog.d("json: " + data);
        // Before onPageFinished the data is dropped with an error log rather than queued.
        if (pageLoaded) {
            sendMessage("nativeToJs", data, new ResponseCallback() {
                @Override
                public void onCallBack(String responseData) {
                    // The page's reply is passed on to the host's js-action listener, and the
                    // listener's result is only logged.
                    if (config != null) {
                        if (config.mOnJsActionListener != null) {
                            config.mOnJsActionListener.onJsAction(responseData, new ResultCallBack() {
                                @Override
                                public void onResult(String result) {
                                    PLog.d("result = " + result);
                                }
                            });
                        }
                    }
                }

            });
        } else {
            PLog.e("activity url is loading... please invoke nativeToJs(String) after onPageFinished()!!!");
        }
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        // A null handler is ignored and any existing handler for that name stays. A non-null
        // handler replaces the earlier one.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }


    protected abstract void handleMessage(String message, final ResponseCallback callback);

    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Below Android N this overload returns false and lets the page load the URL.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                // The URL is decoded before the prefix checks; if decoding fails, the raw URL is
                // used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { //如果是返回数据
                handleResponse(url);
                return true;
            } else if (url.startsWith("yy://")) {
                fetchQueueFromJs();
                return true;
            }
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { //如果是返回数据
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {  //如果是主动获取数据
            fetchQueueFromJs();
            return true;
        }

        return false;
    }

    public void release() {
        JsActionDispatcher.getInstance().release();
    }

    public void onPageFinished(WebView view, String url) {
        // For an invalid URL the page is not marked loaded, and nothing is reported, injected or
        // flushed.
        if (!DomainChecker.isValidUrl(url)) {
            return;
        }
        pageLoaded = true;
        DfgaManager.getInstance().reportFinishOpenWebUrl(url, getBridgeType());
        PLog.i("url = " + url);
        // The bridge script is injected before the flush, since each queued command calls
        // WebViewJavascriptBridge on the page.
        BridgeUtils.loadBridgeJs(view, "");

        if (getPendingMessages() != null) {
            Iterator<BridgeMessage> iterator = getPendingMessages().iterator();

            while (iterator.hasNext()) {
                BridgeMessage message = iterator.next();
                // 直接发送给js
                dispatchMessage(message);
            }

            // A null queue makes every later enqueueMessage call dispatch directly.
            setPendingMessages(null);
        }
        if(config.mDebug){
            JsActionDispatcher.getInstance().showConsole(this.webView);
        }
    }

}
