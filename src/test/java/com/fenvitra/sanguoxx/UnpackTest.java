/*
 * Checks the unpack on first start and the marks it leaves. A start copies pack0 and writes
 * version 12 into its marks. The two unpack threads extract their zips and leave their own marks.
 * Later starts pick the mark type from which marks exist and what versions they hold. Other tests
 * cover a failed pack0 copy, the repair dialog the engine can open, the crash log, and unpack
 * threads that cannot open their zip or are stopped.
 */
package com.fenvitra.sanguoxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.fenvitra.sanguoxx.SanGuoXXApp.PackMark;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cs.lib.CrazySpriteLib;
import org.cs.lib.UnzipAssets;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnpackTest extends GameHost {

	/**
	 * The first line of the version file after a pack0 copy. Its 12 is the APK version that every
	 * mark file holds.
	 */
	private static final String VERSION_LINE = "<rVersion version=\"12\" />";

	private static File file(SanGuoXXApp game, String name) {
		return new File(game.szRootPath, name);
	}

	private static String firstLine(File file) throws IOException {
		return Files.readAllLines(file.toPath()).get(0);
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void firstStartCopiesPack0AndHandsThePathsToTheEngine() throws Exception {
		SanGuoXXApp game = start();

		assertEquals(PackMark.MarkType.FristInstall, SanGuoXXApp.packmark.GetMarkType());
		assertEquals(VERSION_LINE, firstLine(file(game, PackMark.versionFile)));
		assertEquals("12", firstLine(file(game, PackMark.pack0UnzipMarkFile)));
		// The engine receives the root path as its default path and the APK path as its package
		// resource path.
		assertEquals(game.szRootPath, CrazySpriteLib.defaultPath);
		assertEquals(game.getPackageResourcePath(), CrazySpriteLib.packageResourcePath);
	}

	@Test
	public void firstInstallUnpacksBothZipsThenAnUpdateOnlyReportsDone() throws Exception {
		SanGuoXXApp game = start();

		// join waits for the extract, and idle() then runs the posted completion message; the
		// field is null only after both.
		SanGuoXXApp.unzipSplashAsserts();
		SanGuoXXApp.assertUnzipSplashThr.join(5000);
		idle();
		assertNull(SanGuoXXApp.assertUnzipSplashThr);
		// The success mark is only written after the second pack.
		assertFalse(file(game, PackMark.packSuccessUnzipMarkFile).exists());

		SanGuoXXApp.unzipSecondAsserts();
		SanGuoXXApp.assertUnzipLoadingThr.join(5000);
		idle();
		assertNull(SanGuoXXApp.assertUnzipLoadingThr);

		// unzipProgress is keyed by the load id each thread passes, and ids 0 and 1 both reach 100
		// with their last entry.
		assertEquals(100, (int) CrazySpriteLib.unzipProgress.get(0));
		assertEquals(100, (int) CrazySpriteLib.unzipProgress.get(1));
		assertTrue(file(game, "splash.png").exists());
		assertTrue(file(game, "loading.png").exists());
		// Every mark holds the APK version 12 as its first line.
		for (String mark : new String[] { PackMark.pack1UnzipMarkFile, PackMark.pack2UnzipMarkFile,
				PackMark.packSuccessUnzipMarkFile, PackMark.highApkCopySuccessMarkFile })
			assertEquals(mark, "12", firstLine(file(game, mark)));

		// A new PackMark reads back the marks just written. With all of them present the type is
		// Update, and both unzip calls then start no thread and report 100 at once.
		SanGuoXXApp.packmark = new PackMark(game);
		SanGuoXXApp.packmark.CheckPackMarkType();
		assertEquals(PackMark.MarkType.Update, SanGuoXXApp.packmark.GetMarkType());
		CrazySpriteLib.unzipProgress.clear();
		SanGuoXXApp.unzipSplashAsserts();
		SanGuoXXApp.unzipSecondAsserts();
		assertNull(SanGuoXXApp.assertUnzipSplashThr);
		assertNull(SanGuoXXApp.assertUnzipLoadingThr);
		assertEquals(100, (int) CrazySpriteLib.unzipProgress.get(0));
		assertEquals(100, (int) CrazySpriteLib.unzipProgress.get(1));
	}

	@Test
	public void anotherApkVersionCopiesPack0Again() throws Exception {
		SanGuoXXApp game = start();
		// The marks are written by hand as an older APK would leave them: success at 12, but the
		// copy and pack0 marks at 11 and a stale version file. The next start sees the older copy,
		// takes APKHighVersionCopy, and rewrites pack0 and the version file.
		write(file(game, PackMark.packSuccessUnzipMarkFile), "12\n");
		write(file(game, PackMark.highApkCopySuccessMarkFile), "11\n");
		write(file(game, PackMark.pack0UnzipMarkFile), "11\n");
		write(file(game, PackMark.versionFile), "old");

		start();

		assertEquals(PackMark.MarkType.APKHighVersionCopy, SanGuoXXApp.packmark.GetMarkType());
		assertEquals("12", firstLine(file(game, PackMark.pack0UnzipMarkFile)));
		assertEquals(VERSION_LINE, firstLine(file(game, PackMark.versionFile)));
	}

	@Test
	public void aPack0CopyThatFailsIsCopiedAgainOnTheNextStart() throws Exception {
		SanGuoXXApp game = start();
		File version = file(game, PackMark.versionFile);
		File pack0Mark = file(game, PackMark.pack0UnzipMarkFile);
		File blocking = new File(version, "blocking");
		version.delete();
		pack0Mark.delete();
		blocking.mkdirs(); // a folder where rVersion.xml must go makes its copy fail

		// length() is 0 whether the mark is empty or missing, so this only shows that no version
		// was written.
		start();
		assertEquals(0, pack0Mark.length());

		// Removing the blocking folder, and then the now-empty version folder, lets the next start
		// copy pack0 again.
		blocking.delete();
		version.delete();
		start();
		assertEquals("12", firstLine(pack0Mark));
		assertEquals(VERSION_LINE, firstLine(version));
	}

	@Test
	public void repairDialogRepairsOrOnlyEnters() throws Exception {
		SanGuoXXApp game = start();
		write(file(game, PackMark.packSuccessUnzipMarkFile), "12\n");
		write(file(game, PackMark.versionFile), "damaged");
		// The native engine calls this private method through JNI.
		Method showCheckDataDialog = SanGuoXXApp.class.getDeclaredMethod("showCheckDataDialog");
		showCheckDataDialog.setAccessible(true);

		showCheckDataDialog.invoke(game);
		// The negative button only reports repair-complete to the engine and leaves the damaged
		// version file alone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, CrazySpriteLib.repairCompleteCount);
		assertEquals("damaged", firstLine(file(game, PackMark.versionFile)));

		// The positive button also reports completion. It also removes the success mark, sets the
		// type back to FristInstall, and copies pack0 again.
		showCheckDataDialog.invoke(game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, CrazySpriteLib.repairCompleteCount);
		assertFalse(file(game, PackMark.packSuccessUnzipMarkFile).exists());
		assertEquals(PackMark.MarkType.FristInstall, SanGuoXXApp.packmark.GetMarkType());
		assertEquals(VERSION_LINE, firstLine(file(game, PackMark.versionFile)));
		assertEquals("12", firstLine(file(game, PackMark.pack0UnzipMarkFile)));
	}

	@Test
	public void crashLeavesItsStackTraceInTheLog() throws Exception {
		// The start has installed the crash handler with _cpplogcat.txt under szRootPath, so an
		// uncaught exception on any thread writes its trace there.
		SanGuoXXApp game = start();
		Thread crashing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("engine crash");
			}
		});
		crashing.start();
		crashing.join();

		String log = new String(Files.readAllBytes(file(game, "_cpplogcat.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("IllegalStateException: engine crash"));
	}

	@Test
	public void unpackThreadThatCannotOpenOrIsStoppedWritesNothing() throws Exception {
		SanGuoXXApp game = start();
		// init() fails on a zip that is not in the assets, so no thread is started for it.
		assertFalse(new UnzipAssets.UnzipAssetsThread(game, "missing.zip", SanGuoXXApp.szResPath, 0).init());

		File mark = file(game, PackMark.pack1UnzipMarkFile);
		UnzipAssets.UnzipAssetsThread stopped = new UnzipAssets.UnzipAssetsThread(game, "pack1.zip",
				SanGuoXXApp.szResPath, 0);
		stopped.setPackMarkFileData(12, mark.getPath());
		assertTrue(stopped.init());
		// The flag is set before start(), so extract stops before its first entry. That leaves no
		// file, no mark, no progress for load id 0, and no completion message.
		stopped.SetInterrupt(true);
		stopped.start();
		stopped.join(5000);
		idle();
		assertFalse(mark.exists());
		assertFalse(file(game, "splash.png").exists());
		assertNull(CrazySpriteLib.unzipProgress.get(0));
	}
}
