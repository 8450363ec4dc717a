/*
 * Generic response holder with its own field set: a return code and message as strings, an access
 * token, a list of Function entries and a payload of type T. Every field is private, reached only
 * through plain accessors, and stays null until set.
 */
package com.torsarix.spreaditapp.network.base;

import java.util.List;

public class ContentResponse<T> extends RootRsp {
    private String rtnCode;
    private String rtnMsg;
    private String accessToken;
    private List<Function> functions;
    private T content;

    public String getAccessToken() {
        return accessToken;
    }

    public T getContent() {
        return content;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public String getRtnCode() {
        return rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }
}
