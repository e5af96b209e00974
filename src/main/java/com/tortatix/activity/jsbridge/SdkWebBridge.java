/*
 * Bridge variant chosen when a dialog is supplied. It routes each callWmNative message to
 * JsActionDispatcher according to the funcname that InfoParser extracts. Each recognised funcname
 * maps to one dispatcher action, and the parsed info is cast to the subclass that name implies.
 * Unrecognised names are answered with the error JSON for code -1 through the reply callback.
 * Activity results are also passed on to the dispatcher.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.jsaction.JsActionDispatcher;
import com.tortatix.activity.manager.ErrorManager;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.InfoParser;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.jsbridge.ResponseCallback;

/**
 * SDK类型bridge
 */
final class SdkWebBridge extends BaseWebViewBridge {


    @Override
    protected String getBridgeType(){
        return "sdkweb";
    }

    @Override
    protected void handleMessage(String msg, ResponseCallback responseFunction) {
        processSdkMessage(msg, responseFunction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        JsActionDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true as soon as one given name equals the info's funcname. It returns false when
     * none match, when no names are given, or when the funcname is null.
     */
    private boolean matchesFuncname(BaseInfo info, String...funcnames){
        boolean result = false;
        for (String funcname : funcnames){
            result = funcname.equals(info.getFuncname());
            if(result){
                break;
            }
        }
        return result;
    }

    private void processSdkMessage(String message, ResponseCallback sendCallback) {



        // Several branches read config without a check, so attachWebView must have supplied it.
        BaseInfo baseInfo = InfoParser.parse(message);
        PLog.d(baseInfo.toString() + "-" + baseInfo.getFuncname());
        if (matchesFuncname(baseInfo, "ajax")) {
            AjaxInfo info = (AjaxInfo) baseInfo;
            // The signing value is taken from config by the signature key that the request names.
            String sign = config.mSignatureInfo.get(info.getSignatureKey());
            JsActionDispatcher.getInstance().sendHttpRequest(sign, info, config.mHeaderInfo, sendCallback);
        } else if (matchesFuncname(baseInfo,"close")) {
            // close only hides the dialog and sends no reply to script.
            JsActionDispatcher.getInstance().hideDialog();
        } else if (matchesFuncname(baseInfo,"safariOpen")) {
            JsActionDispatcher.getInstance().dispatchOpenExternal(this.webView.getContext(), baseInfo, sendCallback);
        } else if (matchesFuncname(baseInfo,"share")) {
            JsActionDispatcher.getInstance().dispatchShare((ShareInfo) baseInfo, sendCallback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseInfo,"getUserMes")) {
            JsActionDispatcher.getInstance().dispatchDefault(baseInfo, sendCallback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseInfo,"uploadImg") || matchesFuncname(baseInfo,"uploadImgPicker")) {
            JsActionDispatcher.getInstance().dispatchUpload(this.webView.getContext(), baseInfo, sendCallback);
        }else if(matchesFuncname(baseInfo, "imgPicker")) {
            JsActionDispatcher.getInstance().dispatchTakePhoto(this.webView.getContext(), baseInfo, sendCallback);
        }else if(matchesFuncname(baseInfo, "custom")){
            JsActionDispatcher.getInstance().dispatchCustom((CustomInfo) baseInfo, sendCallback, config.mOnJsActionListener);
        }else if(matchesFuncname(baseInfo, "log")){
            JsActionDispatcher.getInstance().addConsoleLog((LogInfo) baseInfo);
        }else if(matchesFuncname(baseInfo, "showConsole")){
            JsActionDispatcher.getInstance().showConsole(this.webView);
        }else{
            // 功能不支持
            sendCallback.onCallBack(ErrorManager.getInstance().getErrorJson(-1));
        }
    }

}
