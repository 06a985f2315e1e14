// Stand-in for the Unity engine's UnityPlayer: only UnitySendMessage, which logs
// "obj.method(arg)" under the tag "Unity" so a run can read what the engine was told.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }
}
