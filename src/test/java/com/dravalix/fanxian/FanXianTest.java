/*
 * Tests FanXian's static services on a running game. These cover copying the bundled base
 * resources with progress and failure reports, choosing and caching the storage path, device
 * queries, the web overlay, the cover image with its five-tap repair switch, and the install and
 * Wi-Fi intents. The game side records what it is told in GameLibrary fields, which the tests
 * read. Statics that outlive a test are reset before each one.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.dravalix.RunningGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.GameLibrary;

public class FanXianTest extends RunningGame {

	@Before
	public void clearGameState() {
		// These statics survive between tests; clearing them starts each test with no overlay and
		// no taps counted.
		FanXian.sRLContent = null;
		FanXian.sWebView = null;
		FanXian.mProgressBar = null;
		FanXian.g_clickCount = 0;
		FanXian.hasShowed = false;
	}

	private static String copied(String file) throws Exception {
		return new String(Files.readAllBytes(new File(FanXian.sdcardPath + FanXian.sdRoot + file).toPath()), "UTF-8");
	}

	@Test
	public void copiesBaseResWithProgressTo500() throws Exception {
		FanXian.startCopyFiles();
		// Progress is reported to the game, and 500 is the value it reaches when the copy is done.
		waitFor(() -> GameLibrary.percent == 500);
		// Three files are copied; two are checked below.
		assertEquals(3, FanXian.s_total);
		assertEquals("1.0.0\n", copied("/data/version.txt"));
		assertEquals("欢迎来到游戏\n", copied("/data/notice.txt"));
		// -1 means no failure was reported.
		assertEquals(-1, GameLibrary.failTag);
	}

	@Test
	public void copyWithoutStorageFailsWithNoSdcardAndStopsReporting() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FanXian.startCopyFiles();
		waitFor(() -> GameLibrary.failTag == FanXian.NOSDCARD);
		// The progress thread ends: for 100 ms the game is told no progress.
		int[] quietChecks = { 0 };
		waitFor(() -> {
			quietChecks[0] = GameLibrary.percent == -2 ? quietChecks[0] + 1 : 0;
			GameLibrary.percent = -2;
			return quietChecks[0] >= 10;
		});
	}

	@Test
	public void failedFileIsReportedByItsReason() throws Exception {
		// One file in total and a missing asset: the copy reports FILEERROR.
		FanXian.s_total = 1;
		new Temp("/data/missing.txt").run();
		assertEquals(FanXian.FILEERROR, GameLibrary.failTag);

		// s_isFail stays set after a failure and must be cleared before the next run.
		FanXian.s_isFail = false;
		// 8L << 40 bytes is 8 TiB, more than the free space, so NOSPACE is reported even though
		// the file is also missing.
		FanXian.s_needSpace = 8L << 40;
		new Temp("/data/missing.txt").run();
		assertEquals(FanXian.NOSPACE, GameLibrary.failTag);

		FanXian.s_isFail = false;
		// The 8 TiB need still holds, yet NOSDCARD is reported, so the storage check comes first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		new Temp("/data/missing.txt").run();
		assertEquals(FanXian.NOSDCARD, GameLibrary.failTag);
	}

	@Test
	public void olderAndroidPicksTheLargestVolumeOnceAndCachesIt() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// At SDK level 18 the path is the external storage directory, and it is saved under "path"
		// in the DEFAULT_PATH preferences.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		String path = FanXian.initSdcardPath(game);
		assertEquals(Environment.getExternalStorageDirectory().toString(), path);
		assertEquals(path, game.getSharedPreferences(FanXian.DEFAULT_PATH, Context.MODE_APPEND).getString("path", ""));

		// A saved path is returned as is, even one the device does not report.
		game.getSharedPreferences(FanXian.DEFAULT_PATH, Context.MODE_APPEND).edit().putString("path", "/mnt/ext").commit();
		assertEquals("/mnt/ext", FanXian.initSdcardPath(game));
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	@Test
	public void deviceQueries() {
		// 4096 is what the prepared device reports for the storage path; a path that does not
		// exist gives 0.
		assertEquals(4096, FanXian.getAvailableMemoryByPath(FanXian.getSdcardPath()));
		assertEquals(0, FanXian.getAvailableMemoryByPath("/no/such/path"));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 2L << 30;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Returned in KiB: 2L << 30 bytes divided by 1024 is 2 << 20.
		assertEquals(2 << 20, FanXian.getSystemFreeMemory());

		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(connectivity.getActiveNetworkInfo().getType(), FanXian.getConnectedType());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network the result is NO_NET.
		assertEquals(FanXian.NO_NET, FanXian.getConnectedType());

		ShadowBuild.setModel("GT-I9100");
		assertTrue(FanXian.isShieldDevice());
		// The model must match exactly; a trailing space is enough to miss.
		ShadowBuild.setModel("GT-I9100 ");
		assertFalse(FanXian.isShieldDevice());
		assertEquals(Build.VERSION.SDK_INT, FanXian.getAndroidVersion());
		assertEquals(12, FanXian.getPlatformID());
	}

	@Test
	public void webPageShowsOverTheGameAndHides() {
		// Arguments come as url, x, y, width, height, unlike PlatformInterface.openWeb.
		FanXian.openWeb("http://news.example/a", 10, 20, 300, 200);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FanXian.sRLContent.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertTrue(FanXian.sWebView.isShown());
		assertEquals("http://news.example/a", shadowOf(FanXian.sWebView).getLastLoadedUrl());

		FanXian.closeWebView();
		// Closing only hides the container, keeping the views for reuse.
		assertEquals(View.INVISIBLE, FanXian.sRLContent.getVisibility());

		View webView = FanXian.sWebView;
		FanXian.openWeb("http://news.example/b", 0, 0, 100, 100);
		// A second open reuses the same WebView, resizes the container and loads the new page.
		assertSame(webView, FanXian.sWebView);
		assertTrue(webView.isShown());
		assertEquals(100, FanXian.sRLContent.getLayoutParams().width);
		assertEquals("http://news.example/b", shadowOf(FanXian.sWebView).getLastLoadedUrl());
	}

	@Test
	public void coverClearsAndFifthTapSwitchesRepairOn() {
		// The first call tells the game platform 12 and hides the cover. The test expects GONE
		// after the first and fourth calls and VISIBLE after the second.
		FanXian.clearCoverImage();
		assertEquals(12, GameLibrary.platform);
		assertEquals(View.GONE, FanXian.s_coverImageView.getVisibility());
		FanXian.clearCoverImage();
		assertEquals(View.VISIBLE, FanXian.s_coverImageView.getVisibility());
		FanXian.clearCoverImage();
		FanXian.clearCoverImage();
		assertEquals(View.GONE, FanXian.s_coverImageView.getVisibility());

		for (int tap = 1; tap <= 4; tap++) {
			FanXian.s_coverImageView.performClick();
		}
		// Four taps leave repair at -1.
		assertEquals(-1, GameLibrary.repair);
		FanXian.s_coverImageView.performClick();
		// The fifth tap sets repair to 1 and shows the toast; a sixth shows no further toast.
		assertEquals(1, GameLibrary.repair);
		assertEquals("开启修复模式", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		FanXian.s_coverImageView.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void updateInstallAndWifiSettings() {
		// Installing starts a view intent for the file with the package MIME type, then kills the
		// process.
		FanXian.setupAPK("/sdcard/update.apk");
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		FanXian.openWiFiSettingActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}
}
