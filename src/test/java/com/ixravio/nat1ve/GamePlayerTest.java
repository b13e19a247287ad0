/*
 * Drives GamePlayer through a real MainActivity. Each test builds the activity with an
 * accelerometer, taps on frame rectangles and runs the main looper for set times so frameTask
 * steps the game. The tests cover starting, steering by move and tilt, crashes and the best score,
 * the game-over and sound buttons, pausing, and the back-key dialog.
 */
package com.ixravio.nat1ve;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.ixravio.flying.AppsList;
import com.ixravio.flying.MainActivity;
import com.ixravio.flying.Ranking;
import com.ixravio.flying.WithServer;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePlayerTest extends WithServer {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	GamePlayer player;
	SensorManager sensors;

	@Before
	public void start() {
		sensors = accelerometer();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		player = MainActivity.mPlayer;
	}

	void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, RectF onFrame) {
		int[] at = new int[2];
		player.view.getLocationInWindow(at);
		// Maps a frame rectangle back to window pixels, the reverse of GamePlayer.touch: frame
		// coordinates are multiplied by view size over bitmap size, then the view's window offset
		// is added.
		float scaleX = (float) player.view.getWidth() / player.view.bitmap.getWidth();
		float scaleY = (float) player.view.getHeight() / player.view.bitmap.getHeight();
		// The y is one pixel above the rect's bottom so that it lands inside the rect, since
		// RectF.contains leaves out the bottom edge.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + onFrame.centerX() * scaleX, at[1] + (onFrame.bottom - 1) * scaleY, 0));
		run(0);
	}

	void crash() {
		// An obstacle laid on the penguin's own rect still overlaps after one frame's fall, so the
		// next step ends the run.
		player.obstacles.add(new RectF(player.penguin));
		run(GamePlayer.FRAME_MS);
	}

	@Test
	public void tapStartsRunAndHidesAds() {
		assertEquals(GamePlayer.STATE_TITLE, player.state);
		assertEquals(View.VISIBLE, activity.mobclixAdView.getVisibility());
		touch(MotionEvent.ACTION_DOWN, new RectF(10, 10, 10, 10));
		assertEquals(GamePlayer.STATE_RUN, player.state);
		assertTrue(player.tiltActive);
		assertEquals(View.INVISIBLE, activity.mobclixAdView.getVisibility());
	}

	@Test
	public void movesAndTiltSteerThePenguin() {
		touch(MotionEvent.ACTION_DOWN, new RectF(player.penguin));
		float middle = player.penguin.centerX();
		// A move to x 0 sets targetX to the left edge, and 400 ms is about 12 frames of moving
		// left.
		touch(MotionEvent.ACTION_MOVE, new RectF(0, 0, 0, 0));
		run(400);
		assertTrue(player.penguin.centerX() < middle - 50);
		float left = player.penguin.centerX();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 10.2f, 0}).build());
		run(400);
		assertTrue(player.penguin.centerX() > left + 50);
		assertEquals(GamePlayer.STATE_RUN, player.state);
	}

	@Test
	public void hitEndsRunAndKeepsTheBest() {
		touch(MotionEvent.ACTION_DOWN, new RectF(player.penguin));
		// The score is set directly before the crash so that end sees 7 as a new best.
		player.score = 7;
		crash();
		assertEquals(GamePlayer.STATE_OVER, player.state);
		assertFalse(player.tiltActive);
		assertEquals("7", prefs().getString("highScore", null));
		assertEquals("New highest score!You can submit score to leaderboard!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.mobclixAdView.getVisibility());

		touch(MotionEvent.ACTION_DOWN, new RectF(player.penguin));
		assertEquals(GamePlayer.STATE_RUN, player.state);
		player.score = 3;
		crash();
		assertEquals(GamePlayer.STATE_OVER, player.state);
		assertEquals("7", prefs().getString("highScore", null));
		// 3 is below 7, so the pref keeps 7 and no second toast appears.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void gameOverButtonsOpenRankingAndMoreGames() {
		touch(MotionEvent.ACTION_DOWN, new RectF(player.penguin));
		crash();
		touch(MotionEvent.ACTION_DOWN, player.rankingButton);
		assertEquals(Ranking.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		touch(MotionEvent.ACTION_DOWN, player.moreButton);
		assertEquals("More Free Games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Neither button starts a new run, so the state stays over.
		assertEquals(GamePlayer.STATE_OVER, player.state);
	}

	@Test
	public void soundButtonFlipsAndStoresSound() {
		assertTrue(player.soundOn);
		touch(MotionEvent.ACTION_DOWN, player.soundButton);
		assertFalse(player.soundOn);
		assertFalse(prefs().getBoolean("sound", true));
		touch(MotionEvent.ACTION_DOWN, player.soundButton);
		assertTrue(prefs().getBoolean("sound", false));
		// The sound button toggles without starting a run.
		assertEquals(GamePlayer.STATE_TITLE, player.state);
	}

	@Test
	public void pauseStopsTheGameClock() {
		touch(MotionEvent.ACTION_DOWN, new RectF(player.penguin));
		run(200);
		controller.pause();
		long time = player.gameTime;
		run(1000);
		// While paused no frames run, so gameTime doesn't move during 1000 ms of looper time.
		assertEquals(time, player.gameTime);
		controller.resume();
		run(200);
		assertTrue(player.gameTime > time);
	}

	@Test
	public void backKeyPausesPlayerUntilQuitDialogCloses() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The back key pauses the player while the quit dialog is up. The dialog's positive button
		// starts AppsList and resumes the player.
		assertFalse(player.running);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
		assertEquals(AppsList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
		assertTrue(player.running);
	}
}
