/*
 * Bundles a list of PhotoArr entries with one comment string for the whole set, and both start
 * null. setPhotoArr stores the caller's list reference itself, so later edits to that list show
 * through getPhotoArr.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.util.ArrayList;

public class PhotoCapInfo extends RootRsp {
    private ArrayList<PhotoArr> photoArr;
    private String photoComments;

    public ArrayList<PhotoArr> getPhotoArr() {
        return this.photoArr;
    }

    public String getPhotoComments() {
        return this.photoComments;
    }

    public void setPhotoArr(ArrayList<PhotoArr> photoArr) {
        this.photoArr = photoArr;
    }

    public void setPhotoComments(String photoComments) {
        this.photoComments = photoComments;
    }
}
