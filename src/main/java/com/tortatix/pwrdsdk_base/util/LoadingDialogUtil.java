/*
 * Shows and hides the loading dialog, logging failures from show or dismiss instead of propagating
 * them.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;

public class LoadingDialogUtil {

    /**
     * 显示loading弹框
     */
    public static LoadingDialog show(Context context) {
        LoadingDialog ld= new LoadingDialog(context);
        // Back press cannot close the dialog, so every show needs a matching dismiss.
        ld.setCancelable(false);
        try {
            // The dialog is returned even if show fails, so callers can still pass it to dismiss.
            ld.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--LoadingDialogUtil--show loadingDialog error!!");
        }
        return ld;
    }

    /**
     * 隐藏loading弹框
     */
    public static void dismiss(LoadingDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--LoadingDialogUtil--dismiss loadingDialog error!!");
        }
    }
}
