/*
 * Carries one balance transaction as a RootRsp subclass: title, account, content, amount,
 * factorage, time, status and decline reason as strings, plus two int codes. The class only stores
 * and returns values and does no formatting or arithmetic, so callers must parse money and
 * factorage before computing with them.
 */
package com.torsarix.spreaditapp.bean.account;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class BalanceRecord extends RootRsp{
    private String transactionTitle;
    private String transactionAccount;
    private String transactionContent;
    private String money;
    private String factorage;
    private String time;
    /**
     * Null unless set; the class does not check whether it fits the status.
     */
    private String declineReason;
    /**
     * Int code that defaults to 0 when never set; the values it can take are not defined in this
     * class.
     */
    private int transactionInOrOut;
    /**
     * Status is a String while the type below is an int, so the two need different comparisons.
     */
    private String transactionStatus;
    /**
     * Int code, 0 when never set, same as transactionInOrOut.
     */
    private int transactionType;

    public String getTransactionTitle() {
        return transactionTitle;
    }

    public void setTransactionTitle(String transactionTitle) {
        this.transactionTitle = transactionTitle;
    }

    public String getTransactionAccount() {
        return transactionAccount;
    }

    public void setTransactionAccount(String transactionAccount) {
        this.transactionAccount = transactionAccount;
    }

    public String getTransactionContent() {
        return transactionContent;
    }

    public void setTransactionContent(String transactionContent) {
        this.transactionContent = transactionContent;
    }

    /**
     * Amount kept as text; parse before summing or comparing.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFactorage() {
        return factorage;
    }

    public void setFactorage(String factorage) {
        this.factorage = factorage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }

    public int getTransactionInOrOut() {
        return transactionInOrOut;
    }

    public void setTransactionInOrOut(int transactionInOrOut) {
        this.transactionInOrOut = transactionInOrOut;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }
}
