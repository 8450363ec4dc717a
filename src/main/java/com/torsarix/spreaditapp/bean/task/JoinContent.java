/*
 * Holds four text values, joinStatus, joinTips, surveyStatus and unlinkStatus, each read and
 * replaced through a plain getter and setter. CampaignInfo carries one as joinContent, which stays
 * null until set.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class JoinContent extends RootRsp {
    /**
     * The status values are strings, so callers compare text rather than numbers.
     */
    private String joinStatus;
    private String joinTips;
    private String surveyStatus;
    private String unlinkStatus;

    public String getJoinStatus() {
        return joinStatus;
    }

    public String getJoinTips() {
        return joinTips;
    }

    public String getSurveyStatus() {
        return surveyStatus;
    }

    public String getUnlinkStatus() {
        return unlinkStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setJoinTips(String joinTips) {
        this.joinTips = joinTips;
    }

    public void setSurveyStatus(String surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    public void setUnlinkStatus(String unlinkStatus) {
        this.unlinkStatus = unlinkStatus;
    }
}
