/*
 * Banner page holder for story entries: after the first layout pass it picks what to show by media
 * type, either a photo's own URL or a video's thumbnail URL, and loads it into a center-cropped
 * ImageView.
 */
package app.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.task.IGStoryInfo;
import com.torsarix.spreaditapp.util.ImageLoader;

public class StoryBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<IGStoryInfo.StoryInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final IGStoryInfo.StoryInfo story) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Any other media type, including null, loads nothing and leaves the view
                        // as it is; the listener is still removed below.
                        if ("photo".equals(story.getMediaType())) {
                            ImageLoader.loadImageCached(context,story.getMediaUrl(),R.mipmap.img_home_placeholder,imageView);
                        } else if ("video".equals(story.getMediaType())) {
                            // A video is shown as a still image, so its thumbnail URL is loaded
                            // instead of the media URL.
                            ImageLoader.loadImageCached(context,story.getThumbnailUrl(),R.mipmap.img_home_placeholder,imageView);
                        }
                        imageView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }
}
