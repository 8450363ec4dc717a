/*
 * Downscales and recompresses one image file into a new file under IMAGE_CACHE_PATH. compressImage
 * reads only the bounds first. It picks a power-of-two sample size so decoding does not load far
 * more pixels than needed, scales to the exact target size, then lowers quality in steps of ten
 * until the bytes fit. Problems with the image come back as a message String rather than an
 * exception, while write errors throw IOException.
 */
package com.torsarix.spreaditapp.util.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torsarix.spreaditapp.util.AppAccessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression into the app's image cache folder, which PostPreviewActivity deletes when it
 * closes.
 */
public class CacheConfig {

    /**
     * Computed once, when the class loads, from the application's cache directory.
     */
    public static String IMAGE_CACHE_PATH = AppAccessor.getApplication().getCacheDir().getPath() + "/image_cache/";

    /**
     * Scales the image so its long side is at most maxLong and its short side at most maxShort,
     * then lowers the quality until the output fits in maxBytes. Returns the compressed File, or a
     * String saying why it failed.
     */
    public static Object compressImage(File src, String name, int maxLong, int maxShort, long maxBytes,
                                       String format, String prefix) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return "image " + name + " can't be decoded";
        }
        // Capped at 1, so small images are never enlarged; a 4000x3000 image with maxLong 1600 and
        // maxShort 1200 gives min(0.4, 0.4) = 0.4, so the target is 1600x1200.
        float scale = Math.min(1f, Math.min((float) maxLong / longSide, (float) maxShort / shortSide));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while halving again still leaves the long side at or above the
        // target; for 4000 and target 1600, 4000/2=2000 passes and 4000/4=1000 fails, so the image
        // decodes at 2000x1500.
        while (longSide / (options.inSampleSize * 2) >= longSide * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            return "image " + name + " can't be decoded";
        }
        // Sampling only reaches powers of two, so this step brings the bitmap to the exact target
        // size.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same bitmap when nothing changes, so the source is
            // recycled only when a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Only "png" and "webp" (case ignored) pick those formats; any other value, null included,
        // compresses as JPEG.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
                : "webp".equalsIgnoreCase(format) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(compressFormat, quality, out);
        // Tries quality 90, 80 and so on down to 10, at most nine passes; PNG ignores quality, so
        // for PNG only the scaling can shrink the output.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(compressFormat, quality, out);
        }
        bitmap.recycle();
        // Still larger than maxBytes even at quality 10.
        if (out.size() > maxBytes) {
            return "Image is too big";
        }
        File dir = new File(IMAGE_CACHE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return "can't create " + IMAGE_CACHE_PATH;
        }
        // Strips the last extension only when the dot is not the first character; "photo.heic"
        // with prefix "c_" and format "jpeg" becomes "c_photo.jpg".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File target = new File(dir, prefix + base + "." + ("jpeg".equalsIgnoreCase(format) ? "jpg" : format));
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        }
        return target;
    }
}
