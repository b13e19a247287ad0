// Stand-in for the Mobclix ad SDK's banner view, which cannot be had. No ad network is called:
// it shows a plain box of its size and, once getAd() "loads" it, tells each listener on the main thread.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MobclixAdView extends View {
	final ArrayList<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, int width, int height) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setLayoutParams(new FrameLayout.LayoutParams((int)(width * density), (int)(height * density),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void getAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for(MobclixAdViewListener listener : listeners){
					listener.onSuccessfulLoad(MobclixAdView.this);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff8e24aa);
	}
}
