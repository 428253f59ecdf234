/*
 * Robolectric tests of PlatformInterface's payment path against local HTTP servers. They cover
 * ordering with a stale token, a paid order polled through to the game, an empty bill polled until
 * the delay alert, failing or malformed answers, the web overlay and the statistics warning. Each
 * test logs in first, and awaitHttp drains requests and the main looper before the asserts. Static
 * flags that outlive a test are reset around it.
 */
package com.dravalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import standin.GameLibrary;

public class PayTest extends RunningGame {
	/**
	 * A local server giving one fixed body, created by answer() and stopped on replacement and
	 * after each test.
	 */
	private HttpServer fixedAnswer;

	@Before
	public void loggedIn() {
		// The flag is static and outlives tests; it is cleared so only tests that call
		// doIntoGameStaticstics skip the warning.
		PlatformInterface.sIntoGameStatistics = false;
		PlatformInterface.doLogin();
	}

	@After
	public void unpaid() {
		// The helper's paid flag is static too; it is cleared so a paid test cannot make the next
		// one paid.
		ReflectionHelpers.setStaticField(SFOnlineHelper.class, "sPaid", false);
		if (fixedAnswer != null) {
			fixedAnswer.stop(0);
		}
	}

	/** Pays 6.0 for "60元宝"; the login's token is not one the server issued. */
	private static void pay() {
		PlatformInterface.doSdkPay("1", "item60", "60元宝", 1, 6.0f, (short) 1, "ext", "");
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String string(String name) {
		// Looks the string up by name, as the payment code does, so expected alert texts follow
		// the app's resources.
		return PlatformInterface.sContext.getString(RUtils.string(PlatformInterface.sContext, name));
	}

	@Test
	public void staleTokenIsRefreshedAndTheOrderGoesToTheChannel() throws Exception {
		PlatformInterface.doIntoGameStaticstics();
		pay();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		awaitHttp(); // error_code, a new token, then the order
		// The login token was not issued by the server, so it must have been replaced by a
		// refreshed one starting with "tk".
		assertTrue(PlatformInterface.m_platformConfig.func_access_token.startsWith("tk"));
		// The channel's last pay record must match this pattern, with its fourth field an order id
		// beginning with F.
		assertTrue(SFOnlineHelper.sLastPay.matches("600,元宝,1,F\\d+"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Unpaid: the game is told so.
		assertEquals(Arrays.asList(""), GameLibrary.payResults);
	}

	@Test
	public void paidOrderIsPolledAndHandedToTheGame() throws Exception {
		ReflectionHelpers.setStaticField(SFOnlineHelper.class, "sPaid", true);
		PlatformInterface.doIntoGameStaticstics();
		pay();
		awaitHttp(); // the order, paid, then the bill's unfinished orders
		// Two seconds is below the 5000 ms POLL_INTERVAL, so no second poll comes due here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String orderId = SFOnlineHelper.sLastPay.split(",")[3];
		JSONObject order = new JSONArray(GameLibrary.payResults.get(0)).getJSONObject(0);
		assertEquals(orderId, order.getString("f_orderid"));
		assertEquals("60元宝", order.getString("item_name"));
		// Once the order has reached the game, the bill's poll task must be gone.
		assertFalse(PlatformInterface.sPayTasks.containsKey(orderId));
	}

	@Test
	public void emptyPollsBringTheDelayAlertThenStop() throws Exception {
		PlatformInterface.getOrderListWithNoCallBack("F404");
		PlatformInterface.PayTaskRunable task = PlatformInterface.sPayTasks.get("F404");
		for (int poll = 1; poll <= 7; poll++) {
			awaitHttp();
			// Each run raises the count once, so after poll n it reads n.
			assertEquals(poll, task.currentPollCount);
			// Nothing reaches the game for the first four polls; from the fifth on, exactly one
			// result has been handed over.
			assertEquals(poll < 5 ? 0 : 1, GameLibrary.payResults.size());
			// Advancing exactly POLL_INTERVAL makes the reposted run due, so each loop pass is one
			// poll.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlatformInterface.POLL_INTERVAL));
		}
		assertEquals(string("funcell_delaypay"), alert());
		assertFalse(PlatformInterface.sPayTasks.containsKey("F404"));
		// An idle main looper means no reposted poll is left waiting.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	private void answer(String body) throws Exception {
		if (fixedAnswer != null) {
			fixedAnswer.stop(0);
		}
		// Port 0 lets the system pick a free port, which is read back for DOMAIN_HOST.
		fixedAnswer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixedAnswer.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixedAnswer.start();
		PlatformInterface.DOMAIN_HOST = "http://127.0.0.1:" + fixedAnswer.getAddress().getPort() + "/config/";
	}

	@Test
	public void badAnswersCloseTheProgressAndAlert() throws Exception {
		PlatformInterface.doIntoGameStaticstics();
		// With the server gone the order request fails, and the progress dialog must still close.
		server.stop();
		pay();
		Dialog progress = ShadowDialog.getLatestDialog();
		awaitHttp();
		assertFalse(progress.isShowing());

		// Neither a non-JSON page nor an empty error_code is a usable order; both must end in the
		// submit-failure alert.
		for (String body : new String[] { "<html>busy</html>", "{\"error_code\":\"\"}" }) {
			answer(body);
			pay();
			progress = ShadowDialog.getLatestDialog();
			awaitHttp();
			assertFalse(progress.isShowing());
			assertEquals(string("funcell_submitfail"), alert());
		}

		// A non-empty error_code leads to a token refresh. This same body has no access_token, so
		// the refresh fails, the order-failure alert appears and the game receives nothing.
		answer("{\"error_code\":\"1001\"}");
		pay();
		progress = ShadowDialog.getLatestDialog();
		awaitHttp(); // error_code, then no token in the answer
		assertFalse(progress.isShowing());
		assertEquals(string("funcell_getorderfail"), alert());
		assertTrue(GameLibrary.payResults.isEmpty());
	}

	@Test
	public void webPageOpensOverTheGameAndCloses() {
		PlatformInterface.openWeb(10, 300, 20, 200, "http://notice.example/");
		WebView web = (WebView) PlatformInterface.sPublicView;
		assertTrue(web.isShown());
		assertEquals(PlatformInterface.sFrameLayout, web.getParent());
		assertEquals(20, ((FrameLayout.LayoutParams) web.getLayoutParams()).topMargin);
		assertEquals("http://notice.example/", shadowOf(web).getLastLoadedUrl());

		PlatformInterface.closeWeb();
		// closeWeb detaches the view from the frame layout rather than hiding it.
		assertEquals(null, web.getParent());
	}

	@Test
	public void payingBeforeTheEnterGameStatisticsWarnsAndGoesOn() throws Exception {
		// Without doIntoGameStaticstics the warning dialog comes first, yet the order still
		// reaches the channel.
		pay();
		AlertDialog warning = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("统计接口未调用完全"));
		awaitHttp();
		assertTrue(SFOnlineHelper.sLastPay.startsWith("600,元宝,1,F"));
	}
}
