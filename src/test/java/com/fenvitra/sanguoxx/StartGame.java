/*
 * Asserts nothing: it starts the game once and prints the paths, pack mark, device fields and
 * engine settings that the start produced, so they can be read in the test output. It fails only
 * if the start or the folder listing throws.
 */
package com.fenvitra.sanguoxx;

import android.app.Dialog;

import java.io.File;

import org.cs.lib.CrazySpriteLib;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game on Robolectric, its host here, and prints what it set up. */
public class StartGame extends GameHost {

	@Test
	public void startGame() {
		SanGuoXXApp game = start();

		System.out.println("szResPath:      " + SanGuoXXApp.szResPath);
		System.out.println("szRootPath:     " + game.szRootPath);
		System.out.println("pack mark type: " + SanGuoXXApp.packmark.GetMarkType());
		System.out.println("APK version:    " + SanGuoXXApp.packmark.GetAPKVersion());
		System.out.println("files under szRootPath:");
		// File.list() gives null when szRootPath is not a folder, and the loop would then throw.
		for (String name : new File(game.szRootPath).list())
			System.out.println("  " + name);
		System.out.println("mModel:         " + SanGuoXXApp.mModel);
		System.out.println("mOpName:        " + SanGuoXXApp.mOpName);
		System.out.println("mNetworkType:   " + SanGuoXXApp.mNetworkType);
		System.out.println("mWifiOrMobile:  " + SanGuoXXApp.mWifiOrMobile);
		System.out.println("engine default path: " + CrazySpriteLib.defaultPath);
		System.out.println("engine asset path:   " + CrazySpriteLib.packageResourcePath + " " + CrazySpriteLib.assetDir);
		System.out.println("engine unzip progress: " + CrazySpriteLib.unzipProgress);
		// getLatestDialog gives null when no dialog has been shown, hence the check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("dialog showing: " + (dialog != null && dialog.isShowing()));
	}
}
