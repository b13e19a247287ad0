/*
 * Builds MainActivity under Robolectric with the local GameServer and checks its layout, its
 * options menu, its lifecycle, its ad choice by stored adflag and its rate dialog. The helpers
 * start the activity, fetch a child of the ad container, fill a RoboMenu, and build an activity
 * whose ads were hidden before it started.
 */
package com.ixravio.flying;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.google.ads.AdView;
import com.ixravio.nat1ve.GameView;
import com.mobclix.android.sdk.MobclixAdView;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static View child(MainActivity activity, int index) {
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.ad_container);
		// The ad container must hold exactly two children, the game view at 0 and the ad view at
		// 1; any other count fails the test here.
		assertEquals(2, container.getChildCount());
		return container.getChildAt(index);
	}

	static RoboMenu menu(MainActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static MainActivity hiddenBeforeAdsLoad() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// hideAds is called after create but before start and resume, so the check covers ads that
		// load after they were told to hide.
		controller.get().hideAds();
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void startsWithGameViewAndPreferredAd() {
		MainActivity activity = start();
		assertFalse(activity.isFinishing());
		assertTrue(child(activity, 0) instanceof GameView);
		assertTrue(child(activity, 1) instanceof MobclixAdView);
	}

	@Test
	public void finishesWhenThePicturesCannotBeRead() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// A length of 9 with only 2 bytes after it, and a 2-byte entry that doesn't decode to a
		// bitmap, must each make init return 0.
		assertEquals(0, MainActivity.mPlayer.init(ByteBuffer.wrap(new byte[]{0, 0, 0, 9, 1, 2}), 6));
		assertEquals(0, MainActivity.mPlayer.init(ByteBuffer.wrap(new byte[]{0, 0, 0, 2, (byte) 0x89, 'P'}), 6));
		// With picsBytes emptied before start, the activity finishes.
		controller.get().picsBytes = new byte[0];
		controller.start();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void menuHoldsItemsAndFeedbackMailsTheVersion() {
		MainActivity activity = start();
		RoboMenu menu = menu(activity);
		String titles = "";
		for(int i = 0; i < menu.size(); i++){
			titles += menu.getItem(i).getTitle() + ",";
		}
		// The titles are joined with a trailing comma, so the string also pins down the item
		// order.
		assertEquals("Feedback,Ranking,Quit,More,", titles);
		activity.onOptionsItemSelected(menu.findItem(MainActivity.MENU_ID_FEEDBACK));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// The feedback subject joins the app name, the version, the device model and the SDK level
		// with plus signs.
		assertEquals("Penguin Flying+1.0+" + Build.MODEL + "+" + Build.VERSION.SDK_INT, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void moreOpensFeaturedAppsInAppsList() {
		MainActivity activity = start();
		activity.onOptionsItemSelected(menu(activity).findItem(MainActivity.MENU_ID_FEATURED));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The expected URL appends the game name, the user id, the device model and the ISO3
		// country of the default locale to mFeaturedURL.
		String url = MainActivity.mFeaturedURL + "penguinflying&i=" + MainActivity.mUserID + "&model=" + Build.MODEL
				+ "&l=" + Locale.getDefault().getISO3Country();
		assertEquals(url, intent.getStringExtra("url"));
		AppsList list = Robolectric.buildActivity(AppsList.class, intent).setup().get();
		assertEquals(url, shadowOf(list.webView).getLastLoadedUrl());
		// A market: link must be taken over, returning true, and passed on as a started activity
		// with the same data.
		assertTrue(shadowOf(list.webView).getWebViewClient().shouldOverrideUrlLoading(list.webView, "market://details?id=com.example.game"));
		assertEquals("market://details?id=com.example.game", shadowOf(list).getNextStartedActivity().getDataString());
		// Started without the url extra, AppsList finishes at once.
		assertTrue(Robolectric.buildActivity(AppsList.class).setup().get().isFinishing());
	}

	@Test
	public void pauseReleasesWakeLockAndAccelerometer() {
		SensorManager sensors = accelerometer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The wake lock and the accelerometer listener are held while resumed, dropped on pause
		// and taken again on resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(sensors).hasListener(controller.get().sensorListener));
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(sensors).hasListener(controller.get().sensorListener));
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(sensors).hasListener(controller.get().sensorListener));
	}

	@Test
	public void adflagOnePrefersAdMobAndHiddenAdsStayHidden() {
		prefs().edit().putInt("adflag:", 1).commit();
		MainActivity activity = hiddenBeforeAdsLoad();
		assertTrue(child(activity, 1) instanceof AdView);
		// With adflag 1 the ad view is an AdView. Because it was hidden before loading, it stays
		// invisible until showAds.
		assertEquals(View.INVISIBLE, child(activity, 1).getVisibility());
		activity.showAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, child(activity, 1).getVisibility());
	}

	@Test
	public void adflagTwoDisablesShowingAds() {
		prefs().edit().putInt("adflag:", 2).commit();
		MainActivity activity = hiddenBeforeAdsLoad();
		activity.showAds();
		shadowOf(Looper.getMainLooper()).idle();
		// With adflag 2, showAds leaves the ad view invisible.
		assertEquals(View.INVISIBLE, child(activity, 1).getVisibility());
	}

	@Test
	public void rateDialogShowsOnceFromTheFifthOpen() {
		install("com.android.vending");
		// With the open count stored as 4, the first start shows no dialog, the next shows the
		// rate dialog, and the third adds none, so it shows only once.
		prefs().edit().putInt("localopentime", 4).commit();
		for(int open = 4; open <= 6; open++){
			start();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(open == 4 ? 0 : 1, ShadowDialog.getShownDialogs().size());
		}
		assertEquals("Do you like this game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
