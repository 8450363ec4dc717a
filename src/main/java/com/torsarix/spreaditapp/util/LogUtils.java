/*
 * Offers one entry point per log level, each with an empty body, so calls produce no output; a
 * private helper can label a caller.
 */
package com.torsarix.spreaditapp.util;

import java.util.Locale;

public class LogUtils {

    public static void logVerbose(String verboseMessage) {
    }

    public static void logDebug(String debugMessage) {
    }

    public static void logInfo(String infoMessage) {
    }

    public static void logWarn(String warnMessage) {
    }

    public static void logError(String errorMessage) {
    }

    private static String getCallerInfo() {
        // Takes the frame four levels down the stack and formats it like "Foo.bar(L:42)", dropping
        // the package from the class name.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        String className = caller.getClassName();
        int pointIndex = className.lastIndexOf(".");
        className = className.substring(pointIndex + 1);
        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();

        return String.format(Locale.getDefault(),
                "%s.%s(L:%d)", className, methodName, lineNumber);
    }
}
