/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.dravalix.fanxian;

import android.util.Log;

public class Utils {
	public static void DBG_LOG(String msg) {
		Log.d("fanxian", msg);
	}
}
