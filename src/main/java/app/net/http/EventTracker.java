package app.net.http;

import com.torsarix.spreaditapp.util.LogUtils;

import java.util.Arrays;

/**
 * Notes which API calls a screen is waiting on and how they ended; it only logs.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs the codes and keeps no state, so later success or failure calls are not matched to
     * them.
     */
    public void track(String... codes) {
        LogUtils.logDebug("track " + Arrays.toString(codes));
    }

    public void trackSuccess() {
        LogUtils.logDebug("track success");
    }

    public void trackFailure() {
        LogUtils.logDebug("track failure");
    }
}
