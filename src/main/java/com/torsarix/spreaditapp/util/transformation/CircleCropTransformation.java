/*
 * Crops a bitmap to a centred circle for Glide. transform takes the largest centred square of the
 * source and paints it through a clamped shader as a filled circle onto a pooled or new ARGB_8888
 * square. The result is wrapped with the pool so Glide can recycle it there.
 */
package com.torsarix.spreaditapp.util.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CircleCropTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CircleCropTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CircleCropTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The side is the shorter source edge, and outWidth and outHeight are not used; for a
        // 400x300 source, size is 300, x is 50 and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // In that example the shader shifts by (-50, 0), mapping source column 50 to canvas
            // column 0, so the centred square fills the canvas.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // A circle of radius size/2 centred in the square; the ARGB_8888 corners outside it are
        // not painted.
        canvas.drawCircle(r, r, r, paint);

        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // A fixed id, so every instance shares one cache key.
        return CircleCropTransformation.class.getSimpleName();
    }
}
