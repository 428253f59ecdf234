/*
 * Starts the app as Android would, on the Robolectric device (Device): the launcher
 * activity, then the activity its intent names. Run it with the start command in README.md.
 */
package standin;

import android.content.Intent;
import android.os.Looper;

import com.dravalix.fanxian.FanXian;
import com.dravalix.fanxian.MySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		GameServer server = Device.prepare();
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		System.out.println("splash shown");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Under Robolectric a started activity is only recorded, not launched as on Android, so
		// its intent is read here and the activity built by hand.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());
		FanXian game = Robolectric.buildActivity(FanXian.class, next).setup().get();
		System.out.println("game started, storage " + FanXian.getSdcardPath() + ", toasts: " + ShadowToast.shownToastCount());
		FanXian.startCopyFiles();
		for (int i = 0; i < 100 && GameLibrary.percent < 500 && GameLibrary.failTag < 0; i++) {
			Thread.sleep(50);
		}
		System.out.println("resources unpacked: progress " + GameLibrary.percent + ", fail tag " + GameLibrary.failTag);
		game.finish();
		server.stop();
	}
}
