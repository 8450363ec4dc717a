/*
 * Logs each uncaught exception and records it to Firebase Crashlytics as a non-fatal. When the
 * crash is on the main thread, the handler re-enters the main looper so the process keeps handling
 * messages, and further crashes from that loop are reported the same way. installHandler works on
 * the instance returned by getInstance.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashHandler {
    private static CrashHandler instance;
    private static Context appContext;
    private CrashHandler() {}

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static field holds no activity.
            appContext = context.getApplicationContext();
            instance = new CrashHandler();
        }
        return instance;
    }

    // Keeps the main looper running after an uncaught exception, reporting every further crash
    private void keepLooperAlive(Throwable e) {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable t) {
                reportCrash(t);
            }
        }
    }

    public void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                LogUtils.logDebug("uncaughtException-->" + e);
                reportCrash(e);
                // A background thread ends after its crash is reported, and only the main thread
                // keeps running its message loop.
                if (thread == Looper.getMainLooper().getThread()) {
                    keepLooperAlive(e);
                }
            }
        });
    }

    private void reportCrash(Throwable t) {
        //non-fatal crash
        FirebaseCrashlytics cr = FirebaseCrashlytics.getInstance();
        cr.recordException(t);
    }

}
