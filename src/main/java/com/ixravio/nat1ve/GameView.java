/*
 * Draws the shared frame bitmap stretched to fill the view on every onDraw. GamePlayer paints into
 * that bitmap and calls invalidate to get it shown.
 */
package com.ixravio.nat1ve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/****
 * shows the frame bitmap the player draws into, scaled to the view
 */
public class GameView extends View {
	final Bitmap bitmap;
	final Rect dest = new Rect();

	public GameView(final Context context, final int width, final int height, final Bitmap bitmap, final int unused) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		dest.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(bitmap, null, dest, null);
	}
}
