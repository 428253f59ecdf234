/*
 * Tests crash reporting on a Robolectric device. An uncaught Java exception must leave its trace
 * in the dump folder. The CrashHandler activity must write a device log and finish, or write
 * nothing when storage is missing. C2Java2 must upload dump files and delete only those it could
 * send. The last test checks the dump paths handed to the game.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dravalix.RunningGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import standin.Device;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CrashReportTest extends RunningGame {

	private static File dumpDir() {
		// The folder UnCaughtException writes to; native logs land here too.
		return new File(FanXian.sdcardPath + FanXian.sdRoot + "dump");
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void uncaughtExceptionLeavesItsTraceInTheDumpFolder() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		});
		worker.start();
		worker.join();
		File[] dumps = dumpDir().listFiles();
		assertEquals(1, dumps.length);
		assertTrue(read(dumps[0]).contains("java.lang.IllegalStateException: worker failed"));
	}

	@Test
	public void nativeCrashReportWritesTheLogAndFinishes() throws Exception {
		// The log is expected to contain this version file's content.
		File version = new File(Environment.getExternalStorageDirectory() + "/xiaoshimei_wdj/localVersion.xml");
		version.getParentFile().mkdirs();
		Files.write(version.toPath(), "<version>1.0.3</version>\n".getBytes("UTF-8"));

		CrashHandler crash = Robolectric.buildActivity(CrashHandler.class).setup().get();
		// Three seconds of looper time let the delayed work run before the wait for finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(crash::isFinishing);
		File[] logs = dumpDir().listFiles();
		assertEquals(1, logs.length);
		// The name must be "log-", some text, "-" and fourteen digits.
		assertTrue(logs[0].getName().matches("log-.+-\\d{14}"));
		String log = read(logs[0]);
		assertTrue(log.startsWith("--------- beginning of main\n"));
		// Each entry must start a line, hence the "\n" prefix. The memory line carries FREE_MEMORY
		// shifted right by 10, that is, divided by 1024.
		for (String line : new String[] { "MAC:  ", "Net work type : ", "Avaliable Memory: " + (Device.FREE_MEMORY >> 10) + "\n", "Used Memory:  ",
				"<version>1.0.3</version>" }) {
			assertTrue(line, log.contains("\n" + line));
		}
	}

	@Test
	public void nativeCrashReportWithoutStorageWritesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Both the storage state and the stored path are cleared, so no writable location remains.
		CrashHandler.sSDCardPath = "";
		CrashHandler crash = Robolectric.buildActivity(CrashHandler.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(crash::isFinishing);
		// Not even the dump folder is created.
		assertFalse(dumpDir().exists());
	}

	@Test
	public void dumpsAreUploadedAndDeleted() throws Exception {
		C2Java2.createdumpFile();
		assertTrue(dumpDir().isDirectory());
		// With the folder empty nothing is uploaded and bExit stays false.
		C2Java2.dumpFileExit();
		assertFalse(C2Java2.bExit);

		Files.write(new File(dumpDir(), "a.dmp").toPath(), "first dump".getBytes("UTF-8"));
		Files.write(new File(dumpDir(), "b.dmp").toPath(), "second dump".getBytes("UTF-8"));
		C2Java2.dumpFileExit();
		assertTrue(C2Java2.bExit);
		// Uploads may arrive in any order, so the bodies are compared as sets; the folder must be
		// empty afterwards.
		Set<String> received = new HashSet<String>();
		for (byte[] upload : server.uploads) {
			received.add(new String(upload, "UTF-8"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("first dump", "second dump")), received);
		assertEquals(0, dumpDir().list().length);
		assertEquals(dumpDir() + "/" + C2Java2.dumpname, C2Java2.dumpfullName());

		// With the server stopped the upload fails and the dump stays on disk.
		server.stop();
		Files.write(new File(dumpDir(), "c.dmp").toPath(), new byte[] { 4 });
		C2Java2.dumpFileExit();
		assertTrue(new File(dumpDir(), "c.dmp").exists());
	}

	@Test
	public void dumpPathsForTheGame() {
		String root = FanXian.sdcardPath + "/xiaoshimei_wdj/Release_Res";
		assertEquals(root, C2Java2.getDumpPath());
		assertEquals(root + "/dump", C2Java2.getDumpPatch());
		// The same 12 that getPlatformID returns, as text.
		assertEquals("12", C2Java2.getPlatDump());
	}
}
