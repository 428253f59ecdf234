/*
 * Stand-in for the channel SDK (a sign-in and billing service not available here). Sign-in
 * answers for this device while it has a network; billing answers unpaid.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each call at once with no channel server: onCreate reports success, login needs
 * setLoginListener first and builds a user from the Android ID and a fresh random token, pay
 * records sLastPay then fails unless sPaid is set, exit reports no exit dialog, lifecycle hooks do
 * nothing.
 */
public class SFOnlineHelper {
	/** What the game uploaded, by key. */
	public static final Map<String, String> sUploaded = new HashMap<String, String>();
	private static SFOnlineLoginListener sLoginListener;
	/** The last pay asked for: price in fen, item, count, order. */
	public static String sLastPay;
	/** Billing answers unpaid; only test code sets this. */
	private static boolean sPaid = false;
	private static int sOrderCount = 0;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		sLoginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			sLoginListener.onLoginFailed("network", customParams);
			return;
		}
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		sLoginListener.onLoginSuccess(new SFOnlineUser("u" + deviceId, UUID.randomUUID().toString(),
				activity.getPackageName(), IUtils.getChannelId(activity)), customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		sLoginListener.onLogout(customParams);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		sLastPay = unitPrice + "," + itemName + "," + count + "," + callBackInfo;
		if (!sPaid) {
			listener.onFailed("unpaid");
			return;
		}
		listener.onOderNo("sf" + (++sOrderCount));
		listener.onSuccess(callBackInfo);
	}

	public static void setData(Context context, String key, String value) {
		sUploaded.put(key, value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		sUploaded.put("roleData", TextUtils.join(",", new String[] { roleId, roleName, roleLevel, zoneId, zoneName }));
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
