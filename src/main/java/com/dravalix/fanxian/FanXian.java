/*
 * Runs as the game's main Cocos2d-x activity: it loads the native libraries, picks a storage path,
 * starts the third-party SDKs, and lays a cover image over the game view. A background thread
 * sends the process's and the system's memory to native code every two seconds. Static methods
 * copy the assets listed in base_res, report network, storage and device facts, and open or hide
 * an embedded web view. Most of them reach the activity through the static context set in
 * onCreate, so onCreate must run first. Copy progress and failure pass between threads through the
 * volatile fields s_percent and s_isFail.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.haowan.funcell.common.sdk.api.ChannelConfig;
import com.haowan.funcell.sdk.takingdata.api.ThirdStats;
import com.dravalix.PlatformInterface;
import com.platform.sdk.channel.api.ThirdSdk;
import com.xyqybt.cyqq.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FanXian extends Cocos2dxActivity {				// 主类
	public static Context context = null;					// 上下文(能容纳Activity中的所有信息，即Activity相当于Context的子类)
	/**
	 * Filled by StorageList through reflection and invoked by getVolumePaths, so getVolumePaths
	 * works only after StorageList has run.
	 */
	private static Method mMethodGetPaths = null;			// 方法调用接口
	private static StorageManager mStorageManager = null;
	private static ActivityManager mActivityManager = null;
	public static Platform m_platform;

	public static String sdcardPath;

	static
	{
		System.loadLibrary("iconv");  //引用外部库
		System.loadLibrary("game");   //加载进入内存，同时执行该库中所有C++全局对象的初始化函数。
	}

	/**
	 * Lets clearCoverImage show the cover again just once after it has been hidden.
	 */
	static boolean hasShowed = false;

	// 配置文件
    SharedPreferences preferences;
	String readedPath;
	/**
	 * Asset read by both initSdcardPath and startCopyFiles; its first line is "count,bytes".
	 */
	public final static String s_listFile				= "base_res";               // 存放事先要拷贝的文件列表

	public static String sdRoot = "/xiaoshimei_wdj/Release_Res/";

	/**
	 * Name of the SharedPreferences file where initSdcardPath stores the chosen storage path under
	 * the key "path".
	 */
	public static String DEFAULT_PATH					= "default_553";
	/**
	 * Sent to native code by checkPlatform and returned by getPlatformID.
	 */
	public static int s_platformID = 12;
	public static ImageView s_coverImageView = null;
	/**
	 * Counts taps on the cover and is never reset, so repair mode is switched on by the fifth tap
	 * only, not by later ones.
	 */
	public static int g_clickCount = 0;

	// webview相关参数
	public static WebView sWebView = null;
	public static RelativeLayout sRLContent = null;
	public static ProgressBar mProgressBar = null;
	static View publicView;
	static int openWeb_x = 0;
	static int openWeb_y = 0;
	static int openWeb_width = 0;
	static int openWeb_height = 0;
	/**
	 * Copies of openWeb's last arguments, read later by the runnable on the UI thread.
	 */
	static String openWeb_url = "";

	/**
	 * Set to 0 when a copy starts and to 500 when it ends without failure; the reporting thread
	 * reads it from another thread, hence volatile.
	 */
	public static volatile int s_percent = 0;
	/**
	 * Total file count from the first line of base_res, set in startCopyFiles.
	 */
	public static int s_total = 0;
	public static int s_count = 0;
	/**
	 * Set by setFail from any thread and cleared only by startCopyFiles.
	 */
	public static volatile boolean s_isFail = false;
	/**
	 * Bytes needed by base_res, from its first line; CheckFailReason compares it in MB.
	 */
	public static long s_needSpace = 0;

	/**
	 * Failure codes passed to native code through setFailTag.
	 */
	public final static int FILEERROR    = 4; // 文件读取错误
    public final static int NOSPACE       = 12; // 存储空间不足
	public final static int NOSDCARD      = 13; // 没有检测到SD卡
	public final static int UNKNOWN     = 15; // 未知错误


	// getConnectedType函数的返回值
	public final static int NO_NET           = -1;
	/**
	 * Equal to ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; getConnectedType passes the raw type
	 * through, so other network types can come back too.
	 */
	public final static int MOBILE           = 0;
	public final static int WIFI             = 1;

	PowerManager powerManager = null;				// 电源管理
    /**
     * Acquired in onResume and released in onStop, so it is held only while the activity is in the
     * foreground.
     */
    PowerManager.WakeLock wakeLock = null;			// 为实现CPU在休眠状态中也能正常运行
	public String testString =null;

    private ThirdSdk thirdSdk;

	/**
	 * JAVA调用C++接口
	 */
	public static native void setPlatform(int platform);							// 定义本地方法
	public static native void startGame(String game);
	public static native void setPercent(int percent);
	public static native void setFailTag(int failTag);
	public static native void checkBalance(String str);
	
	//以下是内存（当前应用占用的内存）
	public static native void setUsedMemory(int UsedMemory); //当前程序占用的内存  
	public static native void setFreeMemory(int freeMemory); //剩余运行内存
	public static native void exit();

	/**
	 * Returns free space in whole MB, rounded down, or 0 if the path does not exist. For example,
	 * 4096-byte blocks with 512000 free gives 2097152000 bytes, which is 2000 MB.
	 */
	public static long getAvailableMemoryByPath(String path)
	{
		long available = 0;

		File file = new File(path);
		if(file.exists())
		{
			StatFs statfs = new StatFs(path);
			long blocks = statfs.getBlockSize();
			long num = statfs.getAvailableBlocks();

			available = blocks * num / (1024 * 1024);
		}

		return available;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else because the static helpers, including initSdcardPath's cast to
		// Activity, read this field.
		context = this;
		UnCaughtException.getInstance().init(getApplicationContext());
		// An empty result means no external storage is mounted, which the toast below reports.
		sdcardPath = initSdcardPath(this);

		Java2C.InitCrashReport();

		if(TextUtils.isEmpty(sdcardPath))
		{
			Toast.makeText(this, "当前无SD卡，可能无法进行游戏。请检查SD卡状态！", Toast.LENGTH_LONG).show();
		}

		new ThirdPartSdk(this);

		ThirdStats.init(this, "YOUR_TALKINGDATA_APP_ID", "18015");
        // Created before PlatformInit, which receives it; each lifecycle method below forwards to
        // it when it is not null.
        thirdSdk = new ThirdSdk(this);

        //===============SDK对接必须内容，初始化接入渠道
		PlatformInterface.PlatformInit(this, thirdSdk, new ChannelConfig(200,20005,"1.0.0","1sdk","szdc"), new FrameLayout(this));

		//========以上是SDK对接必须存在的代码----===========

		mActivityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);

		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Only created here; onResume acquires it and onStop releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		// Loops until the activity is destroyed. mActivityManager is assigned just above, so the
		// readings are not the 0 that the getters return when it is unset.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isDestroyed()) {
					try {
						Thread.sleep(2000);
						// 获取App内存
						int memory = getUseMemoryBySelf() / 1024;
						// getUseMemoryBySelf and getSystemFreeMemory both return KB, so dividing
						// by 1024 sends MB to native code.
						int freeMem = getSystemFreeMemory()/1024;
						setUsedMemory(memory);
						setFreeMemory(freeMem);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		// 封面图盖在游戏画面上，clearCoverImage时隐藏
		s_coverImageView = new ImageView(this);
		s_coverImageView.setImageResource(R.drawable.cover);
		s_coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// framelayout is the game's root layout; the cover is added after the game view and fills
		// it, so it covers the game until clearCoverImage hides it.
		framelayout.addView(s_coverImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (s_coverImageView != null) {
			s_coverImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g_clickCount++;
					if (g_clickCount == 5) {
						Java2C.setRepair(1);
						Toast.makeText(context, "开启修复模式", Toast.LENGTH_LONG).show();
					}

				}
			});
		}


		// Shows a warning on small screens before the memory check below.
		suitScreenSize();
		int freeMemory = getSystemFreeMemory()/1024 ;

		// freeMemory holds free system RAM in MB. A value of 0, which is returned when
		// mActivityManager is unset, also triggers this warning.
		if( freeMemory <= 200 ){
			String strRam = Java2C.lowRam();
			Toast.makeText(context, strRam , Toast.LENGTH_LONG).show();
			Log.e("存储卡的大小不能流畅玩游戏", strRam);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();

        if(thirdSdk!=null)
            thirdSdk.onStart();
    }

    @Override
	protected void onPause() {
		super.onPause();
        if(thirdSdk!=null)
             thirdSdk.onPause();
		// Paired with ThirdStats.onResume in onResume.
		ThirdStats.onPause();
	}

    @Override
	protected void onRestart() {
		super.onRestart();
        if(thirdSdk!=null)
             thirdSdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
            // Acquires only when not already held, so repeated resumes do not stack acquisitions;
            // any exception is ignored.
            if(wakeLock!=null && !wakeLock.isHeld())
            	wakeLock.acquire();
        } catch (Exception e) {

        }
        if(thirdSdk!=null)
             thirdSdk.onResume();
		ThirdStats.onResume();
	}

	/**
	 * Returns NO_NET when context is null or no network is available; otherwise the platform's
	 * network type.
	 */
	public static int getConnectedType() {
		int type = NO_NET;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();    // 判断当前网络是否已经连接
			if (networkInfo != null && networkInfo.isAvailable()) {
				type = networkInfo.getType();                                 // 返回值为网络的类型

			}
		}
		return type;
	}

	/**
	 * Returns this process's total PSS in KB, or 0 if the manager is unset or the query fails, so
	 * callers cannot tell a failure from zero usage.
	 */
	public static int getUseMemoryBySelf()
	{
		if(null == mActivityManager){
			return 0;
		}

		int pid = android.os.Process.myPid();
		Debug.MemoryInfo minfo[] = null;

		try {
			minfo = mActivityManager.getProcessMemoryInfo(new int[]{pid});
		} catch(Exception e){
			e.printStackTrace();
			return 0;
		}

		if(minfo == null || minfo[0] == null ){
			return 0;
		}

		try {
			return minfo[0].getTotalPss();
		} catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * availMem is in bytes, so this returns KB. For example, 1610612736 bytes gives 1572864 KB,
	 * which callers divide again to get 1536 MB.
	 */
	public static int getSystemFreeMemory()
	{
		if(null == mActivityManager){
			return 0;
		}
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(outInfo);
        return (int)(outInfo.availMem / 1024);
	}

	/**
	 * Returns "" when storage is not mounted, and the primary storage path when the SDK level is
	 * above 18. Otherwise it reuses the stored path or picks the volume with the most free space,
	 * warns if base_res will not fit, and stores the choice.
	 */
	public static String initSdcardPath(Context context)
	{
		String sdcardPath = "";
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
		    //获得外部存储设备的路径
		    sdcardPath = Environment.getExternalStorageDirectory().toString();
			if(getAndroidVersion() > 18){
				return sdcardPath;
			}
		}
		else
		{
			return "";
		}

		// A path stored by an earlier run is returned as is, without checking its free space
		// again.
		SharedPreferences preferences = context.getSharedPreferences(DEFAULT_PATH, Context.MODE_APPEND);
		String path = preferences.getString("path", "");

		if("".equals(path)){
			// The cast requires the context to be an Activity.
			String[] list = StorageList((Activity) context);
			if(TextUtils.isEmpty(sdcardPath) && (list == null || list.length <=0)){
				return "";
			}
			// The primary path is the starting best, and a volume replaces it only with strictly
			// more space, so ties keep the primary. For example, primary 800 MB and volumes of 300
			// and 2000 MB give the 2000 MB volume.
			long max = getAvailableMemoryByPath(sdcardPath);
			String maxPath = sdcardPath;

			if(null != list){
				for( String volume: list){
					long vol = getAvailableMemoryByPath(volume);
					if( vol > max ){
						maxPath = volume;
						max = vol;
					}
				}

				path = maxPath;
			}
			else{

				path = maxPath;
			}

			// 解压资源大小
	   		InputStream is;
			try {
				is = context.getResources().getAssets().open(s_listFile);
				long freeSpace = max;
				// This only warns. The chosen path is still saved below. The bytes to unpack, from
				// the list file's first line, are cut to whole MB before the 10% margin is added.
				long needSpace = Long.valueOf(new BufferedReader(new InputStreamReader(is)).readLine().split(",")[1]);
				if(freeSpace < needSpace/1024/1024 * 1.1) {
					Toast.makeText(context, "存储空间不足,可能会造成游戏安装不完全，请清理存储空间!", Toast.LENGTH_LONG).show();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			preferences = context.getSharedPreferences(DEFAULT_PATH, Context.MODE_APPEND);
			// commit writes synchronously, so the path is stored before it is returned.
			preferences.edit().putString("path", path).commit();
		}
		return path;
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSdcardPath()
	{
		return sdcardPath;
	}

	public static int getCopyFilePercent()			// public static 可以通过"类名."来直接引用
	{
		return s_percent;
	}

	public static String getDeviceInfo()
	{
		return Build.MODEL;
	}

	public static boolean isShieldDevice()
	{
		String model = getDeviceInfo();
		// Matches this one exact model string only.
		if( model.equals("GT-I9100"))                   // 如果是该机型则返回true
			return true;

		return false;
	}

	/**
	 * The installer is started in a new task and the game's own process is killed right after, so
	 * nothing runs in the game after this call.
	 */
	public static void setupAPK(String path)			// 触发安装程序
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());		// 杀死进程pid
	}

	/**
	 * A file failed to copy: no storage, too little space for base_res, or a file error.
	 */
	public static void CheckFailReason()
	{
		// Checks run in order: storage missing first, then space in MB with no margin, unlike the
		// 10% margin in startCopyFiles, else FILEERROR.
		if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			setFail(NOSDCARD);
		else if(getAvailableMemoryByPath(sdcardPath) < s_needSpace / 1024 / 1024)
			setFail(NOSPACE);
		else
			setFail(FILEERROR);
	}

	/**
	 * Native code gets the code before the flag is set, so the reporting thread stops only after
	 * the tag has been sent.
	 */
	public static void setFail(int failTag)
	{
		setFailTag(failTag);

		s_isFail = true;
	}


	/**
	 * Starts two threads: one reads base_res and copies through a pool, the other forwards
	 * s_percent to native code until the copy ends.
	 */
	public static void startCopyFiles()
	{
		// 重置
		// Resets the state left by any earlier run before either thread starts, so an old failure
		// or old progress does not carry over into this copy.
		s_isFail = false;
		s_percent = 0;
		s_count = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
				{
					setFail(NOSDCARD);
				}
				else
				{
					long startTime = System.currentTimeMillis();
					// Ten workers copy in parallel; each file line after the first becomes one
					// Temp task.
					ThreadPool threadPool = new ThreadPool(10);
					InputStream is = null;
					InputStreamReader isr = null;
					BufferedReader in = null;

					try {                                    // 获取数据
						is = context.getAssets().open(s_listFile);
						isr = new InputStreamReader(is);
						in = new BufferedReader(isr);

						// The first line of the list file holds "file count,total bytes", and each
						// later line is one file to copy. An empty file gives a null line, which
						// throws here and is reported as UNKNOWN.
						String line = in.readLine();		// 返回数据流的字符串
						String[] splits = line.split(",");
						s_total = Integer.valueOf(splits[0]);
						s_needSpace = Long.valueOf(splits[1]);

						// Read before the space check; on NOSPACE the return still runs the
						// finally block, but waitFinish is skipped and s_isFail stops the
						// reporting thread.
						String str = in.readLine();

						long freeSpace = getAvailableMemoryByPath(sdcardPath);
						// s_needSpace is in bytes and free space in MB, with a 10% margin on the
						// needed side. For example, 1000 MB needed against 1050 MB free gives
						// 1100 > 1050, so the copy does not start.
						if (s_needSpace / 1024 / 1024 * 1.1 > freeSpace) {
							setFail(NOSPACE);
							return;
						}

						// 存储下载需要下载的文件
						while(str != null)
						{
							threadPool.execute(new Temp(str));
							str = in.readLine();
						}

					} catch (Exception e) {
						e.printStackTrace();
						setFail(UNKNOWN);
					} finally {
						try {
							// Closes the reader, then the stream reader, then the raw stream, the
							// reverse of the order they were wrapped.
							in.close();
							isr.close();
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Blocks until all queued tasks end, so the s_isFail check below sees any
					// failure they set.
					threadPool.waitFinish();

					if (!s_isFail) {
						// 500 is the completion marker, not a percentage. The reporting thread
						// stops looping once it sees this value or a failure.
						s_percent = 500;

						long endTime = System.currentTimeMillis();
						long time = endTime - startTime;
						Log.e("fanxian", "total : " + time);
					}
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Forwards the current value to native code without pausing until it reaches 500
				// or the copy fails. The call after the loop sends the final value.
				while(s_percent < 500 && !s_isFail)
				{
					setPercent(s_percent);
				}
				
				// Sends 500 on success, or the last value reached before a failure.
				setPercent(s_percent);		
			}
		}).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop(){
		super.onStop();
		try {
		    if (wakeLock!=null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) { }

        if(thirdSdk!=null)
            thirdSdk.onStop();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.DBG_LOG("requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
        if(thirdSdk!=null)
            thirdSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (thirdSdk != null) {
			thirdSdk.onDestroy();
		}
	}
	/**
	 * Looks up getVolumePaths on the StorageManager by name and keeps the manager and method in
	 * statics for getVolumePaths. Returns null when activity is null or the method is not found.
	 */
	public static String[] StorageList(Activity activity) 
	{
		if(null != activity)
		{
			mStorageManager = (StorageManager) activity.getSystemService(Activity.STORAGE_SERVICE);
			try {
				mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				return getVolumePaths();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null if the call throws; needs StorageList to have set both statics first.
	 */
	public static String[] getVolumePaths() 
	{
		String[] paths = null;
		try {
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return paths;
	}

	public static int getPlatformID()
	{
		return s_platformID;
	}

	/**
	 * Called by clearCoverImage, so native code gets s_platformID each time the cover is toggled.
	 */
	private static void checkPlatform() {
		m_platform = Platform.Platform91;
		setPlatform(s_platformID);
	}


	/**
	 * Toggles the cover on the UI thread: visible becomes GONE, and GONE becomes visible once
	 * only. Example: call one hides it, call two shows it and sets hasShowed, call three hides it,
	 * call four leaves it hidden.
	 */
	public static void clearCoverImage()
	{
		checkPlatform();

		if (s_coverImageView != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (s_coverImageView.getVisibility() != View.GONE) {
						s_coverImageView.setVisibility(View.GONE);
					} else {
						if (!hasShowed) {
						s_coverImageView.setVisibility(View.VISIBLE);
						hasShowed = true;
						}
					}
				}
			});

		}

    }

	public static void openWeb(
			String openWeb_url,
			int openWeb_x,
			int openWeb_y,
			int openWeb_width,
			int openWeb_height) {
		// Stored in statics first because the UI-thread runnable reads them after this method
		// returns.
		FanXian.openWeb_url = openWeb_url;
		FanXian.openWeb_x = openWeb_x;
		FanXian.openWeb_y = openWeb_y;
		FanXian.openWeb_width = openWeb_width;
		FanXian.openWeb_height = openWeb_height;
		System.out.println("openWeb url = " + openWeb_url);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The container is created on the first call at the given position and size; later
				// calls reuse it and update only its layout.
				if (sRLContent == null) {
					sRLContent = new RelativeLayout(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FanXian.openWeb_width,
							FanXian.openWeb_height, Gravity.LEFT | Gravity.TOP);
					params.leftMargin = FanXian.openWeb_x;
					params.topMargin = FanXian.openWeb_y;
					sRLContent.setLayoutParams(params);
					framelayout.addView(sRLContent);
				} else {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sRLContent
							.getLayoutParams();
					params.width = FanXian.openWeb_width;
					params.height = FanXian.openWeb_height;
					params.leftMargin = FanXian.openWeb_x;
					params.topMargin = FanXian.openWeb_y;
					sRLContent.setLayoutParams(params);
				}

				sRLContent.setVisibility(View.VISIBLE);

				// The WebView and its settings are made once and kept across calls.
				if (sWebView == null) {
					sWebView = new WebView(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					sRLContent.addView(sWebView, params);
					// The spinner shown below stays visible until the page finishes loading.
					sWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);

							System.out.println("onPageFinished URL=! " + url);

							if (mProgressBar != null) {
								if (mProgressBar.isShown()) {
									mProgressBar.setVisibility(View.INVISIBLE);
								}
							}
						}
					});

					// 指定渲染优先级
					WebSettings webseting = sWebView.getSettings();
					webseting
							.setRenderPriority(WebSettings.RenderPriority.HIGH);
					webseting.setJavaScriptEnabled(true); // 支持javascript
					sWebView.setHorizontalScrollBarEnabled(false);
					sWebView.setVerticalScrollBarEnabled(false);
				}

				if (mProgressBar == null) {
					mProgressBar = new ProgressBar(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.alignWithParent = true;
					// Centers the spinner over the WebView inside the same container.
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					sRLContent.addView(mProgressBar, params);
				}

				mProgressBar.setVisibility(View.VISIBLE);

				sWebView.loadUrl(FanXian.openWeb_url);
			}
		});
	}

	/**
	 * Only hides the container; the WebView keeps its page and is reused by the next openWeb.
	 */
	public static void closeWebView() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sRLContent != null && framelayout != null) {
					sRLContent.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Starts the system Wi-Fi settings screen from the shared static context.
	 */
	public static void openWiFiSettingActivity() {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * Warns only when both width is at most 480 and height at most 800. For example, 480x800
	 * warns, but a landscape 800x480 does not, since its width is over 480.
	 */
	public void suitScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight  = display.getHeight();

		if (screenWidth<=480 && screenHeight<=800){
			String strLowScreen = Java2C.lowGreem();
			Toast.makeText(context, strLowScreen , Toast.LENGTH_LONG).show();
			Log.e("屏幕的大小不能流畅玩游戏", strLowScreen);

		}

	}

}
