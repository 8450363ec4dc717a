// Stand-in for Tencent Bugly's crash reporting: the real SDK sends reports to its own servers, which can't be had
// here (and must not be reached from tests). It only notes that reporting was set up.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    /**
     * debug is ignored here; Bugly uses it to turn on its debug logging.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting set up for " + appId);
    }
}
