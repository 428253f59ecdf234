/*
 * Tests ThirdPartSdk sharing, its loading dialog and its MD5 and IMEI helpers. It also tests
 * InputView, the dialog that edits the engine's text and sends the result to the GL view on OK. UI
 * work is posted to the main looper, so each step idles it before checking dialogs or toasts.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dravalix.RunningGame;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareInputTest extends RunningGame {

	@Before
	public void noLoadingYet() {
		// The loading dialog is held in a static field; it is cleared so no dialog from an earlier
		// test is reused.
		ThirdPartSdk.progressDialog = null;
	}

	private String share(String text, int platform) {
		ShadowToast.reset();
		ThirdPartSdk.shareText(text, platform);
		// Sharing posts its UI work; idling runs it so any toast exists before it is read, and
		// null means none was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sharingToEachPlatformShowsLoadingThenTheResult() {
		for (int platform : new int[] { ThirdPartSdk.PLATFORM_SINA_WB, ThirdPartSdk.PLATFORM_TENCENT_WB,
				ThirdPartSdk.PLATFORM_QQZONE }) {
			assertEquals("分享成功！", share("来玩吧", platform));
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof ProgressDialog);
			// Each successful share closes its loading dialog.
			assertFalse(loading.isShowing());
		}
		assertEquals("分享失败！请稍后重试！", share("", ThirdPartSdk.PLATFORM_SINA_WB));
		// Empty text fails, and PLATFORM_FB shows no toast at all.
		assertEquals(null, share("来玩吧", ThirdPartSdk.PLATFORM_FB));
	}

	@Test
	public void loadingDialogShowsAndHides() {
		ThirdPartSdk.showLoading("加载中");
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ThirdPartSdk.hideLoading();
		assertFalse(loading.isShowing());
	}

	@Test
	public void md5AndImei() {
		// The MD5 is given in uppercase hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", ThirdPartSdk.MD5("abc"));
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		assertEquals("860001", ThirdPartSdk.getImei());
	}

	/** The engine's text field holds "ab" when the dialog opens on it. */
	private String edit(String typed) {
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(game);
		// The engine's text is "ab" beforehand, so the result shows that OK replaces it rather
		// than adding to it.
		view.inputFinish("ab");
		InputView input = new InputView(game, view);
		input.setOriginText("ab");
		input.show("ab");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(input.mDialog.isShowing());
		assertEquals("ab", input.getInputString());
		input.mEditText.setText(typed);
		input.mBtnOK.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(input.mDialog.isShowing());
		return view.getText();
	}

	@Test
	public void okSendsTheEditToTheGlViewAndCancelOnlyCloses() {
		// OK sends the typed text plus "\n": "abcd" gives "abcd\n", and "" gives "\n".
		assertEquals("abcd\n", edit("abcd"));
		assertEquals("xy\n", edit("xy"));
		assertEquals("\n", edit(""));

		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(game);
		InputView input = new InputView(game, view);
		input.show("ab");
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel closes the dialog and sends nothing, so the fresh view's text stays empty.
		input.mBtnCancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(input.mDialog.isShowing());
		assertEquals("", view.getText());
	}
}
