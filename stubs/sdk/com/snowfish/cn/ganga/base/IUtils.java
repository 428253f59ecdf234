/*
 * Stand-in for the channel SDK's utilities (a sign-in and billing service not available
 * here): the channel id this build carries.
 */
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils {
	/** The channel this build is packed for; a test may set another. */
	public static String sChannelId = "{00000001-00000001}";

	public static String getChannelId(Context context) {
		return sChannelId;
	}
}
