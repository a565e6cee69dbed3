// Stand-in for the maker's common tools CMLog: a switchable android.util.Log.
package com.tellato.android.common.tools;

import android.util.Log;

public class CMLog {

    private static boolean enabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        CMLog.enabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled)
            Log.e(tag, msg, tr);
    }
}
