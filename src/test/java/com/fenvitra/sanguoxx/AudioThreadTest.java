/*
 * Checks, through the running game, two things. The volume keys move the shared music volume one
 * step and stop at 0 and at the maximum. Finishing the activity stops its audio thread and clears
 * its unpack threads, while a new start brings up a new audio thread.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fenvitra.lib.audio.DHMusicManager;
import com.fenvitra.lib.audio.FenvitraAudioThread;

import org.junit.Test;

public class AudioThreadTest extends GameHost {

	private static boolean press(SanGuoXXApp game, int keyCode) {
		return game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void volumeKeysMoveTheMusicVolumeWithinItsRange() {
		SanGuoXXApp game = start();
		DHMusicManager music = FenvitraAudioThread.dhmusicmg;
		int max = music.getMusicMaxVol();

		// Starting one step below the top, the first press reaches max and is reported as handled;
		// a second press stays at max.
		music.setMusicVol(max - 1);
		assertTrue(press(game, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(max, music.getMusicVol());
		press(game, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(max, music.getMusicVol());

		// The same at the bottom: 1 goes to 0, and a further press keeps it at 0.
		music.setMusicVol(1);
		assertTrue(press(game, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0, music.getMusicVol());
		press(game, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, music.getMusicVol());
	}

	@Test
	public void finishEndsTheAudioThreadAndANewStartRunsAnother() throws Exception {
		SanGuoXXApp game = start();
		FenvitraAudioThread audio = SanGuoXXApp.audiothr;
		assertTrue(audio.isAlive());
		// Starts both unpack threads, so the later asserts show that finish clears them.
		SanGuoXXApp.unzipSplashAsserts();
		SanGuoXXApp.unzipSecondAsserts();

		game.finish();
		start();

		// The join is bounded to 2 s, so a thread that never stops fails the assert instead of
		// hanging the test.
		audio.join(2000);
		assertFalse(audio.isAlive());
		assertNull(SanGuoXXApp.assertUnzipSplashThr);
		assertNull(SanGuoXXApp.assertUnzipLoadingThr);
		assertNotSame(audio, SanGuoXXApp.audiothr);
		assertTrue(SanGuoXXApp.audiothr.isAlive());
	}
}
