/*
 * Every test starts from the state prepareDevice sets and ends with stopAudio setting the audio
 * thread's flag. start() runs the activity through its whole Robolectric lifecycle. Because the
 * main looper only runs posted tasks when asked, tests call idle() to deliver SDK answers and
 * handler messages before they assert.
 */
package com.fenvitra.sanguoxx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.duoku.platform.DkPlatform;
import com.fenvitra.lib.audio.FenvitraAudioThread;

import org.cs.lib.CrazySpriteLib;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part: a device with its storage mounted and Wi-Fi connected, on which the game starts
 * as Android starts it. Robolectric keeps static fields from one test to the next, so the ones the
 * tests read are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

	@Before
	public void prepareDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's factory arguments: connected state, type Wi-Fi, subtype 0, available,
		// connected.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		SanGuoXXApp.mChannelSDKInit = false;
		SanGuoXXApp.mChannelSDKIniting = false;
		SanGuoXXApp.mChannelSDKLogin = false;
		SanGuoXXApp.mInitWithLogin = false;
		SanGuoXXApp.mEnableAutoLogin = false;
		SanGuoXXApp.mWaitNetDialog = null;
		SanGuoXXApp.mSid = null;
		SanGuoXXApp.assertUnzipLoadingThr = null;
		SanGuoXXApp.assertUnzipSplashThr = null;
		CrazySpriteLib.unzipProgress.clear();
		CrazySpriteLib.messages.clear();
		CrazySpriteLib.repairCompleteCount = 0;
		// With a null session id, sign-in fails unless a test sets an account. The answer 0, 0
		// makes the update check find no new version.
		DkPlatform.getInstance().setAccount(null, null);
		DkPlatform.getInstance().setAppVersionUpdateAnswer(0, 0);
	}

	@After
	public void stopAudio() {
		// This reaches only the newest audio thread's flag, and that thread then leaves within
		// about one 100 ms wait.
		FenvitraAudioThread.SetInterrupt(true);
	}

	static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static SanGuoXXApp start() {
		// setup() runs create, start, post-create, resume and visible, so the activity it returns
		// is already resumed.
		return Robolectric.buildActivity(SanGuoXXApp.class).setup().get();
	}

	static void idle() {
		// Runs every task that is due on the main looper, including tasks those tasks post;
		// delayed tasks not yet due stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
