// Stand-in for PictureSelector 2.0.x (not served): one picked file; serializable, as callers put lists of it
// in bundles.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final long duration;
    private final String pictureType;
    private String compressPath;
    private boolean checked;

    /** duration in ms; pictureType is the mime type, e.g. "image/jpeg" or "video/mp4". */
    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
