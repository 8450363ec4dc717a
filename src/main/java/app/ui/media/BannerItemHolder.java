/*
 * Banner page holder that builds one center-cropped ImageView per page and fills it from a photo
 * entry's URL.
 */
package app.ui.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.util.ImageLoader;

public class BannerItemHolder implements com.bigkoo.convenientbanner.holder.Holder<PhotoArr> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final PhotoArr photoArr) {
        // Loading starts at once, unlike the holders that wait for layout; the placeholder id is
        // passed to the loader.
        ImageLoader.loadImageCached(context, photoArr.getPhotoUrl(),R.mipmap.img_home_placeholder, imageView);
    }
}
