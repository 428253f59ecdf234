/*
 * Stand-in for the sharing SDK (not available here): it hands out the platforms to share to.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "init " + context.getPackageName());
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
