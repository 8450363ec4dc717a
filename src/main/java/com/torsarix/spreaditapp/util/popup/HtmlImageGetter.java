/*
 * Supplies images for HTML shown in a TextView by returning an empty placeholder drawable at once
 * and filling it from the network later. getDrawable starts one ImageLoadTask per image URL. The
 * task downloads and decodes the bitmap and works out a scale off the main thread. Back on the
 * main thread it gives the placeholder that image with scaled bounds, then re-sets the TextView's
 * text so the layout takes the new size. The task holds only weak references, so a collected
 * placeholder or getter ends the work quietly.
 */
package com.torsarix.spreaditapp.util.popup;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {
    private TextView textView;
    private boolean scaleToView;

    public HtmlImageGetter(TextView textView, boolean scaleToView) {
        this.textView = textView;
        this.scaleToView = scaleToView;
    }

    @Override
    public Drawable getDrawable(String url) {
        HtmlImageDrawable drawable = new HtmlImageDrawable();
        // The placeholder has no bounds and no image yet, so Html lays it out as empty; the task
        // fills it in afterwards.
        new ImageLoadTask(drawable, this, textView, scaleToView).execute(url);
        return drawable;
    }

    /**
     * Draws nothing until onPostExecute assigns the loaded drawable, then hands drawing to it.
     */
    private class HtmlImageDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private static class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
        /**
         * Written by computeScale during doInBackground and read in onPostExecute, which runs
         * after doInBackground returns, so both bounds use the same value.
         */
        private float scale;
        private final WeakReference<HtmlImageDrawable> drawableRef;
        private final WeakReference<HtmlImageGetter> getterRef;
        private final WeakReference<Resources> resourcesRef;
        private final WeakReference<View> viewRef;
        private boolean fitToView;

        private ImageLoadTask(final HtmlImageDrawable drawable, final HtmlImageGetter getter, final View view, boolean fitToView) {
            drawableRef = new WeakReference<>(drawable);
            getterRef = new WeakReference<>(getter);
            viewRef = new WeakReference<>(view);
            resourcesRef = new WeakReference<>(view.getResources());
            this.fitToView = fitToView;
        }

        @Override
        protected Drawable doInBackground(final String... params) {
            if (resourcesRef.get() == null) return null;
            return loadDrawable(resourcesRef.get(), params[0]);
        }

        @Override
        protected void onPostExecute(final Drawable drawable) {
            if (drawable == null) return;

            final HtmlImageDrawable htmlImageDrawable = drawableRef.get();
            if (htmlImageDrawable == null) return;
            // The placeholder's bounds are what the TextView measures for the image span; they
            // copy the loaded drawable's scaled size.
            htmlImageDrawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                    (int) (drawable.getIntrinsicHeight() * scale));
            htmlImageDrawable.drawable = drawable;

            final HtmlImageGetter getter = getterRef.get();
            if (getter == null) return;
            getter.textView.invalidate();
            // Setting the same text again makes the TextView rebuild its layout, so the span takes
            // the new bounds instead of the empty size it had when first laid out.
            getter.textView.setText(getter.textView.getText());
        }

        private Drawable loadDrawable(Resources resources, final String url) {
            try {
                final InputStream inputStream = openStream(url);
                final Drawable drawable = new BitmapDrawable(resources, inputStream);
                scale = computeScale(drawable);
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                        (int) (drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (final Exception e) {
                return null;
            }
        }

        @Nullable
        private InputStream openStream(String url) throws MalformedURLException {
            HtmlImageGetter htmlImageGetter = getterRef.get();
            if (htmlImageGetter == null) return null;
            return FirebasePerfUrlConnection.openStream(new URL(url));
        }

        private float computeScale(final Drawable drawable) {
            final float scale;
            View view = viewRef.get();
            if (view != null && fitToView) {
                // Fits the view width: a 540-pixel view and a 1080-pixel image give 0.5, so the
                // bounds become 540 by half the image height; a view reporting width 0 gives scale
                // 0.
                scale = (float) view.getWidth() / drawable.getIntrinsicWidth();
            } else {
                scale = 1;
            }
            return scale;
        }

    }

}
