package com.tortatix.activity.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

class ProgressDrawableFactory {

    private ProgressDrawableFactory() {
    }

    /**
     * A progress bar drawable in one colour on a clear track; throws IllegalArgumentException for a
     * colour Color.parseColor refuses.
     */
    static Drawable createProgressDrawable(String color) {
        // ClipDrawable shows only the share set by its level (0..10000), growing from the left.
        // ProgressBar sets that level from its progress.
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(Color.parseColor(color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), progress});
        // ProgressBar finds its layers by these ids.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
