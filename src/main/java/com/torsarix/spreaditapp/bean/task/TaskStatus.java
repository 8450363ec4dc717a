/*
 * Wraps a status name and a guide tip. getAppStatus turns the stored name into a numeric code
 * string on each call, so the raw name set by setAppStatus never comes back out. guideTips passes
 * through unchanged.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class TaskStatus extends RootRsp {
    private String appStatus;
    private String guideTips;

    // Maps the server's status name to the numeric status code used by the app
    public String getAppStatus() {
        // Checked first because a switch on a null String throws NullPointerException. Null maps
        // to "", the same result as an unknown name, so callers cannot tell the two apart.
        if (this.appStatus == null) {
            return "";
        }
        // Matching uses String.equals and is case-sensitive: "completed" yields "9", but
        // "Completed" falls to the default and yields "".
        switch (this.appStatus) {
            case "inSelectionProgress":
                return "1";
            case "onWaitingList":
                return "2";
            case "declined":
                return "3";
            case "collectProductsOrJoinEvent":
                return "4";
            case "submitPhotosOrVideos":
                return "5";
            case "photoDeclined":
                return "6";
            case "submitURL":
                return "7";
            case "urlDeclined":
                return "8";
            case "completed":
                return "9";
            case "expired":
                return "10";
            case "dropout":
                return "11";
            case "applyNow":
                return "12";
            case "reSubmitPhotosOrVideos":
                return "13";
            case "reSubmitURL":
                return "14";
            case "photosOrVideoUnderReview":
                return "15";
            // Codes 16 and 19 are never produced; the sequence jumps from "15" to "17" and from
            // "18" to "20".
            case "toBeConfirmed":
                return "17";
            case "discontinued":
                return "18";
            case "invited":
                return "20";
            case "quit":
                return "21";
            default:
                return "";
        }
    }

    public String getGuideTips() {
        return this.guideTips;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public void setGuideTips(String guideTips) {
        this.guideTips = guideTips;
    }
}
