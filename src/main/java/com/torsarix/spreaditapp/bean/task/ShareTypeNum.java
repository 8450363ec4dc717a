/*
 * Holds five engagement counts for a share (posts, likes, comments, replies and impressions), all
 * as strings.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class ShareTypeNum extends RootRsp {
    /**
     * The counts are text and nothing here parses them. commentNum, likeNum and postNum start
     * null, while impressionsNum and repliesNum start as "".
     */
    private String commentNum;
    private String impressionsNum = "";
    private String likeNum;
    private String postNum;
    private String repliesNum = "";

    public String getCommentNum() {
        return this.commentNum;
    }

    public String getImpressionsNum() {
        return this.impressionsNum;
    }

    public String getLikeNum() {
        return this.likeNum;
    }

    public String getPostNum() {
        return this.postNum;
    }

    public String getRepliesNum() {
        return this.repliesNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Storing null here overrides the empty-string default, so getImpressionsNum can then return
     * null.
     */
    public void setImpressionsNum(String impressionsNum) {
        this.impressionsNum = impressionsNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public void setRepliesNum(String repliesNum) {
        this.repliesNum = repliesNum;
    }
}
