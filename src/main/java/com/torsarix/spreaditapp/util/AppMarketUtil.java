/*
 * Helpers for the app's foreground state and for app-market links. init registers one lifecycle
 * callback that counts started activities and remembers the resumed one. isAppForeground and
 * isClipboardCopyAllowed read those two static fields, so both return false until init has run.
 * The other methods build intents for a market page or the app's settings screen.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * App-market and app-state helpers. init registers activity lifecycle callbacks that track the
 * started activities and the resumed one.
 */
public class AppMarketUtil {

    /**
     * Goes up on each start and down on each stop, so it counts the activities currently started;
     * for example A starts (1), B starts (2), A stops (1).
     */
    private static int startedCount;
    /**
     * Cleared on pause only if the paused activity is still this one, so a late pause from an
     * older activity does not wipe a newer resumed one.
     */
    private static Activity resumedActivity;

    /**
     * Must be called once; each call registers another callback, and each extra callback counts
     * every start and stop again.
     */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    /**
     * True when some installed app handles market links.
     */
    public static boolean isMarketAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Every live activity listens to the clipboard; only the one in front reports a copy.
     */
    public static boolean isClipboardCopyAllowed(Activity activity) {
        // Identity comparison: true only for the exact activity instance that is resumed now.
        return activity != null && activity == resumedActivity;
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The outcome arrives in that activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return ShareHelper.isAppInstalled(context, packageName);
    }

    /**
     * Opens the app's market page, in the given market app when marketPackage is set.
     */
    public static void launchAppDetail(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // NEW_TASK is needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPackage != null) {
            // Restricts the intent to that market app; if no installed app can handle it,
            // startActivity throws ActivityNotFoundException.
            intent.setPackage(marketPackage);
        }
        context.startActivity(intent);
    }
}
