/*
 * One static writer, opened for append by setLogFile, which first closes any earlier one. append
 * does nothing until a file is set. Output is buffered, so lines reach the file only on close() or
 * when the buffer fills.
 */
package org.cs.lib;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/** A plain text log file for timing runs. */
public class MyLog {

	/**
	 * Set when the class is initialised; it is the zero point for scond.
	 */
	private static final long BASE_MILLIS = System.currentTimeMillis();
	private static BufferedWriter sWriter;

	public static void setLogFile(String path) {
		close();
		try {
			sWriter = new BufferedWriter(new FileWriter(path, true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void append(String line) {
		if (sWriter == null)
			return;
		try {
			sWriter.write(line);
			sWriter.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void appendScond() {
		append(Float.toString(scond()));
	}

	/** Seconds since this class was loaded, recent enough that a float keeps the milliseconds. */
	public static float scond() {
		// For example, 1500 ms after load gives 1500 / 1000f = 1.5.
		return (System.currentTimeMillis() - BASE_MILLIS) / 1000f;
	}

	public static void close() {
		if (sWriter == null)
			return;
		try {
			sWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sWriter = null;
	}
}
