/*
 * Robolectric tests of the channel side of the game: the static PlatformInterface calls, a
 * ThirdSdk built for a given channel id, and the SFOnlineHelper that keeps each upload in
 * sUploaded under its event name. GameLibrary's shadows record the login, cancel and logout
 * callbacks and answer the role data that the uploads carry. nothingUploaded empties sUploaded
 * before each test. backToThisChannel puts the static IUtils.sChannelId back after each test,
 * since one test switches it and later tests would otherwise run as that channel.
 */
package com.platform.sdk.channel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravalix.PlatformInterface;
import com.dravalix.RunningGame;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameLibrary;

public class ThirdSdkTest extends RunningGame {
	/**
	 * The channel id in place when the class loads; every test ends with this id restored.
	 */
	private static final String CHANNEL = IUtils.sChannelId;

	@Before
	public void nothingUploaded() {
		SFOnlineHelper.sUploaded.clear();
	}

	@After
	public void backToThisChannel() {
		IUtils.sChannelId = CHANNEL;
	}

	@Test
	public void loginLogoutAndExitReachTheGame() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the login ends in LoginCancelNormal with code 0 (reset leaves
		// -1) and no login success reaches the game.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PlatformInterface.doLogin();
		assertEquals(0, GameLibrary.loginCancel);
		assertNull(GameLibrary.login);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		PlatformInterface.doLogin();
		String[] login = GameLibrary.login;
		// The extension field holds three parts split by ":::", the second being the package name
		// and the third the channel id.
		String[] extension = login[4].split(":::");
		assertEquals(3, extension.length);
		assertEquals(game.getPackageName(), extension[1]);
		assertEquals(CHANNEL, extension[2]);
		// The uid and the user name given to the game are the same string.
		assertEquals(login[1], login[2]);

		// Logged in, the game gets the same user again without asking the channel.
		PlatformInterface.doLogin();
		assertEquals(login[4], GameLibrary.login[4]);
		// A second login success from the channel reaches the game as a logout.
		SFOnlineHelper.login(game, "Login");
		assertEquals(1, GameLibrary.logouts);

		// A logout asked by the game is also reported back to it, so two logouts in all, and the
		// next login gets a different extension.
		PlatformInterface.GameToPlatformLogout();
		assertEquals(2, GameLibrary.logouts);
		PlatformInterface.doLogin();
		assertNotEquals(login[4], GameLibrary.login[4]);

		// Asked first from the game's thread, the answer already knows the channel has no exit screen.
		int[] exit = { -1 };
		// exit starts at -1 so that the check below can tell a real answer from one that was never
		// written.
		Thread gameThread = new Thread(() -> exit[0] = PlatformInterface.exitGame());
		gameThread.start();
		waitFor(() -> !gameThread.isAlive());
		assertEquals(0, exit[0]);
		// Asked again from the test thread, the answer is still 0.
		assertEquals(0, PlatformInterface.exitGame());
	}

	private static JSONObject uploaded(String key) throws Exception {
		return new JSONObject(SFOnlineHelper.sUploaded.get(key));
	}

	@Test
	public void roleDataIsUploadedForEachEvent() throws Exception {
		PlatformInterface.doSdkNotifyZone();
		// The role comes from GameLibrary's reset values; the ids and the balance are strings,
		// while the level is a number.
		JSONObject role = uploaded("createrole");
		assertEquals("10001", role.getString("roleId"));
		assertEquals("剑客", role.getString("roleName"));
		assertEquals(30, role.getInt("roleLevel"));
		assertEquals("3", role.getString("zoneId"));
		assertEquals("三区", role.getString("zoneName"));
		assertEquals("500", role.getString("balance"));
		assertEquals("无帮派", role.getString("partyName"));
		assertTrue(role.has("roleCTime"));

		// A negative gold balance is uploaded as "0"; an empty union name (the reset value) was
		// uploaded as "无帮派" above, while a named one passes through.
		GameLibrary.goldBalance = -5;
		GameLibrary.unionName = "青龙帮";
		GameLibrary.level = 31;
		PlatformInterface.doLevelChange();
		role = uploaded("levelup");
		assertEquals("0", role.getString("balance"));
		assertEquals("青龙帮", role.getString("partyName"));
		assertEquals(31, role.getInt("roleLevel"));

		// Entering the game uploads "enterServer" and a "roleData" string joining role id, name,
		// level, zone id and zone name with commas; for this channel there is no "enterGame"
		// event.
		PlatformInterface.doIntoGameStaticstics();
		assertEquals(31, uploaded("enterServer").getInt("roleLevel"));
		assertEquals("10001,剑客,31,3,三区", SFOnlineHelper.sUploaded.get("roleData"));
		assertFalse(SFOnlineHelper.sUploaded.containsKey("enterGame"));
	}

	@Test
	public void lewanAndMergeChannelsGetTheirExtraEvent() throws Exception {
		// A new ThirdSdk is built after each change of sChannelId. With the first id it adds
		// "enterGame" without roleCTime, beside an "enterServer" that keeps it; with the second it
		// adds "gamestart" without roleCTime.
		IUtils.sChannelId = "{2BE115F0-3999EFA6}";
		new ThirdSdk(game).doIntoGameStaticstics();
		assertFalse(uploaded("enterGame").has("roleCTime"));
		assertTrue(uploaded("enterServer").has("roleCTime"));

		IUtils.sChannelId = "{02458d65-120aa96f}";
		new ThirdSdk(game).doIntoGameStaticstics();
		assertFalse(uploaded("gamestart").has("roleCTime"));
	}
}
