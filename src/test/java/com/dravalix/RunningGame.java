package com.dravalix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravalix.fanxian.FanXian;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.Device;
import standin.GameServer;

/** FanXian started on the Robolectric device, with the game's servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {
	protected GameServer server;
	protected FanXian game;

	@Before
	public void startGame() throws Exception {
		server = Device.prepare();
		game = Robolectric.buildActivity(FanXian.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits for a background thread to make done true, running the main looper meanwhile. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the main looper until no request of the SDK's HttpUtils is under way or answered. */
	protected static void awaitHttp() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500; i++) {
			main.idle();
			boolean requesting = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(thread -> "HttpUtils".equals(thread.getName()));
			if (!requesting && main.isIdle()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no answer");
	}
}
