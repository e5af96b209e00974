/*
 * Loading indicator: a dialog with no title whose style, layout and progress-bar view are all
 * looked up by resource name through ManifestReader. The bar is started on show and stopped on
 * dismiss.
 */
package com.tortatix.gateway.gwsdk_library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.tortatix.gateway.gwsdk_library.util.ManifestReader;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private Activity activity;

    public LoadingDialog(Context context) {
        this(context,  ManifestReader.getStyleResId(context, "style_gateway_load_dialog"));
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, since it is cast here and later used for the layout and
        // id lookups.
        activity = (Activity)context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * progressBar is only set in onCreate, so a dialog dismissed before it was ever created has no
     * bar to stop.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (progressBar != null) {
            progressBar.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ManifestReader.getLayoutResId(activity, "gateway_load_dialog"));
        progressBar = findViewById(ManifestReader.getIdResId(activity, "gateway_progress_bar"));
    }

    @Override
    public void show() {
        super.show();
        // On first display super.show runs onCreate, so progressBar is already set by the time
        // start is called.
        progressBar.start();
    }
}
