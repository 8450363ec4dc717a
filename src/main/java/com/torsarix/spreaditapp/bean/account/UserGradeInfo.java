/*
 * Holds six social-media counters, three with an Fb suffix and three with an Ig suffix, for
 * followers, recent posts and average likes. Unlike the other account classes it does not extend
 * RootRsp. Every value is a String, so callers must parse before comparing or totalling.
 */
package com.torsarix.spreaditapp.bean.account;

public class UserGradeInfo {
    /**
     * Counts kept as text; null until set, with no numeric check.
     */
    private String followerNumbersFb;
    private String recentPostNumbersFb;
    private String averageLikesFb;
    /**
     * Same three measures as the Fb fields, for the Ig platform.
     */
    private String followerNumbersIg;
    private String recentPostNumbersIg;
    private String averageLikesIg;

    public String getFollowerNumbersFb() {
        return followerNumbersFb;
    }

    public void setFollowerNumbersFb(String followerNumbersFb) {
        this.followerNumbersFb = followerNumbersFb;
    }

    public String getRecentPostNumbersFb() {
        return recentPostNumbersFb;
    }

    public void setRecentPostNumbersFb(String recentPostNumbersFb) {
        this.recentPostNumbersFb = recentPostNumbersFb;
    }

    public String getAverageLikesFb() {
        return averageLikesFb;
    }

    public void setAverageLikesFb(String averageLikesFb) {
        this.averageLikesFb = averageLikesFb;
    }

    public String getFollowerNumbersIg() {
        return followerNumbersIg;
    }

    public void setFollowerNumbersIg(String followerNumbersIg) {
        this.followerNumbersIg = followerNumbersIg;
    }

    public String getRecentPostNumbersIg() {
        return recentPostNumbersIg;
    }

    public void setRecentPostNumbersIg(String recentPostNumbersIg) {
        this.recentPostNumbersIg = recentPostNumbersIg;
    }

    public String getAverageLikesIg() {
        return averageLikesIg;
    }

    public void setAverageLikesIg(String averageLikesIg) {
        this.averageLikesIg = averageLikesIg;
    }
}
