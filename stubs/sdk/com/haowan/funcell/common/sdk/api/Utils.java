/*
 * Stand-in for the platform SDK's dialog helpers (not available here): the pay's progress
 * and the alerts shown to the user.
 */
package com.haowan.funcell.common.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Utils {
	private static ProgressDialog sProgress;

	public static void showProgress(final Context context, final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dimssProgress(context);
				sProgress = ProgressDialog.show(context, null, message, true, false);
			}
		});
	}

	public static void dimssProgress(Context context) {
		if (sProgress != null) {
			sProgress.dismiss();
			sProgress = null;
		}
	}

	public static void alert(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
