/*
 * Flat message record that covers several kinds of message in one class: general fields such as
 * type, unread count, send time and title, campaign fields, transaction fields, and text, image
 * and jType fields. It implements Parcelable so instances can travel in an Intent or Bundle;
 * writeToParcel and the Parcel constructor, reached through CREATOR, move all sixteen fields in
 * one fixed order.
 */
package com.torsarix.spreaditapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBean implements Parcelable {
    /**
     * The only int field; it is written and read first in the parcel with writeInt and readInt.
     */
    private int msgType;
    /**
     * Held as a string, like the times and the money amount below, so arithmetic needs parsing
     * first.
     */
    private String unreadNum;
    private String sendTime;
    private String msgTitle;
    private String timestamp;
    private String campaignId;
    private String campaignTitle;
    private String campaignStatus;
    private String title;
    private String msgId;
    private String transTime;
    private String transMoney;
    private String transType;
    private String msgText;
    private String msgImg;
    private String jType;

    /**
     * Builds a message with every field set from the given values.
     */
    public MessageBean(int msgType, String unreadNum, String sendTime, String msgTitle, String timestamp, String campaignId, String campaignTitle, String campaignStatus, String title, String msgId, String transTime, String transMoney, String transType, String msgText, String msgImg, String jType) {
        // Argument order follows the field order, which is also the parcel order.
        this.msgType = msgType;
        this.unreadNum = unreadNum;
        this.sendTime = sendTime;
        this.msgTitle = msgTitle;
        this.timestamp = timestamp;
        this.campaignId = campaignId;
        this.campaignTitle = campaignTitle;
        this.campaignStatus = campaignStatus;
        this.title = title;
        this.msgId = msgId;
        this.transTime = transTime;
        this.transMoney = transMoney;
        this.transType = transType;
        this.msgText = msgText;
        this.msgImg = msgImg;
        this.jType = jType;
    }

    /**
     * Leaves every string null and msgType at 0 until setters fill them.
     */
    public MessageBean() {
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignStatus() {
        return campaignStatus;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgImg() {
        return msgImg;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransType() {
        return transType;
    }

    public String getUnreadNum() {
        return unreadNum;
    }

    public String getjType() {
        return jType;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignStatus(String campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setUnreadNum(String unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setjType(String jType) {
        this.jType = jType;
    }

    /**
     * Prints only the first four fields and labels them Message, the name of the list class, not
     * MessageBean.
     */
    @Override
    public String toString() {
        return "Message{" +
                "msgType=" + msgType +
                ", unreadNum='" + unreadNum + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                '}';
    }

    /**
     * Zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in MessageBean(Parcel) exactly: every entry after
     * msgType is a string, so swapping two would silently move values into the wrong fields rather
     * than fail. A new field needs a line in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeString(this.unreadNum);
        dest.writeString(this.sendTime);
        dest.writeString(this.msgTitle);
        dest.writeString(this.timestamp);
        dest.writeString(this.campaignId);
        dest.writeString(this.campaignTitle);
        dest.writeString(this.campaignStatus);
        dest.writeString(this.title);
        dest.writeString(this.msgId);
        dest.writeString(this.transTime);
        dest.writeString(this.transMoney);
        dest.writeString(this.transType);
        dest.writeString(this.msgText);
        dest.writeString(this.msgImg);
        dest.writeString(this.jType);
    }

    /**
     * Reads the sixteen values in the order writeToParcel wrote them; a parcel from any other
     * writer gives misassigned fields.
     */
    protected MessageBean(Parcel in) {
        this.msgType = in.readInt();
        this.unreadNum = in.readString();
        this.sendTime = in.readString();
        this.msgTitle = in.readString();
        this.timestamp = in.readString();
        this.campaignId = in.readString();
        this.campaignTitle = in.readString();
        this.campaignStatus = in.readString();
        this.title = in.readString();
        this.msgId = in.readString();
        this.transTime = in.readString();
        this.transMoney = in.readString();
        this.transType = in.readString();
        this.msgText = in.readString();
        this.msgImg = in.readString();
        this.jType = in.readString();
    }

    /**
     * Required by Parcelable: Android looks up this public static field to rebuild instances
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for arrays of parcelled messages.
            return new MessageBean[size];
        }
    };
}
