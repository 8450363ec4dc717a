/*
 * Records uncaught exceptions for the app. init installs the shared instance as the default
 * uncaught-exception handler, keeps the previous one, and picks a crash directory on external
 * storage or in the app's files directory. When a thread dies, uncaughtException first runs the
 * optional CrashCallback on a new Looper thread. It then logs any extra key/value info plus the
 * full cause chain and writes the same text to a timestamped file. Finally it waits two seconds,
 * hands the throwable to the previous handler and kills the process. init must run before a crash
 * for anything to be recorded, and later init calls are ignored.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的异常处理器
    private static CrashHandler2 INSTANCE;

    /**
     * Absolute path chosen by init; it stays null when no directory could be found, which turns
     * off file writing in saveCrashInfo.
     */
    private String crashDir;
    private boolean initialized = false;
    /**
     * Copy of the callback's extra info taken during init; later changes on the callback side are
     * not seen unless setExtraInfo is called again.
     */
    private Map<String, String> extraInfo;

    private CrashCallback callback;
    /**
     * Forms the timestamp part of each crash file name, so two crashes in the same second map to
     * one name and the later write replaces the earlier file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);


    public interface CrashCallback{
        void onCrash();

        Map<String,String> getExtraInfo();
    }

    private File getSdCardDir() {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            LogUtils.logInfo("The SD card does not exist or is not mounted.");
            return null;
        }
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            handleException(ex);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LogUtils.logDebug(e.getMessage());
            }
            defaultHandler.uncaughtException(thread, ex);
            Process.killProcess(Process.myPid());
        }
    }

    public static CrashHandler2 getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashHandler2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashHandler2();
                }
            }
        }
        return INSTANCE;
    }

    private PackageInfo collectPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logDebug("collectDeviceInfo Exception:" + e.getMessage());
            return null;
        }
    }

    public void init(Context context,CrashCallback callback) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.callback = callback;
        if(callback != null) {
            Map<String,String> extraInfo = callback.getExtraInfo();
            if(extraInfo != null) {
                setExtraInfo(extraInfo);
            }
        }
        // The current default is saved before it is replaced, so uncaughtException can pass each
        // crash on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Uses the package-named folder on external storage when mounted, else the internal files
        // directory; getCrashDir gives null if the folder can't be made.
        File crashDir = isSdCardMounted() ? getCrashDir(context.getPackageName()) : context.getFilesDir();
        if (crashDir != null) {
            this.crashDir = crashDir.getAbsolutePath();
        }
        if (crashDir != null && (!crashDir.exists() || crashDir.isDirectory())) {
            if (crashDir.mkdirs()) {
                LogUtils.logInfo("Create crashDir success.");
            }
        }
    }

    /**
     * Copies the entries into a new HashMap, replacing any earlier extra info; the argument must
     * be non-null.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = new HashMap<>();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            this.extraInfo.put(key, val);
        }
    }

    private File getCrashDir(String packageName) {
        File sdDir = getSdCardDir();
        if (sdDir != null) {
            File crashDir = new File(sdDir.getAbsolutePath() + File.separator + packageName);
            if (crashDir.exists() || crashDir.mkdirs()) {
                return crashDir;
            }
        }
        return null;
    }

    /**
     * Looper.prepare gives the callback thread its own message queue, so onCrash can use APIs that
     * need a Looper, and Looper.loop keeps that thread alive. The file is written on the crashing
     * thread without waiting for the callback, and extra info is included only when a callback was
     * given.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        if(callback != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    callback.onCrash();
                    Looper.loop();
                }
            }).start();
            saveCrashInfo(ex,extraInfo);
        }else {
            saveCrashInfo(ex, null);
        }
        return true;
    }

    /**
     * Puts versionName and versionCode in the map when the package info is found, then every
     * declared field of Build read by reflection as a string; a field whose read or toString
     * throws is logged and skipped.
     */
    Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> miniInfo = new HashMap<>();
        PackageInfo packageInfo = collectPackageInfo(context);
        if (packageInfo != null) {
            String versionName = packageInfo.versionName;
            String versionCode = String.valueOf(packageInfo.versionCode);
            miniInfo.put("versionName", versionName);
            miniInfo.put("versionCode", versionCode);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                miniInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtils.logDebug("collectDeviceInfo Exception:" + e.getMessage());
            }
        }
        return miniInfo;
    }

    /**
     * Writes key=value lines for the extra info, then the stack trace of ex and of each cause in
     * turn, and logs the whole text. The file is written only while external storage reports
     * mounted and crashDir is set; an IOException is logged and dropped.
     */
    private void saveCrashInfo(Throwable ex,Map<String,String> extraInfo) {
        StringBuilder strBuilder = new StringBuilder();//用于存储设备信息和异常信息
        if(extraInfo != null && !extraInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                strBuilder.append(key).append("=").append(value).append("\n");
            }
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        strBuilder.append(writer.toString());
        LogUtils.logInfo(strBuilder.toString());
        try {
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + ".txt";
            if (crashDir != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(crashDir);
                if (!dir.exists() && !dir.mkdirs()) {
                    LogUtils.logInfo("create crash file failed");
                    return;
                }
                FileOutputStream fos = new FileOutputStream(crashDir + File.separator + fileName);
                fos.write(strBuilder.toString().getBytes());
                fos.close();
                LogUtils.logInfo("saveCatchInfoToFile success:" + this.crashDir + File.separator + fileName);
            }
        } catch (IOException e) {
            LogUtils.logDebug("saveCatchInfoToFile Exception:" + e.getMessage());
        }
    }

}
