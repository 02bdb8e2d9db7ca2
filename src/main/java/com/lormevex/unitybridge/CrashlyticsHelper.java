/*
 * Static wrappers that forward a message, optionally with a priority and tag, to the Crashlytics
 * log.
 */
package com.lormevex.unitybridge;

public class CrashlyticsHelper {
    public static void Log(String msg){
        com.crashlytics.android.Crashlytics.log(msg);
    }
    public static void Log(int priority, String tag, String msg){
        com.crashlytics.android.Crashlytics.log(priority,tag, msg);
    }
}
