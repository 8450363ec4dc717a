/*
 * Turns the app-wide activity lifecycle into two events. A callback registered on the Application
 * counts activities that have started but not yet stopped. It calls the listener's onForeground
 * when that count rises from 0 to 1 and onBackground when it falls back to 0.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundWatcher {

    private ForegroundListener listener;

    public void register(Application application, final ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // One callback object receives the lifecycle events of every activity in the app, so
            // this count is app-wide; each call to register adds another callback with its own
            // count.
            private int startedActivityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // Moving from activity A to B starts B (count 2) before A stops (count 1), so
                // navigating inside the app fires neither event.
                if (startedActivityCount == 1 && listener != null) {
                    listener.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0 && listener != null) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

}
