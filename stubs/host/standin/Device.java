/*
 * The device that the app runs on under Robolectric (its host here): a landscape phone
 * (its 1280x720 screen is set in robolectric.properties) with an Android ID, external storage
 * and memory with room to spare, the runtime permissions granted, the process memory figures
 * that a device reports, and the game's servers (GameServer) on this machine in place of
 * the addresses the code names.
 */
package standin;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;

import com.dravalix.PlatformInterface;
import com.dravalix.fanxian.C2Java2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public class Device {
	/** 4 KB blocks: 8 GB of storage, 4 GB of it free. */
	public static final int BLOCKS = 2 * 1024 * 1024, FREE_BLOCKS = 1024 * 1024;
	/** System memory: 3 GB free of 6 GB. */
	public static final long FREE_MEMORY = 3L << 30, TOTAL_MEMORY = 6L << 30;

	public static GameServer prepare() throws IOException {
		GameLibrary.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = FREE_MEMORY;
		memory.totalMem = TOTAL_MEMORY;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6b2c1d8e9a4b70");
		GameServer server = new GameServer();
		PlatformInterface.DOMAIN_HOST = server.url("/config/");
		C2Java2.uploadUrl = server.url("/upload.php");
		return server;
	}

	/** A device reports each process's memory; here the process's heap in use stands for it. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
			}
			return infos;
		}
	}
}
