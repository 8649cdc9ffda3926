/*
 * Counts and unpacks the entries of a zip read from the assets. UnzipAssetsThread counts the
 * entries in init(). Its run() extracts them, reports percent progress to the engine after each
 * entry, writes the mark file, and posts 2001 to the activity's handler. The synchronous unZip
 * shares extract but passes no thread, so it reports nothing and cannot be stopped.
 */
package org.cs.lib;

import android.content.Context;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip from the assets into a folder on the storage. */
public class UnzipAssets {

	public static int CountZipFiles(Context context, String assetZip, String outDir) throws IOException {
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetZip));
		int count = 0;
		try {
			while (zin.getNextEntry() != null) {
				count++;
			}
		} finally {
			zin.close();
		}
		return count;
	}

	public static void unZip(Context context, String assetZip, String outDir) throws IOException {
		extract(context, assetZip, outDir, null);
	}

	/**
	 * Extracts every entry under outDir. With a thread, it reports the percent done after each
	 * entry and stops between entries once the thread is told to; returns false when it stopped.
	 */
	private static boolean extract(Context context, String assetZip, String outDir, UnzipAssetsThread thread)
			throws IOException {
		ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetZip));
		// A 64 KiB copy buffer, reused for every entry.
		byte[] buffer = new byte[64 * 1024];
		int done = 0;
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// The stop is checked only before each entry, so an entry already being written is
				// finished. On a stop, the entries already out stay on disk, and the finally still
				// closes the stream.
				if (thread != null && thread.isStopped())
					return false;
				File outFile = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					outFile.mkdirs();
				} else {
					// A file entry can come before any entry for its folder, so the parents are
					// made here. If that fails, the FileOutputStream that follows throws
					// FileNotFoundException.
					outFile.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(outFile);
					try {
						int len;
						// read returns -1 at the end of the current entry, not at the end of the
						// zip, so this loop copies exactly one entry.
						while ((len = zin.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
				done++;
				// The percent is an integer built from the count that init() stored, so init()
				// must run before run(). For example, 3 of 7 entries gives 300 / 7 = 42, and the
				// last entry always gives 100.
				if (thread != null)
					CrazySpriteLib.nativeSetUnzipPackProgress(thread.mLoadID, done * 100 / thread.mFileCount);
			}
		} finally {
			zin.close();
		}
		return true;
	}

	public static class UnzipAssetsThread extends Thread {

		private final Context mContext;
		private final String mAssetZip;
		private final String mOutDir;
		private final int mLoadID;
		private int mFileCount;
		private int mAPKVersion;
		private String mMarkFile;
		/**
		 * volatile because another thread sets it while run() reads it.
		 */
		private volatile boolean mInterrupt = false;

		public UnzipAssetsThread(Context context, String assetZip, String outDir, int loadID) {
			mContext = context;
			mAssetZip = assetZip;
			mOutDir = outDir;
			mLoadID = loadID;
		}

		/**
		 * Must be called before start(), because run() writes to mMarkFile.
		 */
		public void setPackMarkFileData(int apkVersion, String markFile) {
			mAPKVersion = apkVersion;
			mMarkFile = markFile;
		}

		/** Counts the entries; false when the asset can't be opened. */
		public boolean init() {
			try {
				mFileCount = CountZipFiles(mContext, mAssetZip, mOutDir);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		/** Once every entry is out, writes the APK version into the mark and posts 2001. */
		@Override
		public void run() {
			try {
				// A stopped extract returns here, with no mark file written and no message posted.
				if (!extract(mContext, mAssetZip, mOutDir, this))
					return;
				// The mark is written only after every entry is out, so its presence means a
				// complete unpack. An IOException here also skips the message.
				BufferedWriter output = new BufferedWriter(new FileWriter(mMarkFile));
				output.write(Integer.toString(mAPKVersion));
				output.write("\n");
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Message msg = new Message();
			msg.what = 2001;
			// CrazySpriteActivity.handler must be set beforehand. The message is handled on that
			// handler's looper, not on this thread.
			CrazySpriteActivity.handler.sendMessage(msg);
		}

		public void shutdown() {
			SetInterrupt(true);
		}

		public void SetInterrupt(boolean interrupt) {
			mInterrupt = interrupt;
		}

		private boolean isStopped() {
			// Either the flag or Thread.interrupt() stops the extract at its next entry.
			return mInterrupt || isInterrupted();
		}
	}
}
