/*
 * Bridge variant chosen when no dialog is supplied. It checks some callWmNative messages and
 * performs a few actions natively, then hands the raw message to the host's js-action listener,
 * whose result becomes the reply to script. Failed checks reply with error code -2 and stop before
 * the listener. Without a listener, every message that gets that far is answered with code -4.
 * Closing blanks the WebView and notifies the close listener.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.jsaction.JsActionDispatcher;
import com.tortatix.activity.manager.ErrorManager;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.InfoParser;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.LinkInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.security.DomainChecker;
import com.tortatix.jsbridge.ResponseCallback;

/**
 * Unityweb类型bridge
 */
final class UnityWebBridge extends BaseWebViewBridge {

    @Override
    protected String getBridgeType(){
        return "unityweb";
    }

    @Override
    protected void handleMessage(String msg, ResponseCallback responseFunction) {
        processUnityMessage(msg, responseFunction);
    }

    private void processUnityMessage(String message, ResponseCallback sendCallback) {
        PLog.d(message);
        // Without config nothing is done and no reply is sent.
        if (config == null) {
            PLog.e("config can't be null!!! please invoke ActivitySDK#init first!!!");
            return;
        }
        BaseInfo baseInfo = InfoParser.parse(message);
        PLog.d(baseInfo.toString() + "-" + baseInfo.getFuncname());
        // getUserMes has no native action and is left entirely to the listener.
        if ("getUserMes".equals(baseInfo.getFuncname())) {

        } else if ("custom".equals(baseInfo.getFuncname())) {
            CustomInfo info = (CustomInfo) baseInfo;
            // 客户自定义功能
            if (TextUtils.isEmpty(info.getType())) {
                sendCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
                return;
            } else {
                // Only the report type triggers an analytics event. Other non-empty types go
                // straight to the listener.
                if ("report".equals(info.getType())) {
                    DfgaManager.getInstance().reportCustomizeWebUrl(info.getEvent());
                }
            }
        } else if("share".equals(baseInfo.getFuncname())){
            ShareInfo info = (ShareInfo) baseInfo;
            // A valid share URL passes. Otherwise an image or content is required, so a share with
            // an invalid URL and neither field is rejected.
            if(DomainChecker.isValidUrl(info.getUrl())){
                // do nothing
            }else if(TextUtils.isEmpty(info.getImg()) && TextUtils.isEmpty(info.getContent())){
                sendCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
                return;
            }
        } else if ("safariOpen".equals(baseInfo.getFuncname())) {
            LinkInfo info = (LinkInfo) baseInfo;
            final String url = info.getUrl();
            if (DomainChecker.isValidUrl(url)) {
                // Only the openOuter action opens the URL through an ACTION_VIEW intent. Other
                // actions with a valid URL are left to the listener.
                if ("openOuter".equals(info.getAction())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (webView != null) {
                        webView.getContext().startActivity(intent);
                    }
                }
            } else {
                // url非法
                sendCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-2));
                return;
            }
        } else if ("close".equals(baseInfo.getFuncname())) {
            // Close loads an empty page and clears history before it tells the host, so the
            // WebView keeps no earlier page to go back to.
            ConsoleManager.getInstance().release();
            if(webView != null){
                PLog.d("clear webview");
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
            }
            if (this.config.mOnWebCloseListener != null) {
                PLog.d("onWebClose");
                this.config.mOnWebCloseListener.onWebClose();
            }
        } else if ("log".equals(baseInfo.getFuncname())) {
            LogInfo info = (LogInfo) baseInfo;
            ConsoleManager.getInstance().addLog(info.getLogType(), info.getLogMessage(), baseInfo.getFuncname());
        } else if ("ajax".equals(baseInfo.getFuncname())) {
            AjaxInfo info = (AjaxInfo) baseInfo;
            String sign = config.mSignatureInfo.get(info.getSignatureKey());
            JsActionDispatcher.getInstance().sendHttpRequest(sign, info, config.mHeaderInfo, sendCallback);
        } else if("showConsole".equals(baseInfo.getFuncname())){
            JsActionDispatcher.getInstance().showConsole(this.webView);
        }
        // Every branch that did not return, close and ajax included, also reaches the listener
        // here.
        if (config.mOnJsActionListener != null) {
            config.mOnJsActionListener.onJsAction(message, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    // The listener's result goes back to script as the reply.
                    sendCallback.onCallBack(result);
                    PLog.e(result);
                }
            });
        } else {
            sendCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-4));
        }
    }

}
