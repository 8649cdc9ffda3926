/*
 * Drives the game's channel calls through the channel SDK: init, login, pay, user centre, quit,
 * update prompts and the network check. The SDK answers with tasks posted to the main looper, so
 * each call is followed by idle() before asserting. Results are read from the game's static
 * fields, from the codes in CrazySpriteLib.messages, and from Robolectric's record of dialogs. The
 * SDK's account and update answer are set before start(), because the start itself already talks
 * to the SDK.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.duoku.platform.DkPlatform;

import java.util.Arrays;
import java.util.List;

import org.cs.lib.CrazySpriteLib;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ChannelSdkTest extends GameHost {

	/**
	 * Reads the message of the most recent alert dialog.
	 */
	private static CharSequence latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/**
	 * Counts only dialogs still showing, because getShownDialogs also keeps the ones already
	 * dismissed.
	 */
	private static int showingDialogs() {
		int showing = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				showing++;
		return showing;
	}

	/** The engine's own update check answers with no new version, which turns auto-login on. */
	private static void noUpdateNeeded() {
		SanGuoXXApp.ChannelUpdateAPK2("", "", false, false, false, 0);
		idle();
	}

	@Test
	public void signInWithAnAccountCompletesTheLogin() {
		DkPlatform.getInstance().setAccount("s1", "42");
		start();

		SanGuoXXApp.ChannelInit();
		idle();
		// mSid joins the SDK's session id and uid with @#(, so s1 and 42 give s1@#(42.
		assertEquals("s1@#(42", SanGuoXXApp.mSid);
		// Init with an account fills mSid but does not yet mark the channel as logged in; that
		// waits for ChannelLogin.
		assertFalse(SanGuoXXApp.mChannelSDKLogin);

		// noUpdateNeeded comes first because, with auto-login off, ChannelLogin posts no login, as
		// updatePromptFollowsTheEnginesAnswer shows.
		noUpdateNeeded();
		SanGuoXXApp.ChannelLogin();
		idle();
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
		// Exactly one code reaches the engine: login complete.
		assertEquals(Arrays.asList(SanGuoXXApp.CHANNEL_LOGIN_COMPLETE), CrazySpriteLib.messages);
	}

	@Test
	public void signInWithoutAnAccountShowsTheFailure() {
		start();

		SanGuoXXApp.ChannelInit();
		idle();
		// With no account the SDK answers with failure. No sid is kept, the init flag stays false,
		// and an alert shows the failure text.
		assertNull(SanGuoXXApp.mSid);
		assertFalse(SanGuoXXApp.mChannelSDKInit);
		assertEquals("登录失败", latestMessage());
	}

	@Test
	public void invalidSessionSignsInAgain() {
		DkPlatform.getInstance().setAccount("s2", "7");
		start();

		SanGuoXXApp.handler.sendEmptyMessage(SanGuoXXApp.CHANNEL_BAIDU_SESSION_INVALID);
		// runOneTask handles only the session-invalid message, so the wait dialog can be seen
		// before the posted sign-in runs. idle() then runs that sign-in, which dismisses the
		// dialog and clears the field.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(SanGuoXXApp.mWaitNetDialog.isShowing());
		assertEquals("登录已失效，正在重新登录...", latestMessage());

		idle();
		assertNull(SanGuoXXApp.mWaitNetDialog);
		assertEquals(0, showingDialogs());
		assertEquals("s2@#(7", SanGuoXXApp.mSid);
		assertTrue(SanGuoXXApp.mChannelSDKLogin);
		assertEquals(Arrays.asList(SanGuoXXApp.CHANNEL_LOGIN_COMPLETE), CrazySpriteLib.messages);
	}

	@Test
	public void logoutFromTheSdkClearsTheLogin() {
		start();
		// Both flags are set by hand, so the test shows that the SDK's logout listener, registered
		// at start, clears them.
		SanGuoXXApp.mChannelSDKInit = true;
		SanGuoXXApp.mChannelSDKLogin = true;

		DkPlatform.getInstance().logout();
		idle();
		assertFalse(SanGuoXXApp.mChannelSDKInit);
		assertFalse(SanGuoXXApp.mChannelSDKLogin);
		// The engine is told that the login failed.
		assertEquals(Arrays.asList(SanGuoXXApp.CHANNEL_LOGIN_FAIL), CrazySpriteLib.messages);
	}

	@Test
	public void payHandsTheOrderToTheSdkUnpaid() {
		start();
		List<String[]> orders = DkPlatform.getInstance().getOrders();
		orders.clear();

		// Of the arguments, only A1, x and 600 appear in the order: A1 is the order id, 600 is the
		// amount, and the ext info is A1 and x joined by @#(. The ratio 10 and the coin name come
		// from the game itself.
		SanGuoXXApp.ChannelPay("A1", "x", "role", "r1", "5", null, null, 600);
		idle();
		assertEquals(1, orders.size());
		assertArrayEquals(new String[] { "10", "金币", "A1", "600", "A1@#(x" }, orders.get(0));
		// No payment result ever comes back, so the engine gets no message.
		assertTrue(CrazySpriteLib.messages.isEmpty());
	}

	@Test
	public void accountCentreOpensAndQuitClearsTheLogin() {
		start();
		// Compared with the value before the call, because the SDK is a singleton whose counter
		// carries over between tests.
		int opened = DkPlatform.getInstance().getAccountManagerOpened();
		SanGuoXXApp.ChannelUserCenter();
		idle();
		assertEquals(opened + 1, DkPlatform.getInstance().getAccountManagerOpened());

		SanGuoXXApp.mChannelSDKInit = true;
		SanGuoXXApp.mChannelSDKLogin = true;
		SanGuoXXApp.ChannelQuit();
		idle();
		assertFalse(SanGuoXXApp.mChannelSDKInit);
		assertFalse(SanGuoXXApp.mChannelSDKLogin);
	}

	@Test
	public void queryPlatformInfoAsksTheEngineForTheCode() {
		start();
		SanGuoXXApp.ChannelQueryPlatformInfo();
		idle();
		assertEquals(Arrays.asList(SanGuoXXApp.CHANNEL_SEND_VERCODE), CrazySpriteLib.messages);
	}

	@Test
	public void updatePromptFollowsTheEnginesAnswer() {
		start();

		// The three answers differ only in the booleans. The first gives a dialog that cannot be
		// cancelled, with the asserted label on its positive button. The second shows a message
		// containing the asserted phrase and leaves auto-login off. The third waits on a dialog
		// whose negative button turns auto-login on.
		SanGuoXXApp.ChannelUpdateAPK2("http://u", "notes", true, true, true, 0);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());

		SanGuoXXApp.ChannelUpdateAPK2("http://u", "notes", true, true, false, 0);
		idle();
		assertTrue(latestMessage().toString().contains("本次更新为强制更新"));
		assertFalse(SanGuoXXApp.mEnableAutoLogin);

		SanGuoXXApp.ChannelUpdateAPK2("http://u", "notes", true, false, false, 0);
		idle();
		SanGuoXXApp.ChannelLogin();
		// While that dialog waits, ChannelLogin queues no CHANNEL_LOGIN.
		assertFalse(SanGuoXXApp.handler.hasMessages(SanGuoXXApp.CHANNEL_LOGIN));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(SanGuoXXApp.mEnableAutoLogin);

		// Reset by hand, to show that noUpdateNeeded alone turns it back on.
		SanGuoXXApp.mEnableAutoLogin = false;
		noUpdateNeeded();
		assertTrue(SanGuoXXApp.mEnableAutoLogin);
	}

	@Test
	public void checkApkUpdateShowsOneWaitDialog() {
		start();
		assertEquals(0, showingDialogs());

		// Two calls in a row still leave only one wait dialog showing.
		SanGuoXXApp.ChannelCheckAPKUpdate(0);
		SanGuoXXApp.ChannelCheckAPKUpdate(0);
		idle();
		assertEquals(1, showingDialogs());
		assertEquals("正在检查版本更新...", latestMessage());

		// Dismissing the dialog and clearing the field by hand lets the next call show a new one.
		// Argument 1 gives a different wait text from argument 0.
		SanGuoXXApp.mWaitNetDialog.dismiss();
		SanGuoXXApp.mWaitNetDialog = null;
		SanGuoXXApp.ChannelCheckAPKUpdate(1);
		idle();
		assertEquals("正在连接登录服务器...", latestMessage());

		SanGuoXXApp.mWaitNetDialog.dismiss();
		SanGuoXXApp.mWaitNetDialog = null;
		SanGuoXXApp.mEnableAutoLogin = true;
		// With auto-login on, argument 0 shows no dialog at all.
		SanGuoXXApp.ChannelCheckAPKUpdate(0);
		idle();
		assertEquals(0, showingDialogs());
	}

	@Test
	public void sdkUpdateCheckAtStartFailsOrFinishes() {
		// The SDK's answer is set before start(), because start() runs the SDK's update check.
		// Code 1 shows the asserted error text, while code 0 with arg 4 makes the activity finish
		// during its start.
		DkPlatform.getInstance().setAppVersionUpdateAnswer(1, 0);
		start();
		assertEquals("网络异常或服务端出错，检查版本更新失败。请检查网络设置。", latestMessage());

		DkPlatform.getInstance().setAppVersionUpdateAnswer(0, 4);
		assertTrue(start().isFinishing());
	}

	@Test
	public void offlineAsksToOpenTheSettings() {
		SanGuoXXApp game = start();
		// The network is taken away only after start, so the result checked is checkNetwork's own.
		// Its dialog's positive button then opens the system settings.
		shadowOf(connectivity()).setActiveNetworkInfo(null);

		assertFalse(SanGuoXXApp.checkNetwork());
		assertEquals("网络未连接,请设置网络", latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void deviceFieldsComeFromTheSimAndTheNetwork() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A listed operator code gives a named operator, and 99999 gives the fallback name. The
		// network type is reported by its constant's name.
		shadowOf(telephony).setSimOperator("46000");
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA);
		start();
		assertEquals("中国移动", SanGuoXXApp.mOpName);
		assertEquals("HSDPA", SanGuoXXApp.mNetworkType);

		// A second start reads the SIM again, so mOpName follows the new code.
		shadowOf(telephony).setSimOperator("99999");
		start();
		assertEquals("其他运营商", SanGuoXXApp.mOpName);
	}
}
