/*
 * Holds eight text fields describing one campaign, including the quota left, each with a plain
 * getter and setter. CampaignInfo holds one as campaignRef. It shares several field names with
 * TaskList but has no status mapping or ordering.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class CampaignRef extends RootRsp {

    private String brand;
    private String campaignImg;
    private String fileType;
    private String title;
    private String validity;
  private String socialType;
  private String reward;
  /**
   * Kept as text, so callers must parse it before comparing it with a number; an unset value stays
   * null.
   */
  private String quotaLeft;

  public String getBrand() {
    return brand;
  }

  public String getCampaignImg() {
    return campaignImg;
  }

  public String getFileType() {
    return fileType;
  }

  public String getQuotaLeft() {
    return quotaLeft;
  }

  public String getReward() {
    return reward;
  }

  public String getSocialType() {
    return socialType;
  }

  public String getTitle() {
    return title;
  }

  public String getValidity() {
    return validity;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setCampaignImg(String campaignImg) {
    this.campaignImg = campaignImg;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public void setQuotaLeft(String quotaLeft) {
    this.quotaLeft = quotaLeft;
  }

  public void setReward(String reward) {
    this.reward = reward;
  }

  public void setSocialType(String socialType) {
    this.socialType = socialType;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setValidity(String validity) {
    this.validity = validity;
  }
}
