// Stand-in for the Unity engine's UnityPlayer: the message a Java plug-in sends to a game object's
// script is written to the log under the tag "Unity", since no engine runs here.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
