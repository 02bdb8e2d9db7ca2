package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine (the host that loads this plug-in), which no registry serves.
 * It holds the activity Unity runs in and logs each message that Unity's GameObjects would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String value) {
        // Logs only; Unity would call the GameObject's method.
        Log.i("UnityPlayer", gameObject + "." + method + "(" + value + ")");
    }
}
