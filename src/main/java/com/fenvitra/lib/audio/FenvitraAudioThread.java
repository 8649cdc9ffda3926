/*
 * Keeps a thread alive that only waits in 100 ms steps, and holds in place while paused, until its
 * interrupt flag is set or it is interrupted. The constructor also builds the shared music manager
 * that others reach through dhmusicmg. Every new thread gets a fresh flag that also becomes the
 * static one, so SetInterrupt only ever reaches the newest thread.
 */
package com.fenvitra.lib.audio;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/** The game's audio thread; the game's music volume is kept in its music manager. */
public class FenvitraAudioThread extends Thread {

	private static final String TAG = "FenvitraAudio";
	private static final long WAIT_MILLIS = 100;

	/**
	 * Each construction replaces it, so it is read from whichever thread was built last.
	 */
	public static DHMusicManager dhmusicmg;

	/** The interrupt flag of the newest thread; each thread keeps its own. */
	private static AtomicBoolean sInterrupt = new AtomicBoolean();
	private final AtomicBoolean mInterrupt;
	private boolean mPaused = false;

	/** rootPath is where the game's media live. */
	public FenvitraAudioThread(Context context, String rootPath) {
		dhmusicmg = new DHMusicManager(context);
		// After this, an older thread that is still running keeps polling its old flag, so only
		// interrupt() can stop it.
		mInterrupt = sInterrupt = new AtomicBoolean();
	}

	public static void SetInterrupt(boolean interrupt) {
		sInterrupt.set(interrupt);
	}

	public static void log(String line) {
		Log.i(TAG, line);
	}

	/** Lives until SetInterrupt(true) or interrupt(); it waits, and while paused it holds. */
	@Override
	public synchronized void run() {
		try {
			// wait releases the monitor, so onPause and onResume can enter while the thread
			// sleeps. The timeout makes the flag be checked at least every 100 ms, even when no
			// notifyAll comes.
			while (!mInterrupt.get()) {
				// While paused, the thread stays in this inner loop. onResume's notifyAll ends a
				// wait early, and the flag is checked again each time, so setting it still ends a
				// paused thread.
				do {
					wait(WAIT_MILLIS);
				} while (mPaused && !mInterrupt.get());
			}
		} catch (InterruptedException e) {
			log("audio thread interrupted");
		}
	}

	public synchronized void onPause() {
		mPaused = true;
	}

	public synchronized void onResume() {
		mPaused = false;
		notifyAll();
	}
}
