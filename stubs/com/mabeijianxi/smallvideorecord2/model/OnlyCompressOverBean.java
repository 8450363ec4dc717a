// Stand-in for small-video-record2 (not served): the outcome of a compression. No thumbnail is made here.
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private final boolean succeed;
    private final String videoPath;

    public OnlyCompressOverBean(boolean succeed, String videoPath) {
        this.succeed = succeed;
        this.videoPath = videoPath;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Always null here; the library gives the path of the thumbnail it makes.
     */
    public String getPicPath() {
        return null;
    }
}
