/*
 * Generic response holder extending RootRsp that carries a one-line text result, a payload of type
 * T in message, and a DYNAMIC_TOKEN string, each set and read only through plain accessors with no
 * checks.
 */
package com.torsarix.spreaditapp.network.base;

/**
 * 網路回覆的基石
 * 參數統一，一行式的文字繫於 result 之中，物件繫於 message
 */
public class BaseResponse<T> extends RootRsp {

    /**
     * 文字結果
     */
    protected String result;
    /**
     * 回傳的物件
     */
    protected T message;
    protected String DYNAMIC_TOKEN;

    public String getDYNAMIC_TOKEN() {
        return DYNAMIC_TOKEN;
    }

    public T getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setDYNAMIC_TOKEN(String DYNAMIC_TOKEN) {
        this.DYNAMIC_TOKEN = DYNAMIC_TOKEN;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
