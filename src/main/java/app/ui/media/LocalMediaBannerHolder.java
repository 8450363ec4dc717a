/*
 * Banner page holder for picked local media: it waits for the first layout pass, then loads the
 * item's file path into an ImageView that is centered without scaling.
 */
package app.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.luck.picture.lib.entity.LocalMedia;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.ImageLoader;

public class LocalMediaBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<LocalMedia> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // Unlike the other holders, CENTER draws the image at its own size in the middle of the
        // view, without fitting it to the bounds.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final LocalMedia media) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ImageLoader.loadImageCached(context,media.getPath(),R.mipmap.img_home_placeholder,imageView);
                        // The listener removes itself after one load, so later layout passes do
                        // not load the path again.
                        imageView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }
}
