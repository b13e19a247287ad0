// Stand-in for the ad SDK's listener, which cannot be had: the callbacks MainActivity overrides.
package com.google.ads;

import com.google.ads.AdRequest.ErrorCode;

public interface AdListener {
	void a(Ad ad);
	void b(Ad ad);
	void c(Ad ad);
	void onReceiveAd(Ad ad);
	void onFailedToReceiveAd(Ad ad, ErrorCode error);
}
