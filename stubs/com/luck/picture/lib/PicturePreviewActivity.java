// Stand-in for PictureSelector 2.0.x (not served): shows one of the media handed to it full screen.
package com.luck.picture.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.observable.ImagesObservable;

import java.io.File;
import java.util.List;

public class PicturePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> medias = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        if (medias == null) {
            medias = ImagesObservable.getInstance().readLocalMedias();
        }
        // The library pages through every item; here only the one at position shows, with no
        // paging.
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        int position = getIntent().getIntExtra("position", 0);
        if (position < medias.size()) {
            imageView.setImageURI(Uri.fromFile(new File(medias.get(position).getPath())));
        }
    }
}
