/*
 * Response data for the start page, adding to RootRsp an image id, an image URL, a count-down and
 * a description, all as strings. toString lists the four added fields but nothing from RootRsp.
 */
package com.torsarix.spreaditapp.bean;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class Lanuch extends RootRsp {
    private String imgId;
    private String startPageImageUrl;
    /**
     * A string, so a caller timing the page must parse it and handle null or non-numeric text.
     */
    private String countDown;
    private String describe;

    public String getCountDown() {
        return countDown;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImgId() {
        return imgId;
    }

    public String getStartPageImageUrl() {
        return startPageImageUrl;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setStartPageImageUrl(String startPageImageUrl) {
        this.startPageImageUrl = startPageImageUrl;
    }

    @Override
    public String toString() {
        return "Lanuch{" +
                "imgId='" + imgId + '\'' +
                ", startPageImageUrl='" + startPageImageUrl + '\'' +
                ", countDown='" + countDown + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
