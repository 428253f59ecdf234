/*
 * Connects the game to ShareSDK text sharing and holds small helpers: an MD5 hex digest, the
 * device id and one shared loading dialog. The constructor stores the context and the instance in
 * static fields and initialises ShareSDK, so it must run before shareText(), getImei() or the
 * loading methods. shareText() shows the loading dialog and shares through the platform chosen by
 * id, with the stored instance as listener. Each listener callback hides the dialog and sends
 * handleMessage() a message whose arg1 encodes the outcome, and handleMessage() shows a result
 * toast.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.security.MessageDigest;
import java.util.HashMap;

public class ThirdPartSdk implements PlatformActionListener, Handler.Callback {
	public static boolean sIsDoRecharge = false;

	// 平台常量
	public static final int PLATFORM_SINA_WB = 0;
	public static final int PLATFORM_TENCENT_WB = 1;
	public static final int PLATFORM_QQZONE = 2;
	/**
	 * Ids 3 and 4 have no case in shareText(), so passing them shares nothing.
	 */
	public static final int PLATFORM_FB = 3;
	public static final int PLATFORM_GOOGLE_PLUS = 4;

	/**
	 * Last constructed instance; the static shareText() registers it as the share listener.
	 */
	static ThirdPartSdk thirdPartSdk;
	// 充值延时(毫秒)
	public static final long RECHARGE_TIME_DELAY = 60000;
	// sdk充值时间记录
	public static long sRechargeTimeRecord = 0;
	String shareResultStr;
	/**
	 * Must be an Activity, since several methods cast it to call runOnUiThread.
	 */
	static Context context;
	public ThirdPartSdk( Context c )
	{
		context = c;
		thirdPartSdk = this;
		ShareSDK.initSDK( context );
	}

	/**
	 * Returns the 32-character uppercase hex MD5 of the string, or null if the digest cannot be
	 * obtained.
	 */
	public static final String MD5( String s ) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B',
				'C',
				'D',
				'E',
				'F' };
		try {
			// getBytes() with no argument uses the platform default charset, so the digest depends
			// on it for non-ASCII text.
			byte[] bytes = s.getBytes( );
			MessageDigest messageDigest = MessageDigest.getInstance( "MD5" );
			messageDigest.update( bytes );

			byte[] md = messageDigest.digest( );
			int j = md.length;
			char str[] = new char[ j * 2 ];
			int k = 0;
			for ( int i = 0; i < j; i++ ) {
				byte byte0 = md[ i ];
				// Each byte gives two hex digits, high nibble first; e.g. 0xAB becomes 'A','B',
				// and the mask drops the sign bits.
				str[ k++ ] = hexDigits[ byte0 >>> 4 & 0xf ];
				str[ k++ ] = hexDigits[ byte0 & 0xf ];
			}
			return new String( str );
		} catch ( Exception e ) {
			e.printStackTrace( );
		}
		return null;
	}

	public static boolean checkLoginFlagSuc()
	{
		return false;
	}

	public static String getImei()
	{
		// getDeviceId() needs the phone-state permission.
		TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei =tm.getDeviceId();

		return imei;
	}

	public static void doSdkLogin()
	{
	}

	// 发起充值调用
	public static void doRecharge()
	{
	}

	public static void hideLoading()
	{
		((Activity)context).runOnUiThread( new Runnable( ) {
			public void run() {
				// The reference is cleared after cancelling, so the next showLoading() builds a
				// new dialog.
				if ( progressDialog != null ){
					if ( progressDialog.isShowing( ) ){
						progressDialog.cancel( );
					}
					progressDialog = null;
				}
			}
		} );
			
	}

	public static void doSdkPay( String orderId, String productName, String productDesc, int price, 
			short qu, short fu, long realprice )
	{
	}

	// 记录上一次显示loading的对话框
	public static ProgressDialog progressDialog;
	// 显示缺省loading提示
	public static void showLoading()
	{
		((Activity)context).runOnUiThread( new Runnable( ) {
			public void run() {
				// An existing dialog is reused; if it is already showing, nothing changes,
				// including its message.
				if ( progressDialog == null )
					progressDialog = new ProgressDialog( context );
				if ( !progressDialog.isShowing( ) )
				{
					progressDialog.setMessage("请稍后...");
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		} );
	}

	// showLoading 显示loading
	// msg 提示语
	public static void showLoading(final String msg)
	{
		((Activity)context).runOnUiThread( new Runnable( ) {
			public void run() {
				if ( progressDialog == null )
					progressDialog = new ProgressDialog( context );
				// Same as the no-argument form but with the caller's message; msg is not applied
				// if a dialog is already showing.
				if ( !progressDialog.isShowing( ) )
				{
					progressDialog.setMessage(msg);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		} );
	}

	public static void shareText( final String msg, final int platform_id )
	{
		// The loading dialog stays up until one of the listener callbacks hides it.
		showLoading( );
		Utils.DBG_LOG( "[分享]平台 = " + platform_id + " :" + msg );

		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		sp.setText(msg);   

		// Only ids 0 to 2 match a case; any other id sends no share, so no callback runs and the
		// loading dialog is not hidden.
		switch ( platform_id )
		{
			case PLATFORM_TENCENT_WB:
				// Tencent
				cn.sharesdk.framework.Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
				tencentWeibo.setPlatformActionListener( thirdPartSdk ); // 设置分享事件回调
				// 执行分享
				tencentWeibo.share(sp);
				break;
			case PLATFORM_QQZONE:
				// QQ空间。
				cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform( QZone.NAME );
				qzone.setPlatformActionListener( thirdPartSdk ); // 设置分享事件回调
				qzone.share( sp );
				break;
			case PLATFORM_SINA_WB:
				// 新浪微博。
				cn.sharesdk.framework.Platform sina = ShareSDK.getPlatform( SinaWeibo.NAME );
				sina.setPlatformActionListener( thirdPartSdk ); // 设置分享事件回调
				sina.share( sp );
				break;
		}
	}

	public boolean handleMessage( Message msg )
	{
		// Codes 1 and 2 set the toast text; code 3 from onCancel() matches no case, so the toast
		// repeats the previous shareResultStr.
		switch ( msg.arg1 )
		{
			case 1:
				// 成功
				shareResultStr = "分享成功！";
				break;
			case 2:
				// 失败
				shareResultStr = "分享失败！请稍后重试！";
				break;
		}

		((Activity)context).runOnUiThread( new Runnable( ) {
			public void run() {
				Toast.makeText(
						context,
						shareResultStr,
						Toast.LENGTH_LONG ).show( );
			}
		});
		
		return false;
	}

	/**
	 * Maps action codes to names; 3, 4 and any other unlisted code give "UNKNOWN".
	 */
	public static String actionToString( int number )
	{
		String action = "";
		switch ( number )
		{
			case 1:
				action = "ACTION_AUTHORIZING";
				break;
			case 2:
				action = "ACTION_GETTING_FRIEND_LIST";
				break;
			case 5:
				action = "ACTION_SENDING_DIRECT_MESSAGE";
				break;
			case 6:
				action = "ACTION_FOLLOWING_USER";
				break;
			case 7:
				action = "ACTION_TIMELINE";
				break;
			case 8:
				action = "ACTION_USER_INFOR";
				break;
			case 9:
				action = "ACTION_SHARE";
				break;
			default:
				action = "UNKNOWN";
				break;
		}
		return action;
	}

	public void onCancel( cn.sharesdk.framework.Platform platform, int action )
	{
		// Each callback hides the loading dialog, then sends arg1 as the outcome (3 cancel, 1
		// complete, 2 error), with the action and platform, to handleMessage() through UIHandler.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		ThirdPartSdk.hideLoading( );
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete( cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res )
	{
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		ThirdPartSdk.hideLoading( );
		UIHandler.sendMessage(msg, this);
	}

	public void onError( cn.sharesdk.framework.Platform platform, int action, Throwable t )
	{
		t.printStackTrace( );

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		ThirdPartSdk.hideLoading( );
		UIHandler.sendMessage(msg, this);
	}
}
