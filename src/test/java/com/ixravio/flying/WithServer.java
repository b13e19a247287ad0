/*
 * Serves as the base for the Robolectric tests. Before each test it starts a GameServer with port
 * 0 and points MainActivity's leaderboard and config URLs at it, and after each test it stops it.
 * Its helpers reach the app's prefs, install a package into the shadow package manager, add an
 * accelerometer, and poll a condition while running the main looper.
 */
package com.ixravio.flying;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import server.GameServer;

/** Points MainActivity's servers at the game server stand-in, on loopback. */
public abstract class WithServer {
	protected static GameServer server;

	@Before
	public void startServer() throws IOException {
		server = new GameServer(0);
		MainActivity.mLeaderBoardServer = server.url("studio-userapi.php");
		MainActivity.mConfigURL = server.url("studio-game-api-v2-dyn.php?action=geturl&gameid=");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ixravio.flying", Context.MODE_PRIVATE);
	}

	protected static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	protected static SensorManager accelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, for about 5 s at most. On timeout it returns quietly
		// and leaves the failure to the caller's asserts.
		for(int i = 0; i < 500 && !done.getAsBoolean(); i++){
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
