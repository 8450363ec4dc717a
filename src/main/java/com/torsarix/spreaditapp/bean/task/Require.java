/*
 * Holds a task's requirements as fourteen independent strings, such as age bounds, gender,
 * followers, social media, child details, and photo and story needs. Every value stays text:
 * nothing here parses, validates or compares them. Four fields default to empty strings and the
 * rest start null.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class Require extends RootRsp {
    /**
     * The lower and upper age bounds are separate strings; nothing here turns them into numbers or
     * checks that ageFrom is not above ageTo.
     */
    private String ageFrom;
    private String ageTo;
    /**
     * childAge, childGender, childStatus and storyNeed start as "", so their getters return an
     * empty string rather than null until a setter stores null.
     */
    private String childAge = "";
    private String childGender = "";
    private String childStatus = "";
    /**
     * This field and the other nine fields without an initializer start null, so callers must
     * check for null before comparing them.
     */
    private String followers;
    private String gender;
    private String identity;
    private String igPrivacyRestriction;
    private String merchant;
    private String photoAngle;
    private String photosNeed;
    private String socialMedia;
    private String storyNeed = "";

    public String getAgeFrom() {
        return this.ageFrom;
    }

    public String getAgeTo() {
        return this.ageTo;
    }

    public String getChildAge() {
        return this.childAge;
    }

    public String getChildGender() {
        return this.childGender;
    }

    public String getChildStatus() {
        return this.childStatus;
    }

    public String getFollowers() {
        return this.followers;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIdentity() {
        return this.identity;
    }

    public String getIgPrivacyRestriction() {
        return this.igPrivacyRestriction;
    }

    public String getMerchant() {
        return this.merchant;
    }

    public String getPhotoAngle() {
        return this.photoAngle;
    }

    public String getPhotosNeed() {
        return this.photosNeed;
    }

    public String getSocialMedia() {
        return this.socialMedia;
    }

    public String getStoryNeed() {
        return this.storyNeed;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    /**
     * Passing null here replaces the empty-string default, and after that getChildAge returns
     * null.
     */
    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }

    public void setChildGender(String childGender) {
        this.childGender = childGender;
    }

    public void setChildStatus(String childStatus) {
        this.childStatus = childStatus;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIgPrivacyRestriction(String igPrivacyRestriction) {
        this.igPrivacyRestriction = igPrivacyRestriction;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setPhotoAngle(String photoAngle) {
        this.photoAngle = photoAngle;
    }

    public void setPhotosNeed(String photosNeed) {
        this.photosNeed = photosNeed;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }

    public void setStoryNeed(String storyNeed) {
        this.storyNeed = storyNeed;
    }
}
