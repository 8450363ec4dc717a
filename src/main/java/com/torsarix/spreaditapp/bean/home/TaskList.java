/*
 * Describes one campaign entry as a set of string fields and orders entries by application status.
 * getAppStatus turns the raw appStatus name into a numeric code string. compareTo compares two
 * entries only through those codes, so sorting a list puts code 12 first, then 19, then 10, then
 * every other code. The remaining fields are plain values set by setters or by the eleven-argument
 * constructor.
 */
package com.torsarix.spreaditapp.bean.home;

import androidx.annotation.NonNull;

import com.torsarix.spreaditapp.network.base.RootRsp;

/**
 * Implements the raw Comparable type, so compareTo accepts any Object and relies on a cast to
 * TaskList.
 */
public class TaskList extends RootRsp implements Comparable {

    private String campaignId;

    private String campaignImg;

    private String validity;

    private String title;

    private String brand;

    private String reward;

    /**
     * Separate from appStatus: getStatus returns this raw value unchanged, and it plays no part in
     * ordering.
     */
    private String status;

    private String socialType;

    private String fileType;

    /**
     * Holds the raw status name, such as applyNow. getAppStatus maps it to a code and compareTo
     * orders by that code, so this field must be set before either method is called.
     */
    private String appStatus;
    
    private String profileType;

    private String campaignType;

    private String minimumSpending;

    private String hasMinimumSpending;
    
    private String restaurantLocation;


    /*
  1.	In selection progress
  2.	On waiting list
  3.	Declined
  4.	Collect Products or Join Event
  5.	Submit photos
  6.	Photo declined
  7.	Submit URL
  8.	URL Declined
  9.	Completed
 10.	Applications Closed
 11.	Dropout
 12.	Applying
 */


    public TaskList() {

    }

    /**
     * 列表显示的顺序
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // An argument that is not a TaskList fails here with ClassCastException.
        TaskList taskList = (TaskList) o;
        // Both sides go through the name-to-code mapping, so expired and applicationClosed both
        // become 10 and compare equal here.
        if (taskList.getAppStatus().equals(getAppStatus())) {
            return 0;
        }
        // Only codes 12, 19 and 10 get a rank; every other code keeps -1 and falls through to
        // the final return.
        int status = -1;
        switch (getAppStatus()) {
            case "12":
                status = 0;
                break;
            case "19":
                status = 1;
                break;
            case "10":
                status = 2;
                break;

        }
        // Code 12 sorts before any different status. Codes 19 and 10 sort after 12 and before
        // anything else, with 19 before 10.
        switch (status) {
            case 0:
                return -1;
            case 1:
            case 2:
                if ("12".equals(taskList.getAppStatus())) {
                    return 1;
                } else if ("10".equals(taskList.getAppStatus()) || "19".equals(taskList.getAppStatus())) {
                    // Reached only when the two ranked codes differ, so 19 against 10 gives -1 and
                    // 10 against 19 gives 1: an applied entry sorts before an expired one.
                    return status == 1 ? -1 : 1;
                } else {
                    return -1;
                }

        }
        // Unranked codes compare equal to each other and sort after the ranked ones.
        String other = taskList.getAppStatus();
        // Example: this entry with code 9 (completed) against another with code 12 returns 1, so
        // the completed entry sorts after the applyNow one. Code 9 against code 3 returns 0, and a
        // stable sort such as List.sort keeps such entries in their input order.
        return ("12".equals(other) || "19".equals(other) || "10".equals(other)) ? 1 : 0;

    }

    /**
     * Maps the raw appStatus name to a numeric code string by exact, case-sensitive match. Code 16
     * is never produced. Any unlisted name yields the empty string, which compareTo treats as an
     * unranked code. A null appStatus makes the String switch throw NullPointerException.
     */
    public String getAppStatus() {
        String status = "";
        switch (appStatus) {
            case "inSelectionProgress":
                status = "1";
                break;
            case "onWaitingList":
                status = "2";
                break;
            case "declined":
                status = "3";
                break;
            case "collectProductsOrJoinEvent":
                status = "4";
                break;
            case "submitPhotosOrVideos":
                status = "5";
                break;
            case "photoDeclined":
                status = "6";
                break;
            case "submitURL":
                status = "7";
                break;
            case "urlDeclined":
                status = "8";
                break;
            case "completed":
                status = "9";
                break;
            case "expired":
            case "applicationClosed":
                status = "10";
                break;
            case "dropout":
                status = "11";
                break;
            case "applyNow":
                status = "12";
                break;
            case "reSubmitPhotosOrVideos":
                status = "13";
                break;
            case "reSubmitURL":
                status = "14";
                break;
            case "photosOrVideoUnderReview":
                status = "15";
                break;
            case "toBeConfirmed":
                status = "17";
                break;
            case "discontinued":
                status = "18";
                break;
            case "applied":
                status = "19";
                break;
            case "invited":
                status = "20";
                break;
            case "quit":
                status = "21";
                break;

        }
        return status;
    }

    public String getBrand() {
        return brand;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignImg() {
        return campaignImg;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getHasMinimumSpending() {
        return hasMinimumSpending;
    }

    public String getMinimumSpending() {
        return minimumSpending;
    }

    public String getProfileType() {
        return profileType;
    }

    public String getRestaurantLocation() {
        return restaurantLocation;
    }

    public String getReward() {
        return reward;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setRestaurantLocation(String restaurantLocation) {
        this.restaurantLocation = restaurantLocation;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Expects a raw name, not a code: after setAppStatus("12"), getAppStatus returns the empty
     * string.
     */
    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignImg(String campaignImg) {
        this.campaignImg = campaignImg;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHasMinimumSpending(String hasMinimumSpending) {
        this.hasMinimumSpending = hasMinimumSpending;
    }

    public void setMinimumSpending(String minimumSpending) {
        this.minimumSpending = minimumSpending;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * Prints the raw appStatus name, not its mapped code, next to the title.
     */
    @Override
    public String toString() {
        return "TaskList{" +
                "title='" + title + '\'' +
                ", appStatus='" + appStatus + '\'' +
                '}';
    }

    /**
     * Sets eleven fields. campaignType, minimumSpending, hasMinimumSpending and restaurantLocation
     * stay null until their setters are called.
     */
    public TaskList(String campaignId, String campaignImg, String validity, String title, String brand, String reward, String status, String socialType, String fileType, String appStatus, String profileType) {
        this.campaignId = campaignId;
        this.campaignImg = campaignImg;
        this.validity = validity;
        this.title = title;
        this.brand = brand;
        this.reward = reward;
        this.status = status;
        this.socialType = socialType;
        this.fileType = fileType;
        this.appStatus = appStatus;
        this.profileType = profileType;
    }
}
