/*
 * Creates, shows and dismisses LoadingDialog instances; exceptions from show or dismiss are
 * logged, not thrown to the caller.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

public class LoadingDialogUtil {

    //显示Loading
    public static LoadingDialog showLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // Back presses and outside touches cannot close it, so it must be closed through
        // dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--LoadingDialogUtil--show loadingDialog error!!");
        }
        // Returned even when show failed, so the caller always has an instance to pass to
        // dismissLoadingDialog.
        return loadingDialog;
    }

    public static LoadingDialog showLoadingDialogIf(Context context, boolean isShow) {
        if (isShow) {
            return showLoadingDialog(context);
        }
        // Null when not shown; dismissLoadingDialog accepts null and does nothing.
        return null;
    }

    //隐藏Loading
    public static void dismissLoadingDialog(LoadingDialog loadingDialog) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--LoadingDialogUtil--dismiss loadingDialog error!!");
        }
    }

}
