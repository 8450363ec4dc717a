// Stand-in for small-video-record2 (not served): encoder settings, unused without its FFmpeg.
package com.mabeijianxi.smallvideorecord2.model;

public class VBRMode extends BaseMediaBitrateConfig {
    /**
     * Both arguments are dropped here; the library keeps them as the encoder's bitrates.
     */
    public VBRMode(int maxBitrate, int bitrate) {
    }
}
