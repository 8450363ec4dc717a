// Stand-in for the Facebook SDK (not usable here without an app id): what the SDK logs.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
