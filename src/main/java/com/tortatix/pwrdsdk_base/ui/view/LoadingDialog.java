/*
 * A full-screen loading dialog. It finds its style, layout and progress bar by resource name, and
 * show keeps the system bars hidden while the window appears.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.SystemBarUtil;

public class LoadingDialog extends Dialog {

    private Activity mContext;
    private ProgressBar mProgressBar;
    private int event = -1;
    private OnKeyCancelListener keyCancelListener;

    public interface OnKeyCancelListener{
        void cancel(int event);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The cast needs an Activity; any other Context throws ClassCastException here.
        this.mContext = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    public LoadingDialog(Context context) {
        this(context, ResourceUtil2.getStyle(context, "style_load_dialog"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayout(mContext, "base_load_dialog"));

        mProgressBar = findViewById(ResourceUtil2.getId(mContext, "base_progress_bar"));
    }



    @Override
    public void show() {
        Window window = getWindow();

        SystemBarUtil.hideSystemBar(window);
        // The window is not focusable while it is being shown. The flag is cleared right after
        // show, so the dialog can still take input.
        SystemBarUtil.setNotFocusable(window);
        super.show();
        // Must come after super.show(), because mProgressBar is set in onCreate, which Dialog runs
        // on the first show.
        mProgressBar.show();
        SystemBarUtil.clearNotFocusable(window);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mProgressBar.stop();
    }
}
