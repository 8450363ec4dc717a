/*
 * Response data that adds a hobuyUrl, a param, a uniqueCode and an appType, all strings, to
 * whatever RootRsp carries. Getters and setters only; no values are checked or combined here.
 */
package com.torsarix.spreaditapp.bean;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class HoBuy extends RootRsp {
    private String hobuyUrl;
    private String param;
    private String uniqueCode;
    private String appType;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getHobuyUrl() {
        return hobuyUrl;
    }

    public void setHobuyUrl(String hobuyUrl) {
        this.hobuyUrl = hobuyUrl;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}
