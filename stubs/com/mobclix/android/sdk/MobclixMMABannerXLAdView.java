// Stand-in for the Mobclix ad SDK's MMA banner XL view (300x50 dp), which cannot be had.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity, 300, 50);
	}
}
