// Stand-in for PictureSelector 2.0.x (not served): a grid of media, led by a camera cell when the settings
// ask for one. A tap selects or unselects (single mode keeps one, the rest stop at maxSelectNum), a
// long press previews.
package com.luck.picture.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final PictureSelectionConfig config;
    private List<LocalMedia> images = new ArrayList<>();
    private List<LocalMedia> selectImages = new ArrayList<>();
    private OnPhotoSelectChangedListener listener;

    public PictureImageGridAdapter(Context context, PictureSelectionConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImagesData(List<LocalMedia> images) {
        this.images = images == null ? new ArrayList<LocalMedia>() : images;
        notifyDataSetChanged();
    }

    public void bindSelectImages(List<LocalMedia> images) {
        selectImages = images == null ? new ArrayList<LocalMedia>() : new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectImages;
    }

    private int offset() {
        return config.isCamera ? 1 : 0;
    }

    private LocalMedia selected(LocalMedia media) {
        for (LocalMedia selected : selectImages) {
            if (TextUtils.equals(selected.getPath(), media.getPath())) {
                return selected;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return images.size() + offset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / Math.max(config.imageSpanCount, 1),
                parent.getWidth() / Math.max(config.imageSpanCount, 1)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (position < offset()) {
            view.setImageResource(android.R.drawable.ic_menu_camera);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTakePhoto();
                }
            });
            return;
        }
        final LocalMedia media = images.get(position - offset());
        Glide.with(context).load(media.getPath()).centerCrop().into(view);
        view.setAlpha(selected(media) != null ? 0.5f : 1f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(media);
            }
        });
        // Here a tap always toggles and only a long press previews, whereas the library opens the
        // preview on a tap when preview is on and toggles from the cell's check box.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPictureClick(media, holder.getAdapterPosition() - offset());
                return true;
            }
        });
    }

    private void toggle(LocalMedia media) {
        LocalMedia selected = selected(media);
        if (selected != null) {
            selectImages.remove(selected);
        } else if (config.selectionMode == PictureConfig.SINGLE) {
            selectImages.clear();
            selectImages.add(media);
        } else if (selectImages.size() < config.maxSelectNum) {
            selectImages.add(media);
        } else {
            return;
        }
        media.setChecked(selected == null);
        notifyDataSetChanged();
        listener.onChange(selectImages);
    }

    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);
    }
}
