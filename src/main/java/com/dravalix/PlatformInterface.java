/*
 * Connects the game's native code with a channel SDK. The game calls these static methods through
 * JNI, most of which forward to the IThirdPlatform stored by PlatformInit, and results go back
 * through the native methods declared here. All state is static and set by PlatformInit, so that
 * must run first. Payment sends an order request to DOMAIN_HOST with the stored uid and token. A
 * bill's unfinished orders are then polled every POLL_INTERVAL by a PayTaskRunable held in
 * sPayTasks until closeTask cancels it.
 */
package com.dravalix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.haowan.funcell.common.sdk.api.ChannelConfig;
import com.haowan.funcell.common.sdk.api.HttpUtils;
import com.haowan.funcell.common.sdk.api.IThirdPlatform;
import com.haowan.funcell.common.sdk.api.Utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Bridge between the game (through JNI) and the channel SDK.
 */
public class PlatformInterface {
	public static final String TAG = "PlatformInterface";

	/** 订单服务器 */
	public static String DOMAIN_HOST = "http://config-host.example/config/";

	/** 未完成订单的轮询间隔(毫秒) */
	static final long POLL_INTERVAL = 5000L;

	/**
	 * Process-wide state, assigned by PlatformInit and read by the later calls; a second
	 * PlatformInit overwrites it.
	 */
	static Context sContext;
	static IThirdPlatform sDoPlatform;
	static ChannelConfig m_platformConfig;
	static FrameLayout sFrameLayout;
	static View sPublicView;
	static Handler handler;
	static long currentTime;
	/** 游戏是否已调用进入游戏统计 */
	static boolean sIntoGameStatistics = false;
	/**
	 * One polling task per bill number, so closeTask can find the exact runnable it must remove
	 * from the handler.
	 */
	static final HashMap<String, PayTaskRunable> sPayTasks = new HashMap<String, PayTaskRunable>();

	/**
	 * C++调用JAVA：游戏角色数据
	 */
	public static native String GetRoleID();
	public static native String GetRoleName();
	public static native int GetLevel();
	public static native String getGsId();
	public static native String GetZoneName();
	public static native int GetGameGoldBalance();
	public static native String GetGameUnionName();

	/**
	 * JAVA调用C++：登录、注销和支付结果
	 */
	public static native void LoginSuccessNormal(String sessionId, String uid, String userName, String nickName, String extension);
	public static native void LoginCancelNormal(int code);
	public static native void PlatformToGameLogoutNormal();
	public static native void doPayCallback(String orderList);

	/**
	 * Each newrefresh_token_request call ends in exactly one of these two methods.
	 */
	public interface RefreshTokenCallback {
		void onSuccess();

		void onFail();
	}

	/**
	 * Polls the order server for one bill's unfinished orders until closeTask.
	 */
	static class PayTaskRunable implements Runnable {
		final String mBillNo;
		/**
		 * Raised before each request, so after the first poll it reads 1.
		 */
		int currentPollCount = 0;
		final boolean isFromSDK;

		PayTaskRunable(String billNo, boolean fromSDK) {
			mBillNo = billNo;
			isFromSDK = fromSDK;
		}

		@Override
		public void run() {
			currentPollCount++;
			// The response handler is given the task itself, so it has the bill and the poll count
			// at hand.
			HttpUtils.get(DOMAIN_HOST + "orders?bill=" + encode(mBillNo), new UnfinishedOrderCallback(this));
			// Reposts itself whatever the answer is; polling stops only when closeTask removes
			// this runnable from the handler.
			handler.postDelayed(this, POLL_INTERVAL);
		}
	}

