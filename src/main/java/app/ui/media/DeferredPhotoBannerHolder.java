/*
 * Banner page holder for photo entries that puts off the image load until the ImageView has been
 * laid out, then loads the photo URL into a center-cropped view.
 */
package app.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.util.ImageLoader;

public class DeferredPhotoBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<PhotoArr> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final PhotoArr photoArr) {
        // Each UpdateUI call adds a new listener, which fires on the next global layout pass, so
        // the view already has its size when the loader runs.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ImageLoader.loadImageCached(context, photoArr.getPhotoUrl(),
                                R.mipmap.img_home_placeholder, imageView);

                        // The listener removes itself, so each one loads only once instead of on
                        // every later layout pass.
                        imageView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }
}
