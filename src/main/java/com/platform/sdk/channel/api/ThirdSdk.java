/*
 * Connects a game's platform interface to a channel SDK helper. Calls from the game are posted to
 * the Activity's UI thread and passed on to SFOnlineHelper. Results from the helper go back to the
 * game through PlatformInterface's static methods. The constructor starts initialization, which
 * reads the channel id and registers the login listener; that listener and doLogin share the login
 * state in mLoginFlag and mUser. Role-data uploads read the game's values on the calling thread
 * and upload them on the UI thread. Lifecycle methods pass straight through to the helper.
 */
package com.platform.sdk.channel.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.haowan.funcell.common.sdk.api.IThirdPlatform;
import com.dravalix.PlatformInterface;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * 第三方平台接口实现
 */
public class ThirdSdk implements IThirdPlatform {
	/** TAG */
	public final static String TAG = "ThirdSdk";

	/**
	 * Set once in the constructor. Every helper call and runOnUiThread uses this Activity.
	 */
	private Activity mContext=null;
	/** 退出标识1表示无退出界面，2表示有退出界面 **/
	private int exitFlag = 0;
	/**
	 * Set by doPay to the item name with its numbers removed, then passed to the helper as the
	 * currency name.
	 */
	private String mCurrency =null;
	private SFOnlineUser mUser;
	/**
	 * Game order number from the most recent doPay.
	 */
	private String mOrder;
	/**
	 * True after the first login success is reported to the game, and cleared by the channel's
	 * logout callback. It decides whether a later login success is sent as a logout, and whether
	 * doLogin replays the cached user.
	 */
	private boolean mLoginFlag=false;
	/**
	 * Set only on the UI thread inside doInit, so it stays null until that runnable has run.
	 */
	private String mChannelIdValue;
	/**
	 * Channel ids checked against mChannelIdValue with equalsIgnoreCase to choose extra data
	 * events, as in doIntoGameStaticstics.
	 */
	private String mChannelId_LEWAN="{2BE115F0-3999EFA6}";
	private String mChannelId_MERGE="{02458D65-120AA96F}";
	private String mChannelId_LEZHUO="{05930680-2E28F21C}";
	private String mChannelId_OPPO="{164B940D-82A0EC42}";
	private String mChannelId_GTOKEN="{D61E8AC0 -DA70BD83}";
	/**
	 * doInit only posts its work to the UI thread, so initialization finishes after the
	 * constructor returns.
	 */
	public ThirdSdk(Activity context){
		this.mContext=context;
		doInit();
	}

