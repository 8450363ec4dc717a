/*
 * Holds a user's bank details as a RootRsp subclass: account holder name, bank name, number and
 * id, plus seedId and aesIvString values. All fields are plain strings stored and returned
 * unchanged, with no default value.
 */
package com.torsarix.spreaditapp.bean.account;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class UserBankInfo extends RootRsp{
    private String seedId;
    private String aesIvString;

    /**
     * Accessors for userName appear before its declaration further down, which Java permits.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;
    private String bankName;
    private String bankNo;
    private String bankInfoId;

    public String getSeedId() {
        return seedId;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public String getAesIvString() {
        return aesIvString;
    }

    public void setAesIvString(String aesIvString) {
        this.aesIvString = aesIvString;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankInfoId() {
        return bankInfoId;
    }

    public void setBankInfoId(String bankInfoId) {
        this.bankInfoId = bankInfoId;
    }

    /**
     * Lists seedId, userName, bankName, bankNo and bankInfoId but leaves out aesIvString; fields
     * added later must be appended here by hand to show up.
     */
    @Override
    public String toString() {
        return "userBankInfo{" +
                "seedId='" + seedId + '\'' +
                ", userName='" + userName + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankNo='" + bankNo + '\'' +
                ", bankInfoId='" + bankInfoId + '\'' +
                '}';
    }
}
