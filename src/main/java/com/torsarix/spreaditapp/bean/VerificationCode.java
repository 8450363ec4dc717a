/*
 * Plain holder for a single picVerifyCode string, set and read through its setter and getter.
 */
package com.torsarix.spreaditapp.bean;

public class VerificationCode {

    private String picVerifyCode;

    public String getPicVerifyCode() {
        return picVerifyCode;
    }

    public void setPicVerifyCode(String picVerifyCode) {
        this.picVerifyCode = picVerifyCode;
    }
}
