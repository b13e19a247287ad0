/*
 * Serves configs for MainActivity.MYGAMEID from the local GameServer and checks what MainActivity
 * does with them. It looks at which prefs get stored, whether a second start fetches again, which
 * dialog shows, and what activity the dialog's OK button starts. The open helper sets the stored
 * open count, clears the stored timeout, starts the activity and waits until the reply has been
 * handled. The store package is installed before each test.
 */
package com.ixravio.flying;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends WithServer {
	static final String MARKET = "4 com.ixravio.flying\nid:com.example.other\ntitle:New game\ndesc:Try it\ntimeout:0";
	static final String GO_TO_URL = "8 com.ixravio.flying\nurl:http://example.test/page\ntitle:Look\ndesc:A page\ntimeout:0";
	static final String FEATURED = "16 com.ixravio.flying\ntimeout:0";

	@Before
	public void installStore() {
		install("com.android.vending");
	}

	/** Starts MainActivity at the given open with the config served, and waits until it has been handled. */
	static MainActivity open(int opens, String config) throws InterruptedException {
		server.setConfig(MainActivity.MYGAMEID, config);
		// Removing "timeout:" gives waitFor a sign to watch for, because the key reappears once
		// the reply has been stored.
		prefs().edit().remove("timeout:").putInt("localopentime", opens).commit();
		// Counted before the start, so a dialog from this open shows up as a rise over this
		// number.
		final int dialogs = dialogs();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> prefs().contains("timeout:") || dialogs() > dialogs);
		return activity;
	}

	static int dialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	static Intent ok(MainActivity activity) {
		// Clicks OK, runs the main looper so the click's work finishes, and returns the next
		// activity the host was asked to start, or null if there is none.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void storesAdflagAndTimeoutAndWaitsThatLong() throws InterruptedException {
		open(0, "0 com.ixravio.flying\nadflag:5\ntimeout:60000");
		assertEquals(5, prefs().getInt("adflag:", 0));
		assertEquals(60000, prefs().getLong("timeout:", 0));
		long checked = prefs().getLong("LastCheckConfigTime", 0);
		// A second start one looper-second later, inside the stored 60000 ms timeout, must not
		// fetch again. The check time and adflag 5 stay, even though the server now serves adflag
		// 9.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		server.setConfig(MainActivity.MYGAMEID, "0 com.ixravio.flying\nadflag:9\ntimeout:60000");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The real sleep gives any background fetch time to write before the asserts run.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(checked, prefs().getLong("LastCheckConfigTime", 0));
		assertEquals(5, prefs().getInt("adflag:", 0));
	}

	@Test
	public void offersShowOnceFromTheThirdOpen() throws InterruptedException {
		MainActivity activity = open(3, MARKET);
		assertEquals("New game", title());
		assertEquals("market://details?id=com.example.other", ok(activity).getDataString());
		// Each offer shows only once, so opening again with the same config adds no dialog.
		int shown = dialogs();
		open(3, MARKET);
		assertEquals(shown, dialogs());

		activity = open(3, GO_TO_URL);
		assertEquals("Look", title());
		Intent intent = ok(activity);
		assertEquals(AppsList.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.test/page", intent.getStringExtra("url"));
		shown = dialogs();
		open(3, GO_TO_URL);
		assertEquals(shown, dialogs());

		open(3, FEATURED);
		assertEquals("More Free Games", title());
		shown = dialogs();
		open(3, FEATURED);
		assertEquals(shown, dialogs());
	}

	@Test
	public void updateOffers() throws InterruptedException {
		MainActivity activity = open(3, "4 com.ixravio.flying\nid:com.ixravio.flying\nversioncode:2\ntimeout:0");
		assertEquals("Update Available", title());
		// A config naming this package with a versioncode and one naming another package both lead
		// to an update dialog. In each case OK searches the store for the package the config
		// names.
		assertEquals("market://search?q=pname:com.ixravio.flying", ok(activity).getDataString());
		activity = open(0, "2 com.example.other\ntimeout:0");
		assertEquals("Update Available", title());
		assertEquals("market://search?q=pname:com.example.other", ok(activity).getDataString());
	}

	@Test
	public void uriOfferOpensTheUrl() throws InterruptedException {
		MainActivity activity = open(3, "32 com.ixravio.flying\nid:com.example.other\nurl:http://example.test/game\ntitle:Game\ndesc:Get it\ntimeout:0");
		assertEquals("Game", title());
		Intent intent = ok(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.test/game", intent.getDataString());
	}

	@Test
	public void offersWaitForTheThirdOpenAndTheLocale() throws InterruptedException {
		// Neither an open count of 2 nor a locale line of xx_YY lets the featured dialog show.
		open(2, FEATURED);
		open(3, FEATURED + "\nlocale:xx_YY");
		assertEquals(0, dialogs());
	}

	@Test
	public void adflagEightOffersFeaturedGamesUntilOpened() throws InterruptedException {
		// adflag 8 is stored before the start, and the featured dialog appears within 3 s of
		// looper time. Once it has been opened, a later start adds no dialog.
		prefs().edit().putInt("adflag:", 8).commit();
		server.setConfig(MainActivity.MYGAMEID, "0 com.ixravio.flying\nadflag:8\ntimeout:0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("More Free Games", title());
		assertEquals(AppsList.class.getName(), ok(activity).getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, dialogs());
	}
}
