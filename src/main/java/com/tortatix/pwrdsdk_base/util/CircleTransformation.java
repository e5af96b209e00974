/*
 * Glide bitmap transformation that crops the centre square of an image and draws it as an
 * anti-aliased circle on an ARGB_8888 bitmap. The requested output size is ignored. The square's
 * side is the shorter source dimension, and the output bitmap is reused from Glide's pool when one
 * fits.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        //选取宽，高中最小值作为裁剪矩形边长，截取中间正方形
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets that centre the square: for a 300x200 source, size is 200, x is 50 and y is 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // A pooled bitmap is reused when one is available; null means nothing matched, so a fresh
        // one is allocated.
        Bitmap squared = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples the source from its origin, so shifting it by -x,-y makes the circle
        // show the centre region; a square source needs no shift.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        //裁剪中间的正方形为圆形
        float radius = size / 2f;
        // A circle centred at (radius, radius) with that radius fills the square edge to edge,
        // leaving the four corners undrawn.
        canvas.drawCircle(radius, radius, radius, paint);

        return squared;
    }

    @Override
    public String getId() {
        // The class name serves as the cache key, which suffices because every instance crops the
        // same way.
        return getClass().getName();
    }
}