	/**
	 * sdk 初始化接口
	 */
	@Override
	public void doInit() {
		/** 初始化接口需要在主线程执行 **/
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChannelIdValue=IUtils.getChannelId(mContext);
				Log.e(TAG, "@@@@mChannelIdValue:-"+mChannelIdValue);
				// Any status other than "success" (case ignored) is logged as a failure. No other
				// action is taken in either case.
				SFOnlineHelper.onCreate(mContext, new SFOnlineInitListener() {
					@Override
					public void onResponse(String status, String description) {
						if (status.equalsIgnoreCase("success")) {
							Log.e(TAG, "****渠道返回初始化成功");
						} else {
							Log.e(TAG, "----渠道返回初始化失败");
						}
					}
				});
				/** 设置渠道的登陆监听 **/
				SFOnlineHelper.setLoginListener(mContext, new SFOnlineLoginListener() {
					/** 渠道登入失败回调此方法 **/
					@Override
					public void onLoginFailed(String errorCode, Object response) {
						/** 打印日志，根据实际需求处理 **/
						Log.e(TAG, "----渠道返回登录失败message:"+errorCode+",obj:"+response);
						// A login failure is reported to the game as a cancel with argument 0.
						PlatformInterface.LoginCancelNormal(0);
					}
					/** 登入成功后调用此方法，返回用户user **/
					@Override
					public void onLoginSuccess(SFOnlineUser sfuser, Object object) {
						/** 自定义的日志， 根据实际需求处理 **/
						Log.e(TAG, "****渠道返回登录成功");
						/** SFOnlineUser 用户信息 **/
						mUser =sfuser;
						Log.e(TAG, "****渠道返回登录成功"+sfuser.getChannelUserId()+","+sfuser.getProductCode()+","+sfuser.getChannelId());
						// A second success while already logged in is sent as a logout, and the
						// flag stays true. Example: first success gives LoginSuccess; second
						// success gives PlatformToGameLogoutNormal; the next doLogin replays the
						// newer mUser.
						if(mLoginFlag){
							PlatformInterface.PlatformToGameLogoutNormal();
						}else{
							// The user id is passed twice. The last argument packs token, product
							// code and channel id joined by ":::", for example "tok:::pc:::ch".
							PlatformInterface.LoginSuccess("", sfuser.getChannelUserId(),sfuser.getChannelUserId(), "", sfuser.getToken()+":::"+sfuser.getProductCode()+":::"+sfuser.getChannelId());
							mLoginFlag=true;
						}
					}
					/** 游戏注销帐号后调用此方法 **/
					@Override
					public void onLogout(Object response) {
						/** 自定义的日志， 根据实际需求处理 **/
						Log.e(TAG, "****渠道返回退出账号");
						/** 调用注销接口 **/
						mLoginFlag=false;
						// The flag is cleared first, so the next doLogin asks the helper to log in
						// again instead of replaying mUser.
						PlatformInterface.PlatformToGameLogoutNormal();
					}
				});
			}
		});
	}

	/**
	 * 封装数据上传
	 */
	private void updateNormalData(final String key, String special) {
		// 游戏相关数据封装
		String roleId = PlatformInterface.GetRoleID();
		final String roleName = PlatformInterface.GetRoleName();
		final int level = PlatformInterface.GetLevel();
		final String gsId = PlatformInterface.getGsId();
		String zoneName = PlatformInterface.GetZoneName();
		int balance = PlatformInterface.GetGameGoldBalance();
		String partyName = PlatformInterface.GetGameUnionName();

		// Both times stay 0 when special is non-empty. With an empty special they take the current
		// time in seconds; for example, 1234567 ms gives 1234.
		long roleCTime = 0;
		long roleUpTime = 0;
		// ****特殊数据处理，没有角色详细数据，取默认的当前时间，其他的为0
		if (TextUtils.isEmpty(special)) {
			Log.e(TAG, "****特殊数据");
			roleCTime = System.currentTimeMillis() / 1000;
			roleUpTime = System.currentTimeMillis() / 1000;
		}
		Log.e(TAG, "@@@@数据上传需要的特殊参数:blance:" + balance + ",partyName:" + partyName + ",roleCTime:" + roleCTime
				+ ",roleUpTime:" + roleUpTime);

		final JSONObject json = new JSONObject();
		try {
			json.put("roleId", roleId);// 角色id
			json.put("roleName", roleName);// 角色昵称

			json.put("roleLevel", level);// 角色等级 ，为int 类型

			json.put("zoneId", gsId);// 游戏区组Id
			json.put("zoneName", zoneName);//游戏区组名称，为String 类型
			// A negative balance is sent as "0" and 120 as "120". The value is always a string.
			balance = (balance > 0) ? balance : 0;
			json.put("balance", balance + "");// 用户游戏币余额，为String 类型
			json.put("vip", "1");// 用户VIP等级
			// An empty or null guild name is replaced by the default name.
			partyName = TextUtils.isEmpty(partyName) ? "无帮派" : partyName;
			json.put("partyName", partyName);// 帮派/家族/工会名称，为String 类型
			// Time fields are only added for an empty special. Both times were set above in that
			// case, so the string branch is taken.
			if (TextUtils.isEmpty(special)) {
				Log.e(TAG,"****特殊数据");	
				// 当前角色的创建时间，UNIX 时间戳格式
				json.put("roleCTime", (roleCTime > 0) ? roleCTime + "" : System.currentTimeMillis() / 1000);
				// 角色升级时间，UNIX 时间戳格式
				json.put("roleLevelMTime", (roleUpTime > 0) ? roleUpTime + "" : System.currentTimeMillis() / 1000);
			}
		} catch (JSONException e) {
			// A JSON error is only logged. Any fields put before it are still uploaded.
			e.printStackTrace();
		}
		// The JSON is built on the calling thread; only the upload runs on the UI thread, using
		// the final copies.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/* 上传游戏角色信息 */
				SFOnlineHelper.setData(mContext, key, json.toString());
			}
		});
	}

	/**
	 * 上传角色基本数据
	 */
	private void updateRoleData() {
		Log.e(TAG,"****invoke--updateRoleData");
		final String roleId = PlatformInterface.GetRoleID();
		final String roleName = PlatformInterface.GetRoleName();
		// The int level is turned into a string by concatenation for setRoleData.
		final String roleLevel =PlatformInterface.GetLevel()+"";
		final String zoneId = PlatformInterface.getGsId();
		final String zoneName = PlatformInterface.GetZoneName();
		Log.e(TAG, "@@@@上传角色基本数据roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
				+ ",zoneId:" + zoneId + ",zoneName:" + zoneName);

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Role data goes through its own helper call, separate from the setData events.
				SFOnlineHelper.setRoleData(mContext, roleId, roleName, roleLevel, zoneId, zoneName);
			}
		});
	}
	/**
	 * 登入接口，已登录时直接返回登录结果
	 */
	@Override
	public void doLogin() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// mUser is set before mLoginFlag becomes true, so a replay uses the last user that
				// logged in.
				if(mLoginFlag){
					PlatformInterface.LoginSuccess("", mUser.getChannelUserId(),mUser.getChannelUserId(), "", mUser.getToken()+":::"+mUser.getProductCode()+":::"+mUser.getChannelId());
				}else{
					SFOnlineHelper.login(mContext, "Login");
				}
			}
		});
	}

	/**
	 * 提供游戏内用户注销帐号接口
	 * 
	 */
	@Override
	public void GameToPlatformLogout() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game learns the result through the onLogout listener registered in doInit,
				// which clears mLoginFlag.
				SFOnlineHelper.logout(mContext, "LoginOut");
			}
		});

	}

	/**
	 * 提供游戏内退出游戏接口
	 * 
	 */
	@Override
	public int exitGame() {
		// The game asks from its own thread; the answer waits until the channel has been asked.
		final CountDownLatch exitAsked = new CountDownLatch(1);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SFOnlineHelper.exit(mContext, new SFOnlineExitListener() {

					@Override
					public void onNoExiterProvide() {
						Log.e(TAG, "****渠道无退出界面");
						// 1 means the channel has no exit screen; exitGame returns 0 for it.
						exitFlag = 1;
					}

					@Override
					public void onSDKExit(boolean exit) {
						exitFlag = 2;
						Log.e(TAG, "****渠道无有退出界面");
						// Confirmed exit tears down the helper, finishes the Activity, then kills
						// the process.
						if (exit) {
							onDestroy();
							mContext.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});
				// The latch is released once the exit call returns. exitFlag is read below with
				// whatever value the listener has set by then; before any callback it is 0.
				exitAsked.countDown();
			}
		});
		try {
			// This blocks the calling thread. If interrupted, the exception is logged and the
			// current flag is returned.
			exitAsked.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Log.e(TAG, "****退出标示exitFlag:" + exitFlag);
		// A flag of 1 gives 0. A flag of 0 or 2 gives 1.
		return (exitFlag == 1) ? 0 : 1;
	}

	/**
	 * 支付接口
	 */
	@Override
	public void doPay(Bundle payValueInfo) {
		// 充值金额(单位分)
		final int money = Math.round(payValueInfo.getFloat("MONEY")*100);
		// 商品的名字
		final String goodsName = payValueInfo.getString("PAY_ITEM_NAME");
		// 订单号
		mOrder = payValueInfo.getString("ORDER_STRING");
		// Local copy, so this payment's listener uses its own order even if a later doPay
		// overwrites mOrder.
		final String order = mOrder;
		// 订单回调地址
		final String callBackUrl = payValueInfo.getString("PAY_CALLBACK_URL");

		/**
		 * 商品名去掉数字后作为货币名称
		 */
		mCurrency = goodsName.replaceAll("([1-9]+[0-9]*|0)(\\.[\\d]+)?", "");

		Log.e(TAG, "@@@@支付参数money:" + money + ",goodsName:" + goodsName + ",mOrder:" + mOrder + ",callBackUrl:"
				+ callBackUrl + ",mCurrency:" + mCurrency);

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Amount is in fen, from MONEY times 100 rounded to int: 6.0 gives 600. The
				// currency is the item name with its numbers removed: "60元宝" becomes "元宝" and
				// "1.5金币" becomes "金币". The count is fixed at 1.
				SFOnlineHelper.pay(mContext, money, mCurrency, 1, order, "", new SFOnlinePayResultListener() {

					@Override
					public void onFailed(String errorCode) {
						Log.e(TAG, "----渠道返回支付失败message:"+errorCode);
						// Failure is reported to the game with an empty string.
						PlatformInterface.doPayCallback("");
					}

					@Override
					public void onOderNo(String orderNo) {
						/*** 渠道相关处理 ，如果需要***/
						Log.e(TAG, "****支付回调onOderNo:"+orderNo);

					}
					@Override
					public void onSuccess(String orderNO) {
						Log.e(TAG, "****渠道返回支付成功message:"+orderNO);
						// Success starts an order lookup by the game's own order number for this
						// payment, not the channel's orderNO.
						PlatformInterface.getOrderListWithNoCallBack(order);
					}
				});
			}
		});

	}

	/**
	 * 创建角色后提交游戏数据
	 */
	@Override
	public void doSdkNotifyZone() {
		// The createrole event uses an empty special, so it includes the time fields.
		Log.e(TAG,"****invoke--doSdkNotifyZone");
		// 提交数据封装
		updateNormalData("createrole", "");
	}

	/**
	 * 进入游戏时提交游戏数据
	 */
	@Override
	public void doIntoGameStaticstics() {
		Log.e(TAG,"invoke--doIntoGameStaticstics");
		// mChannelIdValue is set only inside the doInit UI runnable, so this needs that runnable
		// to have run. These channels also get an extra event with a non-empty special value, so
		// no time fields are sent for it.
		if(mChannelIdValue.equalsIgnoreCase(mChannelId_LEWAN)){
			Log.e(TAG,"****进入游戏特殊渠道处理--乐玩");
			updateNormalData("enterGame", "lewan");
		}
		if(mChannelIdValue.equalsIgnoreCase(mChannelId_MERGE)){
			Log.e(TAG,"****进入游戏特殊渠道处理--merge");
			updateNormalData("gamestart", "lewan");
		}
		// enterServer is always sent with time fields, after any channel-specific event, followed
		// by the basic role data.
		updateNormalData("enterServer","");
		// 上传角色基本数据
		updateRoleData();
	}

	/**
	 * 等级提升后提交游戏数据
	 */
	@Override
	public void doLevelChange() {
		// The levelup event uses an empty special, so it also carries the current time as both
		// timestamps.
		Log.e(TAG,"****invoke--doLevelChange");
		// 提交数据封装
		updateNormalData("levelup", "");

	}

	/** Activity.onStart */
	@Override
	public void onStart() {
	}

	/** Activity.onRestart */
	@Override
	public void onRestart() {
		// The lifecycle methods here forward to the helper. onStart, onConfigurationChanged,
		// onActivityResult, onBackPressed and onSaveInstanceState have empty bodies.
		SFOnlineHelper.onRestart(mContext);
	}

	/** Activity.onResume */
	@Override
	public void onResume() {
		SFOnlineHelper.onResume(mContext);
	}

	/** Activity.onPause */
	@Override
	public void onPause() {
		SFOnlineHelper.onPause(mContext);
	}

	/** Activity.onStop */
	@Override
	public void onStop() {
		SFOnlineHelper.onStop(mContext);
	}

	/** Activity.onDestroy */
	@Override
	public void onDestroy() {
        // Also called on the exit path before the Activity is finished.
        SFOnlineHelper.onDestroy(mContext);
	}

	/** Activity.onConfigurationChanged */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Activity.onActivityResult */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Activity.onBackPressed */
	@Override
	public void onBackPressed() {
	}

	/** Activity.onSaveInstanceState */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public String getPlatFormName() {
		// Fixed platform name returned to the game.
		return "yijie";
	}

	@Override
	public String getDownloadUrl() {
		// No download URL is provided; the platform id below is fixed at 0.
		return null;
	}

	@Override
	public int getPlatFormId() {
		return 0;
	}

	/**
	 * This and the interface methods after it have empty bodies, so these game requests have no
	 * effect for this channel.
	 */
	@Override
	public void showLogo() {
		
	}

	@Override
	public void doCenter(int type, String transData) {
		
	}

	@Override
	public void doActivateStaticstics() {
		
	}

	@Override
	public void doSdkStatistics() {
		
	}

	@Override
	public void doSdkOther(int type, String transData) {
		
	}

	@Override
	public void doFacebookShare(String title, String message, String linkurl,
			String picUrl, String dialogShareText) {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void doAntiAddictionQuery(String userName, String userId) {
		
	}

	@Override
	public void TotalUI(String name) {
		
	}

	@Override
	public void doFeedback() {
		
	}

	@Override
	public void doBBS() {
		
	}

	@Override
	public void doRegister() {
		
	}

	@Override
	public void startCopyFiles() {
		
	}
}
