/*
 * Stand-in for Unity's player view and its script bridge (Unity, the host engine, is not part of
 * this project). The view is a plain FrameLayout; UnitySendMessage writes one log line, tag
 * "Unity", where Unity would call the named method of the named game object.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + " " + method + " " + message);
	}
}
