// Stand-in for small-video-record2 (not served): encoder settings, unused without its FFmpeg.
package com.mabeijianxi.smallvideorecord2.model;

public class CBRMode extends BaseMediaBitrateConfig {
    public CBRMode(int bufSize, int bitrate) {
    }
}
