/*
 * Keeps one shared panel. init builds a ScrollView holding a TextView and adds it to the web
 * view's parent. addLog appends lines to it and scrolls to the end. release detaches the panel and
 * drops both views. Because init calls release first, a second init replaces the old panel instead
 * of stacking one more. Before init, or after release, addLog only writes to PLog.
 */
package com.brimemex.tool.console;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;

/**
 * On-screen console for web pages: a scrolling panel laid over the web view, listing the lines the
 * page logs through the bridge.
 */
public class ConsoleManager {
    private static final ConsoleManager INSTANCE = new ConsoleManager();

    private ScrollView mPanel;
    private TextView mLines;

    private ConsoleManager() {
    }

    public static ConsoleManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        // The panel only counts as showing while it is attached to a parent, not merely while it
        // exists.
        return mPanel != null && mPanel.getParent() != null;
    }

    /**
     * Shows the panel over the top third of the web view's parent.
     */
    public void init(View webView) {
        release();
        if (!(webView.getParent() instanceof ViewGroup)) {
            PLog.w("console: web view has no parent");
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        mLines = new TextView(webView.getContext());
        mLines.setTextColor(Color.WHITE);
        mLines.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mPanel = new ScrollView(webView.getContext());
        mPanel.setBackgroundColor(0xB0000000);
        mPanel.addView(mLines);
        // The height is a fixed 160dp turned into pixels, so on a screen of density 2.0 it is 320
        // px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                webView.getResources().getDisplayMetrics());
        parent.addView(mPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void addLog(String level, String msg, String funcname) {
        String line = "[" + level + "] " + funcname + ": " + msg;
        PLog.d(line);
        if (mLines != null) {
            mLines.append(line + "\n");
            // The scroll is posted so that it runs after the new text has been laid out. run reads
            // mPanel again because release may have cleared it in between.
            mPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (mPanel != null) {
                        mPanel.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
    }

    public void release() {
        if (isShowing()) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        }
        mPanel = null;
        mLines = null;
    }
}
