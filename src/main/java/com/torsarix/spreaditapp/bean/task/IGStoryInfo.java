/*
 * Holds a text flag, igBusinessOk, and a list of StoryInfo entries. Each entry gives one story's
 * caption, creation time, media type and three URLs, all as strings. Unlike most types here, it
 * does not extend RootRsp.
 */
package com.torsarix.spreaditapp.bean.task;

import java.util.List;

public class IGStoryInfo {
    private String igBusinessOk;
    private List<StoryInfo> stories;

    public String getIgBusinessOk() {
        return igBusinessOk;
    }

    public List<StoryInfo> getStories() {
        return stories;
    }

    public void setIgBusinessOk(String igBusinessOk) {
        this.igBusinessOk = igBusinessOk;
    }

    public void setStories(List<StoryInfo> stories) {
        this.stories = stories;
    }

    /**
     * An inner class, not a static one: each StoryInfo is tied to an IGStoryInfo instance, so
     * outside code must create it with outer.new StoryInfo().
     */
    public class StoryInfo {
        private String caption;
        /**
         * Kept as a string; no date parsing happens in this class.
         */
        private String createTime;
        private String mediaType;
        private String mediaUrl;
        private String storyUrl;
        private String thumbnailUrl;

        public String getCaption() {
            return caption;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getStoryUrl() {
            return storyUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public void setStoryUrl(String storyUrl) {
            this.storyUrl = storyUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}
