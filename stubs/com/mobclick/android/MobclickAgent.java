// Stand-in for the analytics SDK's agent, which cannot be had: it logs crashes and sessions here
// and sends nothing.
package com.mobclick.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	static final String TAG = "MobclickAgent";
	static long mSessionStart;

	public static void onError(Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if(previous instanceof CrashLogger){
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
	}

	public static void onResume(Context context) {
		mSessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		long length = SystemClock.elapsedRealtime() - mSessionStart;
		Log.i(TAG, "session end: " + context.getClass().getSimpleName() + ", " + length + " ms");
	}

	static class CrashLogger implements Thread.UncaughtExceptionHandler {
		final Thread.UncaughtExceptionHandler previous;

		CrashLogger(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable error) {
			Log.e(TAG, "crash in " + thread.getName(), error);
			if(previous != null){
				previous.uncaughtException(thread, error);
			}
		}
	}
}
