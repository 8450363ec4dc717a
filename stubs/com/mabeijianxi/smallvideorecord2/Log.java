// Stand-in for small-video-record2 (not served): the library's logger.
package com.mabeijianxi.smallvideorecord2;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
