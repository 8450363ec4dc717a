/*
 * Adapter that shows a row of task images from URL strings, each forced to the same square size.
 * Binding sizes the image, loads it through the cached image loader and sets a tap that opens
 * ViewPagerActivity at that image, with the whole URL list.
 */
package app.ui.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.ViewPagerActivity;
import com.torsarix.spreaditapp.util.ImageLoader;

import java.util.ArrayList;

public class VisualInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Side length in pixels, applied to both the width and the height of every image; for example,
     * 200 gives 200 by 200.
     */
    private final int imageSize;
    private ArrayList<String> imageUrls;

    public VisualInfoAdapter(Context context, ArrayList<String> imageUrls, int itemImageSize) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageSize = itemImageSize;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TaskImageHolder) {
            TaskImageHolder taskImageHolder = (TaskImageHolder) holder;
            // The existing params are edited and then set back, so the size change causes a new
            // layout.
            ViewGroup.LayoutParams layoutParams = taskImageHolder.imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            taskImageHolder.imageView.setLayoutParams(layoutParams);
            ImageLoader.loadImageCached(context, this.imageUrls.get(position), R.mipmap.img_home_placeholder, taskImageHolder.imageView);
            taskImageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the tapped index, the full URL list and a file type of "0",
                    // under the keys the receiving screen reads.
                    context.startActivity(new Intent(context, ViewPagerActivity.class).putExtra("position", position).putExtra("imgList", imageUrls).putExtra("fileType", "0"));

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_task_detail_img, null);
        // -2 is WRAP_CONTENT in both directions, so the row takes the size of its square image;
        // inflating without a parent left no params to start from.
        view.setLayoutParams(new LinearLayoutCompat.LayoutParams(-2, -2));
        return new TaskImageHolder(view);
    }

    class TaskImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public TaskImageHolder(View itemView) {
            super(itemView);
            imageView = findImageView(itemView, R.id.ivDetail);
        }
    }

    private TextView findTextView(View itemView, int id) {
        return (TextView) itemView.findViewById(id);
    }

    private ImageView findImageView(View itemView, int id) {
        return (ImageView) itemView.findViewById(id);
    }
}
