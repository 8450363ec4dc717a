/*
 * A process-wide Application that sets up shared services once in onCreate and exposes its
 * instance through a static getter. onCreate configures the HTTP client and the preference store
 * name. It then runs a reflective clipboard hook, Bugly crash reporting, Facebook SDK logging,
 * AppMarketUtil and a foreground watcher, and installs CrashHandler last. The class also lazily
 * creates and caches the Google Analytics tracker that BaseActivity uses, along with the status
 * bar height.
 */
package com.torsarix.spreaditapp.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.selmedor.okhttplibrary.util.HttpUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.AppForegroundWatcher;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.CrashHandler;
import com.torsarix.spreaditapp.util.CrashHandler2;
import com.torsarix.spreaditapp.util.DateTimeUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.ToastManager;
import app.net.http.AppInfoUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TorsarixApplication extends Application {

    /**
     * Assigned at the start of onCreate. getInstance returns null before that.
     */
    private static TorsarixApplication instance;

    private Tracker tracker;

    // Cached status bar height; -1 until it is first computed.
    private int statusBarHeight = -1;

    public static TorsarixApplication getInstance() {
        return instance;
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Registers CrashHandler2 with a callback that adds the current time, version name and OS name
     * to each crash report.
     */
    private void initLogReporter() {
        CrashHandler2.CrashCallback callback = new CrashHandler2.CrashCallback() {
            @Override
            public Map<String, String> getExtraInfo() {
                Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put("time", DateTimeUtils.getCurrentDateTime());
                extraInfo.put("app version", AppInfoUtil.getVersionName(instance));
                extraInfo.put("操作系统", AppInfoUtil.getOsName());
                return extraInfo;
            }

            @Override
            public void onCrash() {
                ToastManager.getInstance().showToast(TorsarixApplication.this, "");
            }
        };

        CrashHandler2.getInstance().init(AppAccessor.getApplication(), callback);
    }

    private void initSecClipboard() {
        try {
            // Looks up a class by name and calls its static getInstance(Context) with this
            // application.
            Class clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method declaredMethod = clazz.getDeclaredMethod("getInstance", Context.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke((Object) null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initFacebook() {
        // Turns on Facebook SDK debug mode and logging of app events.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private void initFont() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("font/Inter-Medium.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    private void initHttp() {
        // Sets read and write timeouts of 60 * 1000L = 60000 ms and cookie management, then builds
        // the client as the last call in the chain.
        HttpUtil.getInstance()
                .setReadTimeout(60 * 1000L)
                .setWriteTimeout(60 * 1000L)
                .autoManagerCookies()
                .buildOkHttpClient();
    }

    private void initSharedPrefs() {
        // Runs second in onCreate, before the foreground watcher writes badgeCount through the
        // same store.
        PreferenceStore.getInstance().setPrefsName("SPREATIT.NAME");
    }

    /**
     * Synchronized, so concurrent first calls create only one tracker. Later calls return the
     * cached instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance((Context) TorsarixApplication.this);
            tracker = analytics.newTracker("UA-XXXXXXXXX-X");
        }

        return tracker;
    }

    public int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            // Setting 0 before the lookup caches the fallback. Below API 21, or when the resource
            // is missing, later calls return 0 without looking again.
            statusBarHeight = 0;
            if (Build.VERSION.SDK_INT >= 21) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
        }

        return statusBarHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps, so any code they run can reach getInstance.
        instance = this;
        initHttp();
        initSharedPrefs();
        initSecClipboard();
        initCrashReport();
        initFacebook();

        AppMarketUtil.init(getApplicationContext());

        // Both transitions reset the stored badgeCount to 0.
        new AppForegroundWatcher().register(this, new AppForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                PreferenceStore.getInstance().putValue(getApplicationContext(), "badgeCount", Integer.valueOf(0));
            }

            @Override
            public void onBackground() {
                PreferenceStore.getInstance().putValue(getApplicationContext(), "badgeCount", Integer.valueOf(0));
            }
        });

        // Runs after every other setup step in onCreate.
        CrashHandler.getInstance(this).installHandler();
    }

}
