// Stand-in for small-video-record2 (not served): there is no FFmpeg here, so initialize does nothing.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    public static void setVideoCachePath(String path) {
        new File(path).mkdirs();
    }

    public static void initialize(boolean debug, String logPath) {
    }
}
