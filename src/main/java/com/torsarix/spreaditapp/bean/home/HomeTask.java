/*
 * Response data for a page of home-screen campaigns. It carries a list of TaskList entries and two
 * flags, with RootRsp as its base type. All values are filled through setters and read back
 * through getters.
 */
package com.torsarix.spreaditapp.bean.home;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.util.ArrayList;

public class HomeTask extends RootRsp {

    /**
     * Kept as a String rather than a boolean, so callers test its text.
     */
    private String hasNext;

    /**
     * Elements are ordered by their mapped status code through TaskList.compareTo whenever a
     * caller sorts this list.
     */
    private ArrayList<TaskList> campaignList;

    private String isOldAccount;

    public ArrayList<TaskList> getCampaignList() {
        return campaignList;
    }

    public String getHasNext() {
        return hasNext;
    }

    public String getIsOldAccount() {
        return isOldAccount;
    }

    public void setCampaignList(ArrayList<TaskList> campaignList) {
        this.campaignList = campaignList;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setIsOldAccount(String isOldAccount) {
        this.isOldAccount = isOldAccount;
    }

    @Override
    public String toString() {
        return "HomeTask{" +
                "hasNext='" + hasNext + '\'' +
                ", campaignList=" + campaignList + '\'' +
                ", isOldAccount=" + isOldAccount +
                '}';
    }
}
