// Stand-in for the analytics SDK's agent, which cannot be had: it logs sessions here and sends nothing.
// Crashes are left to the platform, which logs them already.
package com.mobclick.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	static final String TAG = "MobclickAgent";
	static long mSessionStart;

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
		mSessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		long length = SystemClock.elapsedRealtime() - mSessionStart;
		Log.i(TAG, "session end: " + context.getClass().getSimpleName() + ", " + length + " ms");
	}
}
