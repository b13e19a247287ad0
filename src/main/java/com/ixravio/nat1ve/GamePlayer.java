/*
 * Runs the game on a fixed frame bitmap that GameView scales to the screen. init decodes the
 * pictures and loads the best score, and resume and pause start and stop frameTask, which calls
 * step and then draw every FRAME_MS ms on its Handler. touch maps taps onto the frame and,
 * depending on state, steers the penguin, presses a button or starts a run. step moves the penguin
 * toward targetX, spawns and drops obstacles, and calls end on a hit. The state field decides what
 * step, touch and draw do.
 */
package com.ixravio.nat1ve;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;

import com.ixravio.flying.MainActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/****
 * penguinflying: the penguin flies near the bottom, steered by touch or tilt, and avoids what comes down at it.
 * raw/pics.pkg holds the pictures in the order of the PIC_ constants, each a 4-byte big-endian length and then its PNG bytes.
 */
public class GamePlayer {
	static final int PIC_SKY = 0;
	static final int PIC_PENGUIN = 1;
	static final int PIC_OBSTACLE = 2;
	static final int PIC_BUTTON = 3;
	static final int PIC_SOUND_ON = 4;
	static final int PIC_SOUND_OFF = 5;
	static final int PIC_COUNT = 6;
	static final int STATE_TITLE = 0;
	static final int STATE_RUN = 1;
	static final int STATE_OVER = 2;
	static final int FRAME_MS = 33;
	public static final int TOUCH_DOWN = 32;
	public static final int TOUCH_UP = 33;
	public static final int TOUCH_MOVE = 34;
	public boolean soundOn = true;
	public boolean tiltActive = false;
	public boolean sensorEnabled = true;
	final MainActivity activity;
	final GameView view;
	final Canvas canvas;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Handler handler = new Handler();
	final Random random = new Random();
	final ArrayList<RectF> obstacles = new ArrayList<RectF>();
	Bitmap[] pics;
	ToneGenerator tone;
	boolean running = false;
	int state = STATE_TITLE;
	long gameTime;
	long nextSpawn;
	int score;
	int best;
	float size;
	float targetX;
	RectF penguin;
	RectF soundButton;
	RectF rankingButton;
	RectF moreButton;
	/**
	 * Reposts itself only while running is true. pause also removes a pending post, and resume
	 * posts only when not running, so only one chain of frames runs at a time.
	 */
	final Runnable frameTask = new Runnable() {
		public void run() {
			if(running){
				step();
				draw();
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public GamePlayer(final MainActivity activity, final GameView view) {
		this.activity = activity;
		this.view = view;
		canvas = new Canvas(view.bitmap);
	}

	public static String getUniqueId() {
		String device = Build.BRAND + "/" + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE + "/"
				+ Build.BOARD + "/" + Build.HARDWARE;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}

	public int init(final ByteBuffer picsBuffer, final int len) {
		// Returns PIC_COUNT on success and 0 on any failure. A failed call leaves pics as it was,
		// so a player that was never set up keeps ignoring touch and resume.
		if(picsBuffer == null || len > picsBuffer.capacity()){
			return 0;
		}
		Bitmap[] read = new Bitmap[PIC_COUNT];
		int count = 0;
		int pos = 0;
		while(pos + 4 <= len && count < PIC_COUNT){
			int length = picsBuffer.getInt(pos);
			pos += 4;
			// A zero, negative or too long entry rejects the whole buffer; for example, length 9
			// with len 6 leaves only 2 bytes after the header, so 0 comes back.
			if(length <= 0 || length > len - pos){
				return 0;
			}
			read[count] = BitmapFactory.decodeByteArray(picsBuffer.array(), pos, length);
			if(read[count] == null){
				return 0;
			}
			pos += length;
			count++;
		}
		// Only exactly PIC_COUNT entries with no trailing bytes are accepted.
		if(count < PIC_COUNT || pos != len){
			return 0;
		}
		pics = read;
		try{
			best = Integer.parseInt(prefs().getString("highScore", "0"));
		}catch(NumberFormatException e){
			best = 0;
		}
		// layout must come before draw, because draw reads penguin and the button rects that
		// layout creates.
		layout();
		draw();
		return count;
	}

	public void pause() {
		running = false;
		handler.removeCallbacks(frameTask);
	}

	public void resume() {
		if(!running && pics != null){
			running = true;
			handler.post(frameTask);
		}
	}

	public void touch(final int x, final int y, final int type) {
		if(pics == null){
			return;
		}
		//touches come in window pixels: map them onto the frame the view shows
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float fx = x - at[0];
		float fy = y - at[1];
		// Scaling waits until the view is measured, which avoids dividing by zero. A
		// 960-pixel-wide view showing a 480-wide frame halves fx, so a tap at view x 600 becomes
		// frame x 300.
		if(view.getWidth() > 0 && view.getHeight() > 0){
			fx = fx * view.bitmap.getWidth() / view.getWidth();
			fy = fy * view.bitmap.getHeight() / view.getHeight();
		}
		if(state == STATE_RUN){
			if(type == TOUCH_DOWN || type == TOUCH_MOVE){
				targetX = fx;
			}
		}else if(type == TOUCH_DOWN){
			if(state == STATE_TITLE && soundButton.contains(fx, fy)){
				soundOn = !soundOn;
				prefs().edit().putBoolean("sound", soundOn).commit();
			}else if(state == STATE_OVER && rankingButton.contains(fx, fy)){
				activity.openHighScores();
			}else if(state == STATE_OVER && moreButton.contains(fx, fy)){
				activity.scheduleFeatured();
			}else{
				start();
			}
			draw();
		}
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	}

	void layout() {
		float w = view.bitmap.getWidth();
		float h = view.bitmap.getHeight();
		// Everything scales with the frame height. With a 480x800 frame, size is 100 and the
		// penguin spans x 190 to 290 and y 600 to 700.
		size = h / 8;
		targetX = w / 2;
		penguin = new RectF(w / 2 - size / 2, h - size * 2, w / 2 + size / 2, h - size);
		soundButton = new RectF(w - size * 3.5f, h - size * 1.5f, w - size / 2, h - size / 2);
		rankingButton = new RectF(w / 2 - size * 4.5f, h / 2 + size, w / 2 - size / 2, h / 2 + size * 2);
		moreButton = new RectF(w / 2 + size / 2, h / 2 + size, w / 2 + size * 4.5f, h / 2 + size * 2);
	}

	void start() {
		state = STATE_RUN;
		score = 0;
		gameTime = 0;
		nextSpawn = 0;
		obstacles.clear();
		// layout recenters the penguin and targetX, so a run never starts where the last one
		// ended.
		layout();
		tiltActive = true;
		activity.hideAds();
	}

	void step() {
		if(state != STATE_RUN){
			return;
		}
		gameTime += FRAME_MS;
		float w = view.bitmap.getWidth();
		float h = view.bitmap.getHeight();
		float move = w * FRAME_MS / 1000f;
		// The penguin moves at most one frame width per second. On a 480-wide frame that is 15.84
		// px a frame, so a target 100 px away is reached in 7 frames.
		penguin.offset(Math.max(-move, Math.min(move, targetX - penguin.centerX())), 0);
		if(gameTime >= nextSpawn){
			float x = random.nextFloat() * (w - size);
			obstacles.add(new RectF(x, -size, x + size, 0));
			// The gap shrinks by 20 ms per point from 900 ms down to 300 ms, which is reached at
			// score 30; at score 10 the next spawn comes 700 ms later.
			nextSpawn = gameTime + Math.max(300, 900 - score * 20);
		}
		// Fall speed is 0.4 frame heights a second plus 0.04 per point; on an 800-high frame at
		// score 0 that is 10.56 px a frame.
		float fall = h * (0.4f + score * 0.04f) * FRAME_MS / 1000f;
		// Walking backwards keeps remove(i) from shifting items not yet visited. A hit returns at
		// once, so obstacles not yet visited stay unmoved for this frame.
		for(int i = obstacles.size() - 1; i >= 0; --i){
			RectF obstacle = obstacles.get(i);
			obstacle.offset(0, fall);
			if(RectF.intersects(obstacle, penguin)){
				end();
				return;
			}
			if(obstacle.top > h){
				obstacles.remove(i);
				score++;
			}
		}
	}

	void end() {
		state = STATE_OVER;
		tiltActive = false;
		if(soundOn){
			try{
				// The tone generator is made on the first end with sound on and then reused. A
				// RuntimeException from making or playing it only skips the sound.
				if(tone == null){
					tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
				}
				tone.startTone(ToneGenerator.TONE_PROP_NACK, 200);
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
		// Only a strictly higher score is stored and reported; a score equal to the best does
		// neither.
		if(score > best){
			best = score;
			prefs().edit().putString("highScore", String.valueOf(best)).commit();
			activity.handler.sendEmptyMessage(activity.MSG_NEW_HIGH_SCORE);
		}
		activity.showAds();
	}

	void draw() {
		canvas.drawBitmap(pics[PIC_SKY], null, new RectF(0, 0, view.bitmap.getWidth(), view.bitmap.getHeight()), null);
		canvas.drawBitmap(pics[PIC_PENGUIN], null, penguin, null);
		for(RectF obstacle : obstacles){
			canvas.drawBitmap(pics[PIC_OBSTACLE], null, obstacle, null);
		}
		paint.setTextSize(size / 2);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Score: " + score, size / 4, size * 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		float centerX = view.bitmap.getWidth() / 2;
		if(state == STATE_TITLE){
			canvas.drawText("Tap to fly", centerX, soundButton.top - size, paint);
			drawButton(soundOn ? PIC_SOUND_ON : PIC_SOUND_OFF, soundButton, soundOn ? "Sound on" : "Sound off", Color.BLACK);
		}else if(state == STATE_OVER){
			canvas.drawText("Score: " + score + "   Best: " + best, centerX, rankingButton.top - size / 2, paint);
			drawButton(PIC_BUTTON, rankingButton, "Ranking", Color.WHITE);
			drawButton(PIC_BUTTON, moreButton, "More", Color.WHITE);
		}
		view.invalidate();
	}

	void drawButton(final int pic, final RectF rect, final String text, final int color) {
		canvas.drawBitmap(pics[pic], null, rect, null);
		paint.setColor(color);
		canvas.drawText(text, rect.centerX(), rect.centerY() + size / 6, paint);
	}
}
