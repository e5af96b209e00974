/*
 * Draws thin divider lines for RecyclerView items: getItemOffsets reserves a gap of mSize on each
 * item's right and bottom, and onDraw paints that gap for every attached child.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;

/**
 * Thin lines below and to the right of every cell of a grid or list.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(ViewStyleUtil.getColor(context, ResourceUtil2.getColor(context, "global_lib_divider")));
        // Line width is the screen density rounded, never below 1 px: density 0.75 gives 1, 2.625
        // gives 3.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs mSize past the right edge to fill the corner where the two
            // lines meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
        }
    }
}
