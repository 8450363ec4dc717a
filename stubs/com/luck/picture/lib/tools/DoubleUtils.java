// Stand-in for PictureSelector 2.0.x (not served): tells a repeated tap within 800 ms.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public class DoubleUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }
}
