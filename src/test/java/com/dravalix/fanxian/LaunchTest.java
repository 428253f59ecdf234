/*
 * Tests the launch sequence. The splash finishes and starts the game activity, which registers
 * itself, starts native crash reporting, resolves the storage path and shows the cover. It also
 * holds a wake lock while running and reports free memory from another thread. Two further tests
 * check the warning toasts for a small, low-memory device and for missing storage.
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
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Device;
import standin.GameLibrary;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashStartsTheGameWhichSetsItselfUp() throws Exception {
		GameServer server = Device.prepare();
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		// Two seconds of looper time let the splash finish and start its successor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();

		// The game starts from the exact intent the splash sent.
		ActivityController<FanXian> controller = Robolectric.buildActivity(FanXian.class, next).setup();
		assertSame(controller.get(), FanXian.context);
		assertTrue(GameLibrary.crashReportStarted);
		assertEquals(Environment.getExternalStorageDirectory().toString(), FanXian.getSdcardPath());
		assertEquals(View.VISIBLE, FanXian.s_coverImageView.getVisibility());
		assertTrue(FanXian.s_coverImageView.isShown());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// A normal device gets neither warning toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// Free memory arrives from a background thread, so this waits up to 50 × 100 ms = 5 s; the
		// value is in MiB, FREE_MEMORY >> 20.
		for (int i = 0; i < 50 && GameLibrary.freeMemory < 0; i++) {
			Thread.sleep(100);
		}
		assertEquals((int) (Device.FREE_MEMORY >> 20), GameLibrary.freeMemory);

		controller.pause().stop();
		// Stopping the activity must release the wake lock.
		assertFalse(wakeLock.isHeld());
		server.stop();
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-port")
	public void smallDeviceGetsBothWarnings() throws Exception {
		// The qualifiers give a 320 × 470 dp portrait screen, and 200 MiB of free memory adds the
		// low-memory warning.
		GameServer server = Device.prepare();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 200L << 20;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Robolectric.buildActivity(FanXian.class).setup();
		assertTrue(ShadowToast.showedToast("屏幕分辨率过低，游戏可能显示不全"));
		assertTrue(ShadowToast.showedToast("手机可用内存不足，游戏可能运行不流畅"));
		server.stop();
	}

	@Test
	public void noStorageIsWarnedAndStartContinues() throws Exception {
		GameServer server = Device.prepare();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(FanXian.class).setup();
		// Without mounted storage the path is empty and the player is warned, yet the cover still
		// shows.
		assertEquals("", FanXian.getSdcardPath());
		assertTrue(ShadowToast.showedToast("当前无SD卡，可能无法进行游戏。请检查SD卡状态！"));
		assertTrue(FanXian.s_coverImageView.isShown());
		server.stop();
	}
}
