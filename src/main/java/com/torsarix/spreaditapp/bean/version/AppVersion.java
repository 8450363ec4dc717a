/*
 * Carries update details for the app: whether the update is forced, its log text and its time. All
 * are strings that start null.
 */
package com.torsarix.spreaditapp.bean.version;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class AppVersion extends RootRsp {
    /**
     * A text flag, not a boolean, so deciding whether an update is forced means callers must
     * compare this string themselves.
     */
    private String isForceUpdate;
    private String updateLog;
    private String updateTime;

    public String getIsForceUpdate() {
        return this.isForceUpdate;
    }

    public String getUpdateLog() {
        return this.updateLog;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
