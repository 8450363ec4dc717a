// Stand-in for small-video-record2 (not served): device checks.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase().contains("zte");
    }
}
