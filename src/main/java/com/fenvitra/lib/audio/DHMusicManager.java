/*
 * Holds a music volume read once from the system's music stream when it is built, together with
 * that stream's maximum. The getter and setter only touch this copy, and setMusicVol stores any
 * value as given, so callers keep it between 0 and getMusicMaxVol().
 */
package com.fenvitra.lib.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The game's music volume, kept apart from the system's: it starts from the system's music volume
 * and range, and from then on only the game changes it.
 */
public class DHMusicManager {

	private final int mMaxVol;
	private int mVol;

	public DHMusicManager(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int getMusicVol() {
		return mVol;
	}

	public int getMusicMaxVol() {
		return mMaxVol;
	}

	public void setMusicVol(int vol) {
		mVol = vol;
	}
}
