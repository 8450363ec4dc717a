// Stand-in for PictureSelector 2.0.x (not served): the settings of the last PictureSelector call.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();
    public int mimeType = PictureMimeType.ofImage();
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public boolean isCamera = true;
    public boolean isCompress;
    public List<LocalMedia> selectionMedias = new ArrayList<>();

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        // This stub replaces the object, so references taken earlier from getInstance keep the old
        // settings; the library resets its one shared object in place.
        instance = new PictureSelectionConfig();
        return instance;
    }
}
