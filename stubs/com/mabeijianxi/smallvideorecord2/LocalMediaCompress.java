// Stand-in for small-video-record2 (not served): compression needs its FFmpeg build, which can't be had
// here, so an existing file is handed on as it is.
package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        String path = config.getVideoPath();
        return new OnlyCompressOverBean(path != null && new File(path).isFile(), path);
    }
}
