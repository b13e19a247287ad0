// Stand-in for the Mobclix ad SDK's listener, which cannot be had: the callbacks MainActivity overrides.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);
	void onFailedLoad(MobclixAdView view, int errorCode);
	void a(MobclixAdView view, String action);
	boolean onOpenAllocationLoad(MobclixAdView view, int code);
	void onAdClick(MobclixAdView view);
	String a();
	String b();
}
