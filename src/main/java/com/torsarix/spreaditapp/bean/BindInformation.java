/*
 * Data holder for one bound account entry: type, name, id, link, header image, follower and like
 * counts, a list of condition strings, a category, and a list of IgBindUrl link options, each with
 * choose, type, way and bindUrl strings. It has only getters and setters, and lists are kept by
 * reference.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

public class BindInformation {
    private String type;
    private String bindName;
    private String bindId;
    /**
     * A link separate from the one in each IgBindUrl; nothing here keeps them in step.
     */
    private String bindUrl;
    private String headerImg;
    /**
     * Counts are strings, so numeric use must parse them and handle null or non-numeric text.
     */
    private String followersNum;
    private String likesNum;
    private List<String> condition;
    private List<IgBindUrl> igBindUrls;
    /**
     * Set independently of type; neither is checked against a fixed set of values.
     */
    private String category;

    /**
     * Non-static inner class: each instance holds a reference to an enclosing BindInformation and
     * must be created through one.
     */
    public class IgBindUrl {
        private String choose;
        private String type;
        private String way;
        private String bindUrl;

        public String getChoose() {
            return choose;
        }

        public String getType() {
            return type;
        }

        public String getWay() {
            return way;
        }

        public String getBindUrl() {
            return bindUrl;
        }

        public void setChoose(String choose) {
            this.choose = choose;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWay(String way) {
            this.way = way;
        }

        public void setBindUrl(String bindUrl) {
            this.bindUrl = bindUrl;
        }
    }

    public String getBindId() {
        return bindId;
    }

    public String getBindName() {
        return bindName;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getCondition() {
        return condition;
    }

    public String getFollowersNum() {
        return followersNum;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public List<IgBindUrl> getIgBindUrls() {
        return igBindUrls;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public String getType() {
        return type;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCondition(List<String> condition) {
        this.condition = condition;
    }

    public void setFollowersNum(String followersNum) {
        this.followersNum = followersNum;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public void setIgBindUrls(List<IgBindUrl> igBindUrls) {
        this.igBindUrls = igBindUrls;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out igBindUrls and category, so log output does not show them.
     */
    @Override
    public String toString() {
        return "BindInformation{" +
                "type='" + type + '\'' +
                ", bindName='" + bindName + '\'' +
                ", bindId='" + bindId + '\'' +
                ", bindUrl='" + bindUrl + '\'' +
                ", headerImg='" + headerImg + '\'' +
                ", followersNum='" + followersNum + '\'' +
                ", likesNum='" + likesNum + '\'' +
                ", condition=" + condition +
                '}';
    }


}