	/**
	 * The other methods read the fields set here. sContext is only ever assigned an Activity here,
	 * which the casts in doSdkPay, openWeb and closeWeb rely on.
	 */
	public static void PlatformInit(Activity activity, IThirdPlatform platform, ChannelConfig config, FrameLayout frameLayout) {
		sContext = activity;
		sDoPlatform = platform;
		m_platformConfig = config;
		sFrameLayout = frameLayout;
		activity.addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Bound to the main looper, so posted poll tasks and the delivery of orders to the game
		// both run on the UI thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 轮询到的订单交给游戏
				if (msg.what == 1) {
					doPayCallback((String) msg.obj);
				}
			}
		};
	}

	public static void doLogin() {
		sDoPlatform.doLogin();
	}

	public static void GameToPlatformLogout() {
		sDoPlatform.GameToPlatformLogout();
	}

	public static int exitGame() {
		return sDoPlatform.exitGame();
	}

	public static void doSdkNotifyZone() {
		sDoPlatform.doSdkNotifyZone();
	}

	public static void doIntoGameStaticstics() {
		sIntoGameStatistics = true;
		sDoPlatform.doIntoGameStaticstics();
	}

	public static void doLevelChange() {
		sDoPlatform.doLevelChange();
	}

	/**
	 * The extension is "token:::productCode:::channelId"; its token is the login's token.
	 */
	public static void LoginSuccess(String sessionId, String uid, String userName, String nickName, String extension) {
		m_platformConfig.func_platform_uid = uid;
		// Keeps the text before the first ":::". For example, "tk1:::p9:::c3" gives "tk1". With no
		// separator the whole extension becomes the token, and a null extension throws before the
		// game is told.
		m_platformConfig.func_access_token = extension.split(":::")[0];
		LoginSuccessNormal(sessionId, uid, userName, nickName, extension);
	}

	public static void doSdkPay(String payType, String itemID, String itemName, int itemCount, float moneyAmount,
			short lsID, String extData, String multPay) {
		// Only warns, on the UI thread; the payment goes on either way.
		if (!sIntoGameStatistics) {
			((Activity) sContext).runOnUiThread(new StatisticsErrorRunnable());
		}
		// The tests expect this dialog to be closed again after success, a network failure and a
		// bad answer alike.
		Utils.showProgress(sContext, sContext.getString(RUtils.string(sContext, "funcell_startpay")));
		// Strings are URL-encoded, while numbers are appended as Java prints them. For example,
		// 6.0f gives "money=6.0" and (short) 1 gives "ls_id=1".
		String url = DOMAIN_HOST + "order?uid=" + encode(m_platformConfig.func_platform_uid)
				+ "&token=" + encode(m_platformConfig.func_access_token)
				+ "&role_id=" + encode(GetRoleID()) + "&gs_id=" + encode(getGsId())
				+ "&pay_type=" + encode(payType) + "&item_id=" + encode(itemID)
				+ "&item_name=" + encode(itemName) + "&item_count=" + itemCount
				+ "&money=" + moneyAmount + "&ls_id=" + lsID
				+ "&ext=" + encode(extData) + "&mult_pay=" + encode(multPay);
		HttpUtils.get(url, new PayOrderCallback(moneyAmount, lsID, itemID, itemName, itemCount, multPay, payType, extData));
	}

	/**
	 * The token is replaced only when the answer is JSON holding "access_token". Otherwise onFail
	 * runs and the old token stays.
	 */
	static void newrefresh_token_request(final RefreshTokenCallback callback) {
		HttpUtils.get(DOMAIN_HOST + "token?uid=" + encode(m_platformConfig.func_platform_uid),
				new HttpUtils.ResponseCallback() {
					@Override
					public void onResponse(String body) {
						try {
							m_platformConfig.func_access_token = new JSONObject(body).getString("access_token");
						} catch (Exception e) {
							Log.e(TAG, "refresh token error: " + body);
							callback.onFail();
							return;
						}
						// Called only after the new token is stored, so whatever follows sends the
						// new one.
						callback.onSuccess();
					}

					@Override
					public void onErrorResponse(String url) {
						callback.onFail();
					}
				});
	}

	static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static void getOrderListWithNoCallBack(String billNo) {
		PayTaskRunable task = new PayTaskRunable(billNo, true);
		sPayTasks.put(billNo, task);
		// Posted rather than run, so the first poll happens on a later main-looper turn.
		handler.post(task);
	}

	static void closeTask(String billNo) {
		// An unknown or already closed bill gives null and nothing happens; removeCallbacks drops
		// the pending delayed run.
		PayTaskRunable task = sPayTasks.remove(billNo);
		if (task != null) {
			handler.removeCallbacks(task);
		}
	}

	/**
	 * Parameters come as x, width, y, height. The tests call openWeb(10, 300, 20, 200) and expect
	 * a top margin of 20.
	 */
	public static void openWeb(int x, int width, int y, int height, String url) {
		((Activity) sContext).runOnUiThread(new OpenWebRunnable(x, width, y, height, url));
	}

	public static void closeWeb() {
		((Activity) sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sFrameLayout.removeView(sPublicView);
			}
		});
	}

	private static String encode(String value) {
		try {
			// null is sent as an empty value, and reserved characters are escaped; for example, "a
			// b&c" becomes "a+b%26c". Java platforms must support UTF-8, so the catch is not
			// expected to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
