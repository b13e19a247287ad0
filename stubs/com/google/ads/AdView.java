// Stand-in for the ad SDK's banner view, which cannot be had. No ad network is called:
// it shows a plain box of the banner's size and, once "loaded", tells the listener on the main thread.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends View implements Ad {
	AdListener listener;

	/**
	 * publisherId is ignored here, while the SDK sends it with ad requests.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new FrameLayout.LayoutParams((int)(size.width * density), (int)(size.height * density),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * The request argument is ignored.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if(listener != null){
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffffd54f);
	}
}
