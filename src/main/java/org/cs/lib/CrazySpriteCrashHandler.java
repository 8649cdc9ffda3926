/*
 * setLogCatPath both sets where the trace goes and installs the handler only once. A second call
 * only changes the path, because the current default is already this class and must not become
 * sPrevious, which would make it hand each exception to itself.
 */
package org.cs.lib;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to the log file, then hands the exception on to
 * the handler it replaced.
 */
public class CrazySpriteCrashHandler implements Thread.UncaughtExceptionHandler {

	private static String sLogCatPath;
	private static Thread.UncaughtExceptionHandler sPrevious;

	public static void setLogCatPath(String dir, String fileName) {
		// The two parts are joined as they are, so dir must end with its separator.
		sLogCatPath = dir + fileName;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrazySpriteCrashHandler)) {
			sPrevious = current;
			Thread.setDefaultUncaughtExceptionHandler(new CrazySpriteCrashHandler());
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// FileWriter is opened without append, so each crash replaces the previous trace.
			PrintWriter writer = new PrintWriter(new FileWriter(sLogCatPath));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The replaced handler still runs after the trace is written; if there was none, the
		// exception ends here.
		if (sPrevious != null) {
			sPrevious.uncaughtException(thread, ex);
		}
	}
}
