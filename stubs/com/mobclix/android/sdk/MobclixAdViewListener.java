// Stand-in for the Mobclix ad SDK's listener, which cannot be had: the callbacks MainActivity overrides.
// a(view) tells of a successful load, b(view) of a click, a(view, code) of a failure.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void a(MobclixAdView view);
	void a(MobclixAdView view, int errorCode);
	void a(MobclixAdView view, String action);
	boolean b(MobclixAdView view, int code);
	void b(MobclixAdView view);
	String a();
	String b();
}
