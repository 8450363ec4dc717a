// Stand-in for the Facebook SDK (events go to Facebook's servers): logs app events when FacebookSdk's
// APP_EVENTS logging is on.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * This only logs; the SDK sends events to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEventsLogger", eventName + " " + parameters);
        }
    }
}
