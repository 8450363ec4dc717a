/*
 * Holds two separate string lists, hashtagsValue and tagsValue, each null until its setter runs.
 * The getters return the stored lists themselves, so changes to a returned list show up here.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.util.ArrayList;

public class HashtagsObj extends RootRsp {
    private ArrayList<String> hashtagsValue;
    private ArrayList<String> tagsValue;

    public ArrayList<String> getHashtagsValue() {
        return hashtagsValue;
    }

    public ArrayList<String> getTagsValue() {
        return tagsValue;
    }

    public void setHashtagsValue(ArrayList<String> hashtagsValue) {
        this.hashtagsValue = hashtagsValue;
    }

    public void setTagsValue(ArrayList<String> tagsValue) {
        this.tagsValue = tagsValue;
    }
}
