/*
 * Holds one photo entry as two strings, a status and a URL. Both start null and are read and
 * written only through plain accessors, with no checks.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class PhotoArr extends RootRsp {
    private String photoStatus;
    private String photoUrl;

    public String getPhotoStatus() {
        return this.photoStatus;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
