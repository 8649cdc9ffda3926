package org.cs.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CrazySprite engine's native library, which can't be had here. Each call only
 * keeps what it was handed, so that a run can read what the Java side told the engine.
 */
public class CrazySpriteLib {

	public static String defaultPath;
	public static String packageResourcePath;
	public static String assetDir;
	/** The last percent reported for each unpack slot. */
	public static final Map<Integer, Integer> unzipProgress = new ConcurrentHashMap<Integer, Integer>();
	public static int repairCompleteCount;
	/** The what of each message that the game view handed on. */
	public static final List<Integer> messages = new CopyOnWriteArrayList<Integer>();

	public static void nativeSetDefaultPath(String path) {
		defaultPath = path;
	}

	public static void nativeSetDefaultAssetPath(String resourcePath, String dir) {
		packageResourcePath = resourcePath;
		assetDir = dir;
	}

	public static void nativeSetUnzipPackProgress(int loadID, int percent) {
		unzipProgress.put(loadID, percent);
	}

	public static void nativeNotifyRepairComplete() {
		repairCompleteCount++;
	}

	public static void nativeHandleMessage(int what) {
		messages.add(what);
	}
}
