/*
 * Holds the detail of one campaign as response data with RootRsp as its base type. It groups text
 * blocks, flags kept as strings, photo limits, hashtags, a CampaignRef summary, reward and join
 * objects, and several lists. No method computes anything: each getter returns the field as stored
 * and each setter replaces it. isNullTC, termsConditions and isIgStoryCampaign start as the empty
 * string, hasSubmitURL starts at 0, and every other field starts as null, so callers must
 * null-check any field that was never set.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

import java.util.ArrayList;
import java.util.List;

public class CampaignInfo extends RootRsp {

    private String campaignInfo;

    private String campaignReward;
    private String rewardInfo;
    private String actionsInfo;
    private String isOldAccount;
    /**
     * Starts as the empty string rather than null, so getIsNullTC returns "" until set. Calling
     * the setter with null still replaces it.
     */
    private String isNullTC = "";
    private String isFirst;
    /**
     * The time limit is kept as text, so callers must parse it if they need a number.
     */
    private String confirmTimeLimit;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<TodoInfo> toDoInfo;

    private String requireInfo;
    private String eventDetails;
    private String profileType;
    private String suggestedInfo;
    /**
     * The amount is stored as text, like the other money-related fields here.
     */
    private String penalityAmount;
    private String campaignType;
    private String hasMinimumSpending;
    private String minimumSpending;
    private String isProductCollected;
    private String isProductNeeded;
    private String isFillPersonalInfo;
    /**
     * A nested Require object, null until setRequireDic is called.
     */
    private Require requireDic;
    private PhotoCapInfo photoCapInfo;
    private String photoDirInfo;
    /**
     * photosMin and photosMax are strings, so any numeric check on a photo count must parse them
     * first.
     */
    private String photosMin;
    private String photosMax;
    /**
     * The only primitive field: it reads 0 when never set, never null.
     */
    private int hasSubmitURL;

    private String hashtagsInfo;
    /**
     * Holds the two string lists of HashtagsObj. hashtagsInfo above is a separate text field.
     */
    private HashtagsObj hashtagsObj;
    /**
     * A CampaignRef with its own brand, title, reward and quota values, kept apart from the
     * top-level fields of this class.
     */
    private CampaignRef campaignRef;
    /**
     * Holds a Remark object, null until setRewardDic is called.
     */
    private Remark rewardDic;
    private String fileType;
    private String commentInfo;
    /**
     * Explicitly null, so getJoinContent returns null until setJoinContent runs, and callers must
     * check it before reading its fields.
     */
    private JoinContent joinContent = null;
    private String isBindSocialMedia;
    /**
     * termsConditions and isIgStoryCampaign also start as the empty string instead of null.
     */
    private String termsConditions = "";
    private String isIgStoryCampaign = "";
    /**
     * The explicit null default matches an unset field, and the getter hands back the stored list
     * itself.
     */
    private List<String> unableCompaigns = null;//不可用列表

    public List<SocialShareInfo> getSocialShareInfo() {
        return socialShareInfo;
    }

    public void setSocialShareInfo(List<SocialShareInfo> socialShareInfo) {
        this.socialShareInfo = socialShareInfo;
    }

    /**
     * Declared after its accessors; the order of fields has no effect on behaviour.
     */
    private List<SocialShareInfo> socialShareInfo;//社交分享

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Holds a TaskStatus object, null until setTaskStatus is called.
     */
    private TaskStatus taskStatus;

    private ArrayList<PostResultsInfo> postResultsInfo;

    /**
     * The getter returns the same ArrayList instance that the setter stored, so changes through
     * either reference are shared.
     */
    private ArrayList<String> visualInfo;
    /**
     * A list of RestaurantInfos entries, which stays null, not empty, until setRestaurantInfos is
     * called.
     */
    private ArrayList<RestaurantInfos> restaurantInfos;

    public String getConfirmTimeLimit() {
        return confirmTimeLimit;
    }

    public void setConfirmTimeLimit(String confirmTimeLimit) {
        this.confirmTimeLimit = confirmTimeLimit;
    }

    public String getIsBindSocialMedia() {
        return isBindSocialMedia;
    }

    public void setIsBindSocialMedia(String isBindSocialMedia) {
        this.isBindSocialMedia = isBindSocialMedia;
    }

    public String getIsNullTC() {
        return isNullTC;
    }

    public void setIsNullTC(String isNullTC) {
        this.isNullTC = isNullTC;
    }

    public ArrayList<RestaurantInfos> getRestaurantInfos() {
        return restaurantInfos;
    }

    public void setRestaurantInfos(ArrayList<RestaurantInfos> restaurantInfos) {
        this.restaurantInfos = restaurantInfos;
    }

    public String getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(String eventDetails) {
        this.eventDetails = eventDetails;
    }

    public JoinContent getJoinContent() {
        return joinContent;
    }

    public void setJoinContent(JoinContent joinContent) {
        this.joinContent = joinContent;
    }

    public ArrayList<String> getVisualInfo() {
        return visualInfo;
    }

    public void setVisualInfo(ArrayList<String> visualInfo) {
        this.visualInfo = visualInfo;
    }

    public ArrayList<PostResultsInfo> getPostResultsInfo() {
        return postResultsInfo;
    }

    public void setPostResultsInfo(ArrayList<PostResultsInfo> postResultsInfo) {
        this.postResultsInfo = postResultsInfo;
    }

    public String getPhotoDirInfo() {
        return photoDirInfo;
    }

    public void setPhotoDirInfo(String photoDirInfo) {
        this.photoDirInfo = photoDirInfo;
    }

    /**
     * Returns an int, unlike the string flags beside it, so callers compare it numerically.
     */
    public int getHasSubmitURL() {
        return hasSubmitURL;
    }

    public void setHasSubmitURL(int hasSubmitURL) {
        this.hasSubmitURL = hasSubmitURL;
    }

    public HashtagsObj getHashtagsObj() {
        return hashtagsObj;
    }

    public void setHashtagsObj(HashtagsObj hashtagsObj) {
        this.hashtagsObj = hashtagsObj;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getCampaignInfo() {
        return campaignInfo;
    }

    public void setCampaignInfo(String campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public String getCampaignReward() {
        return campaignReward;
    }

    public void setCampaignReward(String campaignReward) {
        this.campaignReward = campaignReward;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public String getActionsInfo() {
        return actionsInfo;
    }

    public String getIsOldAccount() {
        return isOldAccount;
    }

    public void setIsOldAccount(String isOldAccount) {
        this.isOldAccount = isOldAccount;
    }

    public void setActionsInfo(String actionsInfo) {
        this.actionsInfo = actionsInfo;
    }

    public ArrayList<TodoInfo> getToDoInfo() {
        return toDoInfo;
    }

    public void setToDoInfo(ArrayList<TodoInfo> toDoInfo) {
        this.toDoInfo = toDoInfo;
    }

    public String getRequireInfo() {
        return requireInfo;
    }

    public void setRequireInfo(String requireInfo) {
        this.requireInfo = requireInfo;
    }

    public String getSuggestedInfo() {
        return suggestedInfo;
    }

    public void setSuggestedInfo(String suggestedInfo) {
        this.suggestedInfo = suggestedInfo;
    }

    public String getPenalityAmount() {
        return penalityAmount;
    }

    public void setPenalityAmount(String penalityAmount) {
        this.penalityAmount = penalityAmount;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public String getHasMinimumSpending() {
        return hasMinimumSpending;
    }

    public void setHasMinimumSpending(String hasMinimumSpending) {
        this.hasMinimumSpending = hasMinimumSpending;
    }

    public String getMinimumSpending() {
        return minimumSpending;
    }

    public void setMinimumSpending(String minimumSpending) {
        this.minimumSpending = minimumSpending;
    }

    public String getIsProductCollected() {
        return isProductCollected;
    }

    public void setIsProductCollected(String isProductCollected) {
        this.isProductCollected = isProductCollected;
    }

    public String getIsProductNeeded() {
        return isProductNeeded;
    }

    public void setIsProductNeeded(String isProductNeeded) {
        this.isProductNeeded = isProductNeeded;
    }

    public String getIsFillPersonalInfo() {
        return isFillPersonalInfo;
    }

    public void setIsFillPersonalInfo(String isFillPersonalInfo) {
        this.isFillPersonalInfo = isFillPersonalInfo;
    }

    public Require getRequireDic() {
        return requireDic;
    }

    public void setRequireDic(Require requireDic) {
        this.requireDic = requireDic;
    }

    public PhotoCapInfo getPhotoCapInfo() {
        return photoCapInfo;
    }

    public void setPhotoCapInfo(PhotoCapInfo photoCapInfo) {
        this.photoCapInfo = photoCapInfo;
    }

    public String getPhotosMin() {
        return photosMin;
    }

    public void setPhotosMin(String photosMin) {
        this.photosMin = photosMin;
    }

    public String getPhotosMax() {
        return photosMax;
    }

    public void setPhotosMax(String photosMax) {
        this.photosMax = photosMax;
    }

    public String getHashtagsInfo() {
        return hashtagsInfo;
    }

    public void setHashtagsInfo(String hashtagsInfo) {
        this.hashtagsInfo = hashtagsInfo;
    }


    public CampaignRef getCampaignRef() {
        return campaignRef;
    }

    public void setCampaignRef(CampaignRef campaignRef) {
        this.campaignRef = campaignRef;
    }

    public Remark getRewardDic() {
        return rewardDic;
    }

    public void setRewardDic(Remark rewardDic) {
        this.rewardDic = rewardDic;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getIsIgStoryCampaign() {
        return isIgStoryCampaign;
    }

    public void setIsIgStoryCampaign(String isIgStoryCampaign) {
        this.isIgStoryCampaign = isIgStoryCampaign;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    /**
     * Returns the list passed to the setter, or null if the setter was never called.
     */
    public List<String> getUnableCompaigns() {
        return unableCompaigns;
    }

    public void setUnableCompaigns(List<String> unableCompaigns) {
        this.unableCompaigns = unableCompaigns;
    }
}
