/*
 * Robolectric tests that drive the game's voice recording, voice playback, background music and
 * battery reports through the static calls of C2Java2. Each test checks both the Android media
 * objects and what the game side was told through the GameLibrary fields. freshMedia clears the
 * recorder singleton, the C2Java2 singleton and the music player before every test, so that no
 * player or recorder carries over from an earlier test. The soundPaused checks follow the game
 * sound as recording or playback pauses it, and as ending, cancelling, completion or an error
 * resumes it.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.dravalix.RunningGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.GameLibrary;

public class VoiceMusicBatteryTest extends RunningGame {
	/**
	 * External storage path plus "/voice/", set again before every test; all recordings and music
	 * files here sit under it.
	 */
	private String dir;

	@Before
	public void freshMedia() {
		// Clearing these static singletons makes each call below build a fresh MediaRecordAndPlay
		// and C2Java2, so null checks such as m_recorder or s_mediaPlayer see only this test's
		// work.
		MediaRecordAndPlay.g_instance = null;
		C2Java2.g_instance = null;
		C2Java2.s_mediaPlayer = null;
		// Every file played here lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		dir = Environment.getExternalStorageDirectory() + "/voice/";
	}

	/**
	 * Creates an empty file at dir plus name, making any missing parent folders, and returns its
	 * path; the one-second media info set above, not the file's content, gives the shadow player
	 * its duration.
	 */
	private String file(String name) throws Exception {
		File f = new File(dir + name);
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		return f.getPath();
	}

	@Test
	public void recordingPausesGameSoundUntilItEnds() throws Exception {
		String path = file("old/rec.amr");
		new File(dir + "old").delete();
		C2Java2.startRecord(path);
		// startRecord removes a file that is already at the target path, and the folder it sits in
		// is still there afterwards.
		assertFalse(new File(path).exists());
		assertTrue(new File(dir + "old").isDirectory());
		MediaRecorder recorder = MediaRecordAndPlay.g_instance.m_recorder;
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadowOf(recorder).getOutputFormat());
		assertEquals(path, shadowOf(recorder).getOutputPath());
		assertTrue(GameLibrary.soundPaused);
		// A status of 0 means the recording started; a refused start gives 1, as the low-storage
		// test shows.
		assertEquals(0, C2Java2.getRecordStatus());

		// Ending returns 0, drops the recorder and resumes game sound.
		assertEquals(0, C2Java2.endRecord());
		assertNull(MediaRecordAndPlay.g_instance.m_recorder);
		assertFalse(GameLibrary.soundPaused);

		C2Java2.startRecord(path);
		// Cancelling drops the recorder and resumes sound the same way, and also tells the user by
		// a toast.
		C2Java2.cancelAudio();
		assertNull(MediaRecordAndPlay.g_instance.m_recorder);
		assertFalse(GameLibrary.soundPaused);
		assertEquals("User canceled!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playbackPausesGameSoundUntilItCompletes() throws Exception {
		C2Java2.playRecord(file("msg.amr"));
		assertTrue(MediaRecordAndPlay.g_instance.m_player.isPlaying());
		assertTrue(GameLibrary.soundPaused);
		// MediaInfo(1000, 0) gives a 1000 ms file with no preparation delay, so idling the main
		// looper one second runs playback to completion; the completion then resumes game sound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(MediaRecordAndPlay.g_instance.m_player.isPlaying());
		assertFalse(GameLibrary.soundPaused);
		// A new playRecord releases the finished player (state END) before starting another, and
		// pauses sound again.
		MediaPlayer completed = MediaRecordAndPlay.g_instance.m_player;
		C2Java2.playRecord(file("msg.amr"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(completed).getState());
		assertTrue(GameLibrary.soundPaused);

		// Playing a path with no file shows a toast starting "Play error:" and leaves game sound
		// running.
		C2Java2.playRecord(dir + "missing.amr");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Play error:"));
		assertFalse(GameLibrary.soundPaused);
	}

	@Test
	public void lessThan5MbFreeNeitherRecordsNorPlays() throws Exception {
		// At 4 KB a block, 1000 free blocks come to 4,096,000 bytes, which is under the 5 MB the
		// message asks for.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		C2Java2.startRecord(dir + "rec.amr");
		assertEquals("sd卡空间不足，至少需要5M剩余内存！", ShadowToast.getTextOfLatestToast());
		assertNull(MediaRecordAndPlay.g_instance.m_recorder);
		assertEquals(1, C2Java2.getRecordStatus());

		// Playback is refused with exactly one more toast and no player is made.
		int toasts = ShadowToast.shownToastCount();
		C2Java2.playRecord(file("msg.amr"));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(MediaRecordAndPlay.g_instance.m_player);

		// With a fresh singleton and the storage unmounted, playback is again refused with one
		// toast; a new MediaRecordAndPlay still exists, but it has no player.
		MediaRecordAndPlay.g_instance = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		C2Java2.playRecord(dir + "msg.amr");
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertNull(MediaRecordAndPlay.g_instance.m_player);
	}

	@Test
	public void musicPlaysReplacesAndStops() throws Exception {
		C2Java2.playMusic(file("a.mp3"));
		MediaPlayer first = C2Java2.s_mediaPlayer;
		assertTrue(first.isPlaying());
		C2Java2.playMusic(file("b.mp3"));
		// Playing new music releases the previous player (state END) and keeps one player in
		// s_mediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(C2Java2.s_mediaPlayer.isPlaying());
		C2Java2.stopPlayMusic();
		assertNull(C2Java2.s_mediaPlayer);
	}

	@Test
	public void batteryReachesTheGameWithChargingState() {
		// C2Java2 is created on the running activity before any broadcast is sent, and the
		// assertions below depend on it receiving these broadcasts.
		C2Java2.getInstance(game);
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// Idling the main looper delivers the broadcast, which passes the "level" extra through
		// unchanged (80 gives 80).
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(80, GameLibrary.batteryLevel);
		assertEquals(1, GameLibrary.batteryCharging);

		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 35)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(35, GameLibrary.batteryLevel);
		// A full battery is reported to the game as not charging (0), while the charging status
		// gave 1.
		assertEquals(0, GameLibrary.batteryCharging);
	}
}
