/*
 * Handles a GetConfigBean result for the UI by checking two SDK keys from the app's resources
 * against the server config. On a mismatch it shows a blocking error dialog and returns without
 * calling either callback method. When both keys match, it schedules role-login recording if
 * enabled, stores the server-to-device clock offset, and then hands the bean to onConfigLoaded.
 * Request errors are logged and passed to onConfigFail.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.aihelp.SdkInitializer;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

public class ConfigObserver extends UIObserver {
    private ConfigCallback callback;

    public ConfigObserver(Context context,ConfigCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode,String errMsg) {
        Logger.error("---UIObserver---   "+ errorCode +" : " + errMsg);
        callback.onConfigFail(errorCode,errMsg);
    }

    @Override
    protected void onSuccess(Object obj) {
        handleConfig((GetConfigBean) obj);
    }


    protected  void handleConfig(GetConfigBean result) {
        // The checks run in order and stop at the first mismatch, so only one dialog appears and
        // it names one key.
        if (!ResourceUtil2.getString2(mContext, "facebook_app_id").equals(result.getAdidFacebook())) {
            showConfigError("facebook_app_id");
            return;
        }
        if (!ResourceUtil2.getString2(mContext, "af_dev_key").equals(result.getAppsFlyerConfig().getDevKey())) {
            showConfigError("af_dev_key");
            return;
        }

        // A zero interval skips scheduling even when the flag is 1.
        if (result.getKgRoleLoginLog() == 1 && result.getRoleLoginLogInterval() != 0){
            SdkInitializer.scheduleRoleLoginRecord(mContext,result.getRoleLoginLogInterval());
        }

        if (!TextUtils.isEmpty(String.valueOf(result.getTimestamp()))){
            // The offset is in seconds, server minus device: a server timestamp of 1000 with a
            // device clock of 990 stores 10.
            AppPreferences.setTimeDValue(mContext,result.getTimestamp() - System.currentTimeMillis() / 1000);
        }


        callback.onConfigLoaded(result);
    }



    /**
     * The dialog is not cancelable, so only the OK button closes it; its null listener just
     * dismisses.
     */
    private void showConfigError(String configName) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage("配置文件pwrdsdk_config.xml中" + configName + "配置错误，请联系sdk产品")
                .setCancelable(false)
                .setPositiveButton(ResourceUtil2.getString2(mContext, "global_lib_alert_ok"), null)
                .create();
        DialogUtils.show(alertDialog);
    }
    public interface  ConfigCallback{
        void onConfigLoaded(GetConfigBean result);
        void onConfigFail(int errCode,String errMsg);
    }

}
