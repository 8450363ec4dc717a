// Stand-in for the Facebook SDK (not usable here without an app id): event parameter names.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_DESCRIPTION = "fb_description";
}
