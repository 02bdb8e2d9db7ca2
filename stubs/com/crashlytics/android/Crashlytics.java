package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: its log calls write
 * to the Android log.
 */
public class Crashlytics {
    public static void log(String msg) {
        // Writes to logcat here, while Crashlytics' log(String) only records into the next crash
        // report.
        Log.d("Crashlytics", msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
