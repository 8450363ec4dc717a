// Stand-in for PictureSelector 2.0.x (not served): holds the media list that the preview screen pages.
package com.luck.picture.lib.observable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImagesObservable {
    private static final ImagesObservable INSTANCE = new ImagesObservable();
    private List<LocalMedia> medias = new ArrayList<>();

    public static ImagesObservable getInstance() {
        return INSTANCE;
    }

    public void saveLocalMedia(List<LocalMedia> medias) {
        this.medias = medias;
    }

    public List<LocalMedia> readLocalMedias() {
        return medias;
    }

    public void clearLocalMedia() {
        medias = new ArrayList<>();
    }
}
