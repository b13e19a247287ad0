/*
 * Starts MainActivity with an accelerometer registered, taps the middle of the window, sends one
 * tilt reading and lets 0.9 s of main-looper time run. Along the way it prints whether a run
 * started and whether the activity is finishing. It then draws the whole window into a bitmap and
 * writes it out as a PNG.
 */
package com.ixravio.flying;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The README's start, not part of the test suite: launches MainActivity under Robolectric as its host, against the
 * game server stand-in on loopback, taps to start a run, tilts the device and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends WithServer {
	@Test
	public void start() throws Exception {
		// The accelerometer is added before the activity is built, so the sensor is already
		// present when the activity starts.
		SensorManager sensors = accelerometer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("MainActivity started, game server stand-in at " + MainActivity.mLeaderBoardServer);
		View window = activity.getWindow().getDecorView();
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, window.getWidth() / 2, window.getHeight() / 2, 0));
		System.out.println("tapped: run started = " + MainActivity.mPlayer.tiltActive);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, -6f, 0}).build());
		// idleFor advances the main looper's clock, so the frame task posted every FRAME_MS runs
		// about 27 times in 900 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		System.out.println("tilted left and flew 0.9 s; finishing = " + activity.isFinishing());
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor view renders the window's views as they are laid out at this moment.
		window.draw(new Canvas(shot));
		File file = new File("target/screen.png");
		try(FileOutputStream out = new FileOutputStream(file)){
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved as " + file.getPath());
	}
}
