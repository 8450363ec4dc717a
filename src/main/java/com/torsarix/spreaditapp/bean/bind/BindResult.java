/*
 * Carries the outcome of binding a social-media account: a result value, the platform, and the
 * account's profile data such as tier, picture, name, follower count, average likes, category,
 * type, phone, lineId and url. Every field is a String, the counts included, and each has a plain
 * getter and setter. The class does no checking or conversion of any field.
 */
package com.torsarix.spreaditapp.bean.bind;

import com.torsarix.spreaditapp.network.base.RootRsp;

/**
 * Result of a social-media bind, parsed from the bind page's callback param and passed on in
 * intents.
 */
public class BindResult extends RootRsp {
    /**
     * Kept as a raw String; this class gives no meaning to any of its values.
     */
    private String result;
    private String platform;
    private String tier;
    private String picture;
    private String name;
    /**
     * followers and avgLikes are Strings, so a reader must parse them before doing any arithmetic
     * and must handle text that is not a number.
     */
    private String followers;
    private String avgLikes;
    private String category;
    private String type;
    private String phone;
    private String lineId;
    private String url;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getAvgLikes() {
        return avgLikes;
    }

    public void setAvgLikes(String avgLikes) {
        this.avgLikes = avgLikes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
