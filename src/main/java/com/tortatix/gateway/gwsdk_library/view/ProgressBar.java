package com.tortatix.gateway.gwsdk_library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The spinner of LoadingDialog (layout gateway_load_dialog): start() shows it, stop() ends it.
 */
public class ProgressBar extends com.tortatix.pwrdsdk_base.ui.view.ProgressBar {

    /**
     * The two-argument constructor lets the layout inflate this view.
     */
    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        show();
    }
}
