/*
 * Writes to Android's Log only while the shared volatile enabled flag is on, as set through
 * setEnabled. info splits messages longer than 4000 characters into successive chunks, and debug
 * prepends the calling class, method and line.
 */
package app.util;

import android.util.Log;

public class Logger2 {
    static volatile boolean enabled = false;

    private static void logLong(String tag, String s) {
        // Chunks recursively: a 9000-character message is logged as 4000, 4000 and 1000 characters
        // under the same tag.
        if (s.length() > 4000) {
            Log.i(tag, s.substring(0, 4000));
            logLong(tag, s.substring(4000));
        } else {
            Log.i(tag, s);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }

    private static String callerPrefix() {
        StringBuffer stringBuffer = new StringBuffer();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The fixed frame index depends on the exact call depth through debug, so this must be
        // called only directly from debug, and debug only directly by the code being logged.
        StackTraceElement caller = stackTrace[4];
        return stringBuffer.append(caller.getClassName()).append(".").append(caller.getMethodName()).append("() line ").append(caller.getLineNumber()).append(": ").toString();
    }

    public static void warn(String tag, String s) {
        if (enabled) Log.w(tag, s);
    }

    public static void info(String tag, String s) {
        if (enabled) {
            if (s.length() > 4000) {
                logLong(tag, s);
            } else
                Log.i(tag, s);
        }
    }

    public static void debug(String tag, String s) {
        if (enabled) {
            Log.d(tag, callerPrefix() + s);
        }
    }

    public static void error(String tag, String s) {
        if (enabled) Log.e(tag, s);
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }
}
