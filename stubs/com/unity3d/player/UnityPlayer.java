// Stand-in for Unity's own player class, which the Unity engine supplies at run time; it is not
// rebuilt here. The host sets currentActivity, and each message Unity would receive is logged.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs here; Unity delivers the message to the named object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
