/*
 * Reads the app's version name from the package manager, and the OS release and Android ID from
 * the system, putting a fallback in place of null or failure.
 */
package app.net.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.config2.AppConfig;

/**
 * Device and app values sent with requests; never null, since they become headers and form values.
 */
public class AppInfoUtil {

    public static String getVersionName(Context context) {
        try {
            // Any exception from the package lookup, not only a missing package, falls back to
            // AppConfig.VERSION_NAME.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : AppConfig.VERSION_NAME;
        } catch (Exception e) {
            return AppConfig.VERSION_NAME;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getOsName() {
        // With an unknown release this gives "Android " with a trailing space.
        return "Android " + getSystemVersion();
    }
}
