/*
 * Holds the account summary returned by the network layer as a RootRsp subclass: profile, tier,
 * earnings, withdrawal settings, contact and social names, PayPal details and a nested
 * UserBankInfo. Every value except userBankInfo is a String, and the class does no parsing or
 * checking, so callers must convert amounts and flags themselves. Some fields start as "" and
 * others as null, so unset values can be either, depending on the field.
 */
package com.torsarix.spreaditapp.bean.account;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class AccountInfo extends RootRsp{
    private String userName;
    private String userImg;
    private String userTier;
    /**
     * Starts as "" rather than null, like credibility, withdrawalType, isFillPersonalInfo and
     * isBindSocialMedia, so these getters return empty text until set.
     */
    private String averageQuality = "";
    private String credibility = "";
    private String baseRate;
    private String balance;
    private String totalEarned;
    private String totalWithdrawal;

    /**
     * Reads a field declared further down; Java allows field declarations after the methods that
     * use them.
     */
    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Declared between accessors; moving these declarations changes nothing at run time.
     */
    private String lineId;
    private String contactNumber;

    /**
     * Minimum cashout amount kept as text; compare it numerically only after parsing.
     */
    public String getCashoutMin() {
        return cashoutMin;
    }

    public void setCashoutMin(String cashoutMin) {
        this.cashoutMin = cashoutMin;
    }

    /**
     * Unlike the defaulted fields above, these start as null when not supplied.
     */
    private String cashoutMin;
    private String factorage;
    private String withdrawalType = "";
    /**
     * Explicitly null until set; callers must check before reading bank fields through it.
     */
    private UserBankInfo userBankInfo = null;
    /**
     * Yes/no style values kept as strings; callers compare text, and "" means nothing was set.
     */
    private String isFillPersonalInfo = "";
    private String isBindSocialMedia = "";
    private String spraditIgName;
    private String spraditFbName;
    private String baseRateIns;
    private String baseRateFac;
    /**
     * Text value with no default, so null means absent.
     */
    private String showHobuy;
    private String paypalEmail;
    private String paypalLoginUrl;

    public String getUserName() {
        return userName;
    }

    public String getUserTier() {
        return userTier;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTier(String userTier) {
        this.userTier = userTier;
    }

    public String getShowHobuy() {
        return showHobuy;
    }

    public void setShowHobuy(String showHobuy) {
        this.showHobuy = showHobuy;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public String getPaypalLoginUrl() {
        return paypalLoginUrl;
    }

    public void setPaypalLoginUrl(String paypalLoginUrl) {
        this.paypalLoginUrl = paypalLoginUrl;
    }

    public String getBaseRateFac() {
        return baseRateFac;
    }

    public void setBaseRateFac(String baseRateFac) {
        this.baseRateFac = baseRateFac;
    }

    public String getBaseRateIns() {
        return baseRateIns;
    }

    public void setBaseRateIns(String baseRateIns) {
        this.baseRateIns = baseRateIns;
    }

    public String getSpraditIgName() {
        return spraditIgName;
    }

    public String getSpraditFbName() {
        return spraditFbName;
    }

    public void setSpraditIgName(String spraditIgName) {
        this.spraditIgName = spraditIgName;
    }

    public void setSpraditFbName(String spraditFbName) {
        this.spraditFbName = spraditFbName;
    }

    public String getIsBindSocialMedia() {
        return isBindSocialMedia;
    }

    public void setIsBindSocialMedia(String isBindSocialMedia) {
        this.isBindSocialMedia = isBindSocialMedia;
    }

    public String getIsFillPersonalInfo() {
        return isFillPersonalInfo;
    }

    public void setIsFillPersonalInfo(String isFillPersonalInfo) {
        this.isFillPersonalInfo = isFillPersonalInfo;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getAverageQuality() {
        return averageQuality;
    }

    public void setAverageQuality(String averageQuality) {
        this.averageQuality = averageQuality;
    }

    public String getCredibility() {
        return credibility;
    }

    public void setCredibility(String credibility) {
        this.credibility = credibility;
    }

    public String getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(String baseRate) {
        this.baseRate = baseRate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalEarned() {
        return totalEarned;
    }

    public void setTotalEarned(String totalEarned) {
        this.totalEarned = totalEarned;
    }

    public String getTotalWithdrawal() {
        return totalWithdrawal;
    }

    public void setTotalWithdrawal(String totalWithdrawal) {
        this.totalWithdrawal = totalWithdrawal;
    }


    /**
     * Kept as text like balance and the totals; no arithmetic happens in this class.
     */
    public String getFactorage() {
        return factorage;
    }

    public void setFactorage(String factorage) {
        this.factorage = factorage;
    }

    /**
     * Defaults to "", so an unset withdrawal type is an empty string rather than null.
     */
    public String getWithdrawalType() {
        return withdrawalType;
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }

    public UserBankInfo getUserBankInfo() {
        return userBankInfo;
    }

    public void setUserBankInfo(UserBankInfo userBankInfo) {
        this.userBankInfo = userBankInfo;
    }
}
