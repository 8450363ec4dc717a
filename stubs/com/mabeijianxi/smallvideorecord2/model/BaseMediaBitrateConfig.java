// Stand-in for small-video-record2 (not served): encoder settings, unused without its FFmpeg.
package com.mabeijianxi.smallvideorecord2.model;

public abstract class BaseMediaBitrateConfig {
    public BaseMediaBitrateConfig setVelocity(String velocity) {
        return this;
    }
}
