/*
 * Draws a 270-degree arc and turns it 10 degrees per frame while it runs. show() sets the running
 * flag and asks for a draw. Each onDraw then moves the angle on and schedules the next frame 16 ms
 * later, so the loop keeps itself going until stop() clears the flag and hides the view.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown by LoadingDialog: show() starts it, stop() ends it.
 */
public class ProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mRunning;
    private int mAngle;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(0xFF2196F3);
    }

    public void show() {
        mRunning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mRunning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        // The rect is inset by the stroke width so the stroke stays inside the view's bounds and
        // is not clipped at the edges.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        if (mRunning) {
            // The modulo keeps the start angle in the range 0 to 350; after 36 frames it is back
            // at 0.
            mAngle = (mAngle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
