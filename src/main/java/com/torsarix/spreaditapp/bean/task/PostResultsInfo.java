/*
 * Pairs a share type string with a ShareTypeNum of counts. shareNum stays null until setShareNum
 * runs, so code that reads counts through getShareNum must check for null first.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class PostResultsInfo extends RootRsp {
    private ShareTypeNum shareNum;
    private String shareType;

    public ShareTypeNum getShareNum() {
        return this.shareNum;
    }

    public String getShareType() {
        return this.shareType;
    }

    public void setShareNum(ShareTypeNum shareNum) {
        this.shareNum = shareNum;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
