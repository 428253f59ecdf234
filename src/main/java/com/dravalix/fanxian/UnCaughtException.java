/*
 * Becomes the process-wide default uncaught exception handler. For each crash it writes the
 * package name, thread name and stack trace to a new file in the dump folder, then hands the crash
 * to the previous handler. init must run before any crash, because the report reads the stored
 * context.
 */
package com.dravalix.fanxian;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Java崩溃处理：把堆栈写入dump目录，再交给原来的处理器
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	private static UnCaughtException g_instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static synchronized UnCaughtException getInstance() {
		if (g_instance == null) {
			g_instance = new UnCaughtException();
		}
		return g_instance;
	}

	public void init(Context context) {
		mContext = context;
		// Stops a repeated init from saving this object as the previous handler, which would make
		// the forward call loop into itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dumpDir = new File(FanXian.sdcardPath + FanXian.sdRoot + "dump");
		dumpDir.mkdirs();
		try {
			// The file is named "java-" plus the current milliseconds, so each crash gets its own
			// file.
			PrintWriter writer = new PrintWriter(new File(dumpDir, "java-" + System.currentTimeMillis()));
			writer.println(mContext.getPackageName() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
