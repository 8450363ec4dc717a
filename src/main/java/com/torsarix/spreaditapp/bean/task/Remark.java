/*
 * Carries three separate strings, a remark plus reward content and a reward tip, and each is null
 * until its setter runs.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class Remark extends RootRsp {
    private String remark;
    /**
     * No method here joins or checks the reward fields against each other, so either can be set
     * without the other.
     */
    private String rewardContent;
    private String rewardTip;

    public String getRemark() {
        return this.remark;
    }

    public String getRewardContent() {
        return this.rewardContent;
    }

    public String getRewardTip() {
        return this.rewardTip;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setRewardTip(String rewardTip) {
        this.rewardTip = rewardTip;
    }
}
