/*
 * Stand-in for the analytics SDK (not available here): it only logs what it is told.
 */
package com.haowan.funcell.sdk.takingdata.api;

import android.content.Context;
import android.util.Log;

public class ThirdStats {
	private static final String TAG = "ThirdStats";

	public static void init(Context context, String appId, String channel) {
		Log.i(TAG, "init " + appId + " channel " + channel);
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}
}
