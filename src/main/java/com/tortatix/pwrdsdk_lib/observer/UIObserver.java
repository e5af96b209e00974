/*
 * Dispatches a StandardBaseResult to onSuccess or onError, but for non-zero codes lets the
 * server's messageType choose how the user sees the error before the caller is told.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.net.observer.ResultCallback;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

/**
 * 封装了请求的结果，进行分发
 */
public abstract class UIObserver<T> extends ResultCallback<T> {
    public static final String TAG = "---UIObserver---   ";

    protected UIObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> t) {
        //兜底：服务器返回的数据为null
        if (t == null) {
            onError(-1, "data from server is null");
            return;
        }

        // -1 has no case of its own here, so it goes through the same messageType handling as any
        // other non-zero code.
        switch (t.getCode()) {
            //成功回调,需要传出去
            case 0:
                onSuccess(t.getResult());
                break;

            //弹窗要根据服务器返回的标记，看要弹一个什么样的弹窗
            default:
                // Both message and messageType must be non-empty; otherwise nothing is shown and
                // onError gets -1.
                if (TextUtils.isEmpty(t.getMessage()) || TextUtils.isEmpty(t.getMessageType())) {
                    Logger.error(TAG + "message or messageType is null");
                    onError(-1, t.getMessageType());
                } else {
                    // The string match is case-sensitive: only the exact values ALERT and TOAST
                    // show UI, so for example "toast" falls to default and reports -1.
                    switch (t.getMessageType()) {
                        case "ALERT":
                            // For ALERT, onError is deferred until the user taps OK, so the caller
                            // hears of the error only after the dialog is closed.
                            showAlertDialog(t);
                            break;
                        case "TOAST":
                            ToastUtil.showLong(String.valueOf(t.getMessage()));
                            onError(t.getCode(), t.getMessage());
                            break;
                        default:
                            Logger.error(TAG + "messageType not exist");
                            onError(-1, t.getMessageType());
                    }
                }
                break;
        }
    }

    /**
     * mContext is inherited from ResultCallback. The dialog is not cancelable, so OK is the only
     * way to close it and the only route to onError. With no context, onError reports -1 straight
     * away.
     */
    private void showAlertDialog(StandardBaseResult<T> t) {
        if (mContext != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setMessage(String.valueOf(t.getMessage()))
                    .setCancelable(false)
                    .setPositiveButton(ResourceUtil2.getString2(mContext, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按确认后需要将错误类型与错误信息带出去
                            onError(t.getCode(), t.getMessage());
                        }
                    })
                    .create();
            DialogUtils.show(alertDialog);
        } else {
            onError(-1, "mContext is null, activity is running?");
        }
    }

}
