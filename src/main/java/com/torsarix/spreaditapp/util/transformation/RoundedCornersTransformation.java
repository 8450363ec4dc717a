/*
 * Redraws a bitmap for Glide at its own size with rounded corners, drawing the source through a
 * clamped shader as a rounded rectangle onto a pooled or new ARGB_8888 bitmap.
 */
package com.torsarix.spreaditapp.util.transformation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels; it stays 0, giving square corners, when the constructor gets a
     * radius of 0 or less.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // Defaults to a radius of 4 before density scaling.
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);

        if (radius > 0) {
            // Scales by the system display density and adds 0.5: a radius of 4 at density 2.0
            // gives 8.5.
            this.radius = radius * Resources.getSystem().getDisplayMetrics().density + 0.5f;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is appended to the class name so different radii cache separately:
        // 8.5 pixels gives the suffix 9.
        return RoundedCornersTransformation.class.getName() + Math.round(radius);
    }
}
