/*
 * Static wrappers over android.util.Log that print only while one global flag is on. They put a
 * placeholder in place of a null or empty message and tag each line with the class, method and
 * line that called the logger.
 */
package com.selmedor.okhttplibrary.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LogUtil {
    /**
     * On by default; HttpUtil.isCanPrintLog switches it through setCanPrintLog.
     */
    private static boolean canPrintLog = true;

    public static void d(String message) {
        if (canPrintLog) {
            Log.d(generateTag(), TextUtils.isEmpty(message) ? "null debug message" : message);
        }
    }

    public static void e(String message) {
        if (canPrintLog) {
            Log.e(generateTag(), TextUtils.isEmpty(message) ? "null error message" : message);
        }
    }

    /**
     * 输出LOG的标签
     */
    private static String generateTag() {
        //0是getThreadStack的调用
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        // Index 4 is taken because frames 2 and 3 are generateTag and the public log method, so
        // frame 4 is the code that called LogUtil. Calling generateTag from any other depth would
        // tag the wrong frame.
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        return "OkHttpLibrary-->" + String.format(Locale.getDefault(), "%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
    }

    public static void i(String message) {
        if (canPrintLog) {
            Log.i(generateTag(), TextUtils.isEmpty(message) ? "null info message" : message);
        }
    }

    public static void setCanPrintLog(boolean canPrintLog) {
        LogUtil.canPrintLog = canPrintLog;
    }

    public static void v(String message) {
        if (canPrintLog) {
            Log.v(generateTag(), TextUtils.isEmpty(message) ? "null verbose message" : message);
        }
    }

    public static void w(String message) {
        if (canPrintLog) {
            Log.w(generateTag(), TextUtils.isEmpty(message) ? "null warn message" : message);
        }
    }

}
