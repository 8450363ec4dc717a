// Stand-in for play-services-analytics (not served): sends a hit, tagged with the current screen, to the log;
// the screens of the screen views sent are kept in memory (newest last).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<String> screens = new ArrayList<>();
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        params.put("&cd", screenName);
        screens.add(screenName);
        Log.d("GoogleAnalytics", trackingId + " " + params);
    }
}
