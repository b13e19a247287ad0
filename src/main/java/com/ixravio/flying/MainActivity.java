/*
 * Hosts the game screen: it builds a GameView and a GamePlayer, feeds them a picture package read
 * from assets, and forwards touches and accelerometer tilt to the player as touch points. It also
 * runs two banner ads in one container, and whichever one is favoured removes the other once it
 * loads. On each launch a worker thread fetches a remote list of config lines, at most once per
 * server-given timeout. The main-thread handler then shows at most one promotional, update or
 * rating dialog, using SharedPreferences flags so each offer appears once. onCreate must set the
 * screen size before sensors and ads are set up, onStart loads assets and starts the player, and
 * onResume/onPause pair the wake lock and the sensor listener.
 */
package com.ixravio.flying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixravio.nat1ve.GamePlayer;
import com.ixravio.nat1ve.GameView;
import com.mobclick.android.MobclickAgent;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity {
	
	/**
	 * Names the banner source that is showing (currentAdType) or favoured (preferredAdType); the
	 * handler's show/hide cases act only on the banner this value names.
	 */
	enum AD_TYPE{
		AD_TYPE_NONE,
		AD_TYPE_ADMOB,
		AD_TYPE_MOBCLIX,
		AD_TYPE_PONTIFLEX
	}
	/**
	 * Carries what handleConfig parsed into a promotional dialog; showDialog displays nothing
	 * unless both title and message are non-null.
	 */
	class dialogData{
		public dialogData(MainActivity activity) {
			this.activity = activity;
		}
		String url;
		String title;
		String message;
		boolean cancelable;
		String marketPackage;
		Drawable icon;
		final MainActivity activity;
	}
	//url for highscore server
	public static String mLeaderBoardServer = "http://api.games.example/studio-userapi.php";
	/**
	 * Base of the featured-apps page; openFeaturedApps appends the game id, user id, device model
	 * and ISO3 country code as query parameters.
	 */
	public static String mFeaturedURL="https://api.games.example/featured-app-list.php?gameid=";
	/**
	 * fetchGameConfig appends the game id to this URL; the response is read as plain text lines,
	 * and the first line is the "flag extra" header.
	 */
	public static String mConfigURL = "https://api.games.example/studio-game-api-v2-dyn.php?action=geturl&extra=studio&gameid=";
	public static String MYGAMEID = "penguinflying";
	/**
	 * Set by the handler when a banner reports a successful load; stays AD_TYPE_NONE until then,
	 * so show/hide requests do nothing before any ad arrives.
	 */
	AD_TYPE currentAdType = AD_TYPE.AD_TYPE_NONE;
	/**
	 * Switched to AD_TYPE_ADMOB in onCreate when bit 0x01 of the stored adflag is set; together
	 * with isLargeScreen it decides which banner is added last and which one evicts the other.
	 */
	AD_TYPE preferredAdType = AD_TYPE.AD_TYPE_MOBCLIX;
	/**
	 * Cleared by bit 0x02 of the stored adflag; when false, show/hide messages leave banner
	 * visibility unchanged.
	 */
	boolean adsEnabled = true;
	boolean adsForUsLocale = false;
	public static String mUserID;
	public String pendingUrl = null;
	/**
	 * Static and assigned in onCreate; the touch, sensor and lifecycle methods dereference it
	 * without a null check, so they rely on onCreate having run.
	 */
	public static GamePlayer mPlayer = null;
	/**
	 * Zero until mPlayer.init returns a nonzero status in onStart; while zero, touches go to the
	 * superclass and onStart finishes the activity.
	 */
	private int playerStatus;
	boolean paused = false;
	/**
	 * picsBytes is the backing array of picsBuffer; both hold the asset data only between
	 * loadPicsPackage and mPlayer.init, and onStart then drops them.
	 */
	ByteBuffer		picsBuffer = null;
	byte[]			picsBytes = null;
	int screenWidth;
	int screenHeight;
	/**
	 * updateOrientation can only change this to landscape; the sensor listener reads the x axis in
	 * landscape and the y axis otherwise.
	 */
	int orientation = Configuration.ORIENTATION_PORTRAIT;//the device's natural orientation
    /**
     * Keys into the SharedPreferences file named after the package; prefKeyShowedNewGame is a
     * prefix that gets a package name appended.
     */
    final String prefKeyOpenTime = "localopentime";
    final String prefKeyShowedPro = "localshowedpro";
	final String prefKeyShowedFeature = "localshowedfeature";
	final String prefKeyShowedNewGame = "localshowednewgame_";
	final String prefKeyShowedGoToUrl = "localshowedgotourl";
	final String prefKeyGoToUrlValue = "localshowedgotourlvalue";
	/**
	 * Ids given to menu.add in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public final static int MENU_ID_FEEDBACK = 2;
	public final static int MENU_ID_SUBMIT = 3;
	public final static int MENU_ID_QUIT = 4;
	public final static int MENU_ID_REGISTER = 5;
	public final static int MENU_ID_SHOWPRO = 6;
	public final static int MENU_ID_FEATURED = 7;
	final String prefKeyShowedRateDialog = "localshowedratedialog";
	/**
	 * Handler message codes; (1<<16)+1 is 65537, so the codes run from 65537 to 65547.
	 */
	public final int MSG_NEW_HIGH_SCORE = (1<<16)+1;
	public final int MSG_SHOW_AD = (1<<16)+2;
	public final int MSG_HIDE_AD = (1<<16)+3;
	public final int MSG_UNUSED_1 = (1<<16)+4;
	public final int MSG_CONFIG_LOADED = (1<<16)+5;
	public final int MSG_MOBCLIX_LOADED = (1<<16)+6;
	public final int MSG_ADMOB_LOADED = (1<<16)+7;
	public final int MSG_UNUSED_2 = (1<<16)+8;
	public final int MSG_UNUSED_3 = (1<<16)+9;
	public final int MSG_SHOW_FEATURED = (1<<16)+10;
	public final int MSG_SHOW_RATE = (1<<16)+11;
	/**
	 * Remembered so that a banner which finishes loading after hideAds is made invisible as soon
	 * as it arrives.
	 */
	boolean adsHidden = false;
	/**
	 * Clamp range for a tilt reading; a reading of sensorMax puts the touch point at the right
	 * edge and sensorMin at the left edge.
	 */
	double sensorMax = 10.2;
	double sensorMin = -10.2;
	private SensorManager sensorManager;
	Sensor accelerometer;
	SensorEventListener sensorListener;
	/**
	 * Prevents a second registration in registerSensor and a second unregistration in
	 * unregisterSensor across repeated resume/pause cycles.
	 */
	boolean sensorRegistered = false;
	FrameLayout adContainer;
	PowerManager.WakeLock wakeLock;
    private GameView gameView;
    private int touchX;
    private int touchY;
    /**
     * Holds the count read before it is incremented, so the first launch sees 0 and handleConfig's
     * ">= 3" test first passes on the fourth launch.
     */
    int openCount = 0;
    /**
     * True when this launch queued the rate dialog; handleConfig then skips its own dialog and
     * stores a timeout of 0, so the config is fetched again on the next launch.
     */
    boolean rateDialogPending = false;
    AdView adMobView;
	public MobclixMMABannerXLAdView mobclixAdView;
	/**
	 * Wraps the configured url in an ACTION_VIEW intent and shows it through showDialog.
	 */
	private void showUriDialog(final dialogData ddata){
		String url = ddata.url;
		Uri uri = Uri.parse(url);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		showDialog(ddata,intent);
	}
	/**
	 * Shows a dialog only when title, message and intent are all non-null. OK starts the intent,
	 * and any failure (for example, no activity able to handle it) is swallowed. A "Not Now"
	 * button appears only when the config did not set cancelable to false.
	 */
	private void showDialog(final dialogData ddata,final Intent intent){
		String title = ddata.title;
		String message = ddata.message;
		if(title != null && message != null && intent != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle(title).setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(final DialogInterface dialog, final int whichButton) {
					try{
						startActivity(intent);
					}catch (Exception e) {
					}  

				}	
			});
			if(ddata.cancelable){
				builder.setNegativeButton(
						"Not Now",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int whichButton) {
							}
						});
			}		
			if(ddata.icon != null){
				builder.setIcon(ddata.icon);
			}
			builder.show();
		}
	}
	/**
	 * Parses "key:value" lines after the header (index 0 was already used by the handler for
	 * flag). The adflag, timeout and showafteropens values are written to preferences; the others
	 * stay local. Then, from the fourth launch on and only for a matching or empty locale, at most
	 * one offer is chosen by testing the bits 0x04, 0x08, 0x20 and 0x10 in that order.
	 */
	private void handleConfig(final ArrayList lines,final int flag){
		boolean cancelable = true;
		SharedPreferences sp = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		Editor editor=sp.edit();
		String title = null;
		String desc = null;
		String id = null;
		String url = null;
		String locale = null;
		int versionCode = 0;
		for(int i=1;i<lines.size();++i){
			String line = (String)lines.get(i);
			if(line != null){
				if(line.startsWith("adflag:")){
					try{
						// A value that fails to parse is logged and leaves the stored value as it
						// was; the key keeps its colon, and onCreate and checkConfig read it under
						// that same key.
						editor.putInt("adflag:", Integer.parseInt(line.substring("adflag:".length())));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					
				}else if(line.startsWith("title:")){
					title = line.substring("title:".length());
				}else if(line.startsWith("desc:")){
					desc = line.substring("desc:".length());
				}else if(line.startsWith("id:")){
					id = line.substring("id:".length());
				}else if(line.startsWith("timeout:")){
					try{
						editor.putLong("timeout:", Long.parseLong(line.substring("timeout:".length())));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					
				}else if(line.startsWith("when:")){
					String when = line.substring("when:".length());
				}else if(line.startsWith("locale:")){
					locale = line.substring("locale:".length());
				}else if(line.startsWith("versioncode:")){
					try{
						versionCode = Integer.parseInt(line.substring("versioncode:".length()));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}else if(line.startsWith("url:")){
					url = line.substring("url:".length());
				}else if(line.startsWith("cancelable:")){
					String str = line.substring("cancelable:".length());
					if("false".equalsIgnoreCase(str)){
						cancelable = false;
					}
				}else if(line.startsWith("showafteropens:")){
					try{
						editor.putInt("showafteropens:", Integer.parseInt(line.substring("showafteropens:".length())));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					
				}else if(line.startsWith("icon:")){
					String path = line.substring("icon:".length());
				}
			}

		}
		// Committed before any offer is chosen, so timeout and adflag are saved even when no
		// dialog follows; the same editor is reused below for the timeout reset.
		editor.commit();
		if(openCount >= 3){
			String current = Locale.getDefault().toString();
			// An empty or missing locale matches everyone; otherwise it must equal the full Locale
			// toString, such as "en_US", not just the language.
			if(locale == null || locale.length() == 0 || locale.equals(current)){
				dialogData ddata = new dialogData(this);
				ddata.cancelable = cancelable;
				ddata.message = desc;
				ddata.marketPackage = id;
				ddata.url = url;
				ddata.title = title;
				// If id is null or com.android.vending is absent, this branch is skipped and the
				// 0x08 test runs next. For example, flag 12 (0x04|0x08) with no id and a new url
				// shows the apps list.
				if((flag&0x04)!= 0 && id != null && isPackageInstalled("com.android.vending")){
					// Defers to the rate dialog queued by incrementOpenCount; a stored timeout of
					// 0 makes checkConfig fetch again next launch instead of waiting.
					if(rateDialogPending){
						editor.putLong("timeout:", 0);
						editor.commit();
					}else{
						// When id is this app, it offers an update only if the config's
						// versioncode is higher than the installed one; for example, 12 against an
						// installed 10 shows the update dialog.
						if(id.equals(getPackageName())){
							if(versionCode > 0){
								PackageManager pm = getPackageManager();
								try{
									int currentVersionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
									if(currentVersionCode < versionCode){
										showUpdateDialog(getPackageName());
									}
								}catch(Exception e){
								}
							}
						}else{
							// For another package, it offers the market page once, and only while
							// that package is not installed.
							if(!isPackageInstalled(id) && !hasShowedNewGame(id)){
								showMarketDialog(ddata);
								setShowedNewGame(id,true);
							}
						}
					}

				}else if((flag&0x08)!= 0 && url != null && !isGoToUrlValueMatch(url)){
					if(rateDialogPending){
						editor.putLong("timeout:", 0);
						editor.commit();
					}else {
						showAppsListDialog(ddata);
						setGoToUrl(url);
					}

				}else if((flag&0x20)!= 0){
					if(id != null && isPackageInstalled("com.android.vending") && url != null 
							&& !hasShowedNewGame(id) && !isPackageInstalled(id)){

						if(rateDialogPending){
							editor.putLong("timeout:", 0);
							editor.commit();
						}else{
							showUriDialog(ddata);
							setShowedNewGame(id,true);
						}
					}

				}else if((flag&0x10)!= 0 && isPackageInstalled("com.android.vending") && !hasShowedFeature()){
					if(rateDialogPending){
						editor.putLong("timeout:", 0);
						editor.commit();
					}else{
						showMoreGamesDialog();
						setShowedFeature(true);
					}
				}
			}
		}
	}
	/**
	 * Opens the AppsList activity with the configured url as the "url" extra once OK is pressed.
	 */
	private void showAppsListDialog(final dialogData ddata) {
		if(ddata.url != null){
			Intent intent = new Intent(this,AppsList.class);
			intent.putExtra("url",ddata.url);
			showDialog(ddata,intent);
		}
	}
	/**
	 * The prefKeyShowedPro flag is written right after the dialog is shown, whichever button is
	 * pressed later; the menu calls this with false, so nothing is recorded there.
	 */
	private void showSupportDialog(final boolean markShowed){
		
		new AlertDialog.Builder(this).setTitle("Support Developer").setMessage("Do you want to buy the ad remover from our partner to support the developer?")
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				try{
					Uri uri = Uri.parse("market://search?q=pname:com.example.adremover");  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);
			}catch (Exception e) {
			}  
			}	
		})
		.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				//user does not want to support
			}
		}).show();
		if(markShowed){
			try{
				SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);                    
				Editor editor=sp.edit(); 
				editor.putBoolean(prefKeyShowedPro, true);
				editor.commit();
			}catch(Exception e){
				
			}
		}
	}
	/**
	 * Builds a market details link for the configured package; no dialog appears without a
	 * package.
	 */
	private void showMarketDialog(final dialogData ddata){

		String packageName = ddata.marketPackage;
		if(packageName != null){
			Uri uri = Uri.parse("market://details?id=" + packageName);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			showDialog(ddata,intent);
		}
	}
	/**
	 * getPackageInfo throws when the package is absent, and any exception here counts as not
	 * installed.
	 */
	private boolean isPackageInstalled(final String pkg){
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try{
			pm.getPackageInfo(pkg, 0);
			installed = true;
		}catch(Exception e){
		}
		return installed;
	}
	/**
	 * Called for this app from handleConfig and for another package named in the config header
	 * from the handler.
	 */
	final void showUpdateDialog(final String pkg){

		new AlertDialog.Builder(this).setTitle("Update Available").setMessage("New version available,do you want to update?")
		.setPositiveButton("Update", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				try{
					Uri uri = Uri.parse("market://search?q=pname:"+pkg);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);
				}catch (Exception e) {
				}  
			}	
		})
		.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				//user does not want to update currently
			}
		}).show();
	}
	/**
	 * Runs on the worker thread started by checkConfig. It blocks on the network with a 10-second
	 * connect timeout, collects every line, and posts the list as MSG_CONFIG_LOADED only when at
	 * least one line arrived. Errors are only printed, so a failed fetch sends no message.
	 */
	final void fetchGameConfig(final String gameID) {
		if(gameID != null){
			try {
				URL url = new URL(mConfigURL + gameID);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setConnectTimeout(10000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setRequestProperty("accept", "*/*");
				InputStream in = httpURLConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "utf-8"));
				try {
					String line;
					ArrayList lines = new ArrayList();
					line = reader.readLine();
					while (line != null) {
						lines.add(line);
						line = reader.readLine();
					}
					if (lines.size() > 0) {
						Message msg = handler.obtainMessage(MSG_CONFIG_LOADED,
								lines);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Disconnects whether or not reading succeeded.
					httpURLConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns "" when the package info cannot be read.
	 */
	public static String getCurrentVersionName(final Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Parses the legacy string form of the SDK level; returns 0 if it is not numeric.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * True only when every link of the chain is present and the ISO3 country code is exactly
	 * "USA".
	 */
	public static boolean isUSLocale(final Context ctx) {
		return (ctx != null && ctx.getResources() != null && ctx.getResources().getConfiguration() != null && ctx.getResources().getConfiguration().locale != null &&
				ctx.getResources().getConfiguration().locale.getISO3Country().equals("USA"));  		
	}
	/**
	 * Creates the banner, stacks it on top of whatever adContainer already holds, and requests an
	 * ad; a successful load posts MSG_MOBCLIX_LOADED to the handler. Any exception is swallowed,
	 * so a partly set up banner may remain.
	 */
	private void setupMobclixAd()
	{
		try{
			
			mobclixAdView=new MobclixMMABannerXLAdView(this);
			// The int 0xffffff has a zero alpha byte, so as a colour it is fully transparent.
			mobclixAdView.setBackgroundColor(0xffffff);
			mobclixAdView.addMobclixAdViewListener(new MobclixAdViewListener(){

				@Override
				public void a(MobclixAdView view, String action) {
					
					
				}

				@Override
				public String a() {
					
					return null;
				}

				@Override
				public void onSuccessfulLoad(MobclixAdView view) {
					
					Log.d("Mobclix", "onSuccessfulLoad");
					handler.sendEmptyMessage(MSG_MOBCLIX_LOADED);
	
				}

				@Override
				public String b() {
					
					return "";
				}

				@Override
				public void onAdClick(MobclixAdView view) {
					
					Log.d("Mobclix", "onAdClick:"+(adMobView != null));
					
				}

				@Override
				public void onFailedLoad(MobclixAdView view, int errorCode) {
					Log.d("Mobclix", "ADFail");
					
				}

				@Override
				public boolean onOpenAllocationLoad(MobclixAdView view, int code) {
					Log.d("Mobclix", "onOpenAllocationLoad");
					return false;
				}
				
				
				
			});
			adContainer.addView(mobclixAdView);
			mobclixAdView.getAd();
		}catch(Exception e){
			
		}
	}
	/**
	 * Uses the IAB_BANNER size on large screens and BANNER otherwise, adds the view to
	 * adContainer, then loads; onReceiveAd posts MSG_ADMOB_LOADED.
	 */
	private void setupAdMobAd()
	{
		if(isLargeScreen()){
			adMobView = new AdView(this, AdSize.IAB_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		}else{
			adMobView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		}
		adContainer.addView(adMobView);
		AdRequest adRequest = new AdRequest();
		adMobView.loadAd(adRequest);
		adMobView.setAdListener(new AdListener(){
			@Override
			public void a(Ad ad) {
				
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
				
			}

			@Override
			public void b(Ad ad) {
				
			}

			@Override
			public void c(Ad ad) {
				
			}

			@Override
			public void onReceiveAd(Ad ad) {
				handler.sendEmptyMessage(MSG_ADMOB_LOADED);		
			}
		
			
		});

	}
	/**
	 * Compares raw pixel sizes from onCreate, so 800x1280 counts as large and 480x800 does not;
	 * before onCreate sets them both are 0 and the result is false.
	 */
	final boolean isLargeScreen(){
		return (screenWidth>=1000 || screenHeight>=1000);
	}
	/**
	 * "Show Me" leads to openFeaturedApps, which also records HadShowedFeatured.
	 */
	final void showMoreGamesDialog() {
		new AlertDialog.Builder(this).setTitle("More Free Games").setMessage("Do you want to get more amazing free games?")
		.setPositiveButton("Show Me", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				openFeaturedApps();
			}	
		})
		.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
			}
		}).show();
	}
	/**
	 * Marks prefKeyShowedRateDialog right after showing, whichever button is chosen later, so
	 * incrementOpenCount never queues the dialog again.
	 */
	final void showRateDialog() {
		new AlertDialog.Builder(this).setTitle("Do you like this game?").setMessage("If you like this game, Please rate us 5 star, thanks for your support!!")
		.setPositiveButton("LOVE this game!", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent);
			}	
		})
		.setNegativeButton("Not so much fun", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,
					final int whichButton) {
			}
		}).show();
		
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		try{                    
			Editor editor=sp.edit(); 
			editor.putBoolean(prefKeyShowedRateDialog, true);
			editor.commit();
		}catch(Exception e){
			
		}
	}
	/**
	 * Builds a URL such as base + "penguinflying&i=<id>&model=<model>&l=USA" and opens it in
	 * AppsList. It then records HadShowedFeatured, which stops onCreate from queuing the featured
	 * prompt on later launches.
	 */
	final void openFeaturedApps(){
		Intent intent = new Intent();
		StringBuilder featuredUrlBuild = new StringBuilder();
		featuredUrlBuild.append(mFeaturedURL).append(MYGAMEID).append("&i=")
		.append(mUserID).append("&model=").append(android.os.Build.MODEL).append("&l=").append(getCountryCode(this));
		intent.putExtra("url", featuredUrlBuild.toString());
		intent.setClass(this, AppsList.class);
		startActivity(intent);
		SharedPreferences sp = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("HadShowedFeatured", true);
		editor.commit();
	}
	/****
	 * while the server-given timeout since the last check has not passed, the config is not downloaded again
	 */
	private void checkConfig(){
		try{
			SharedPreferences sp = getSharedPreferences(getPackageName(),MODE_PRIVATE);
			// The timeout is in milliseconds, because it is added to a currentTimeMillis stamp.
			// With a timeout of 3600000, a launch within an hour of the last check returns here; a
			// timeout of 0 or no recorded check always fetches.
			long timeout = sp.getLong("timeout:", 0);
			if(timeout > 0){
				long last = sp.getLong("LastCheckConfigTime", 0);
				if(last > 0 && timeout + last > System.currentTimeMillis()){
					return;
				}
			}
			Editor editor = sp.edit();
			// Stamped before the fetch starts, so a fetch that fails still counts as a check for
			// the timeout window.
			editor.putLong("LastCheckConfigTime", System.currentTimeMillis());
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		//best to run method below in another thread
		Thread thread = new Thread(null, new Runnable() {
			@Override
			public void run() {
				try{
					fetchGameConfig(MYGAMEID);

				}catch(Exception e){
					e.printStackTrace();
				}

			}
		}, "DoJob");
		// The network request runs off the main thread; its result returns only through handler
		// messages.
		thread.start();
	}
	/**
	 * Returns null when any part of the resource chain is missing; openFeaturedApps then appends
	 * the text "null".
	 */
	public String getCountryCode(final Context ctx) {
		if(ctx != null && ctx.getResources() != null && ctx.getResources().getConfiguration() != null && ctx.getResources().getConfiguration().locale != null){
			return ctx.getResources().getConfiguration().locale.getISO3Country();
		}
		return null;
	}
	/**
	 * The visibility change is posted to the handler, while the flag changes at once so that a
	 * banner still loading sees it.
	 */
	public void showAds() {
		handler.sendEmptyMessage(MSG_SHOW_AD); 
		adsHidden = false;
	}
	/**
	 * Drops tilt input unless the player currently accepts tilt; the tilt is delivered as a
	 * TOUCH_MOVE.
	 */
	void sendTouchPoint(final int x,final int y){
		if(mPlayer.tiltActive){
			mPlayer.touch(x, y, GamePlayer.TOUCH_MOVE);
		}
	}
	/**
	 * Stores one flag per package under prefix + package name; a null package is ignored.
	 */
	void setShowedNewGame(final String pkg,final boolean showed){
		if(pkg != null){
			SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);                    
			try{
				Editor editor=sp.edit(); 
				editor.putBoolean(prefKeyShowedNewGame+pkg, showed);
				editor.commit();
			}catch(Exception e){
			}
		}
	}
	void setShowedFeature(boolean showed){
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);                    
		try{
			Editor editor=sp.edit(); 
			editor.putBoolean(prefKeyShowedFeature, showed);
			editor.commit();
		}catch(Exception e){
			
		}
	}
	/**
	 * Returns false for a null package or an unreadable preference.
	 */
	boolean hasShowedNewGame(final String pkg){
		if(pkg == null){
			return false;
		}
		SharedPreferences sps = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		try{
			return sps.getBoolean(prefKeyShowedNewGame + pkg, false);
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * Posts the hide request and sets adsHidden, so banners that finish loading later also start
	 * invisible.
	 */
	public void hideAds() {
		handler.sendEmptyMessage(MSG_HIDE_AD); 
		adsHidden = true;
	}
	void setGoToUrlValue(final String value){
		if(value != null){
			SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);                    
			try{
				Editor editor=sp.edit(); 
				editor.putString(prefKeyGoToUrlValue, value);
				editor.commit();
			}catch(Exception e){
				
			}
		}
	}
    /**
     * Registers only when the player asks for sensor input and the listener is not already
     * registered; it relies on initSensor having created sensorManager and sensorListener.
     */
    public void registerSensor(){
    	if(mPlayer.sensorEnabled){
    		if(!sensorRegistered){
    			sensorManager.registerListener(
        				sensorListener, 
        				accelerometer,
                        SensorManager.SENSOR_DELAY_GAME);
    			sensorRegistered = true;
    		}
    	}
    }
	/**
	 * A null url counts as a match, so handleConfig never offers it; otherwise it matches only
	 * when it equals the last url stored by setGoToUrl.
	 */
	boolean isGoToUrlValueMatch(final String url){
		if(url == null){
			return true;
		}
		String value = getGoToUrlValue();
		if(value == null || !value.equals(url)){
			return false;
		}
		return true;
	}
	/**
	 * Removes the listener only if this activity registered it.
	 */
	public void unregisterSensor(){
    	if(sensorRegistered){
    		sensorManager.unregisterListener(sensorListener);
    		sensorRegistered = false;
    	}
    }
	void setGoToUrl(String url){
		setGoToUrlValue(url);
	}
	/**
	 * Needs screenWidth and screenHeight from onCreate, because the listener maps tilt to a
	 * horizontal pixel on the vertical centre line.
	 */
	void initSensor(){
		try{
			touchX = screenWidth / 2;
			touchY = screenHeight / 2;
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorListener = new SensorEventListener() {
				 @Override
				 public void onSensorChanged(final SensorEvent event) {
					 double x = event.values[0];
					 double y = event.values[1];
					 if(orientation != Configuration.ORIENTATION_LANDSCAPE){//natural portrait orientation: tilt is read on the y axis
						 x = y;
					 }
					 // Readings strictly between -1 and 1 snap to the screen centre, giving a dead
					 // zone around level.
					 if(x<1.0 && x>-1)// equal to center
					 {
	    				 int px = screenWidth/2;
	    				 sendTouchPoint(px,screenHeight/2);
					 }else if(x<=0)
					 {   
	        	    	 if(x<sensorMin)
	        	    		 x = sensorMin;
	        	    	 double ratio = x/sensorMax*screenWidth/2.0;
	        	    	 double f = screenWidth/2+ratio;
	    				 int px = (int)f;
	    				 sendTouchPoint(px,screenHeight/2);
					 
					 }else
					 {
						 // Positive tilt moves right; with width 480, x = 5.1 gives ratio
						 // 5.1/10.2*240 = 120, so px = 360.
						 if(x>sensorMax)
	        	    		 x = sensorMax;
	        	    	 double ratio = x/sensorMax*screenWidth/2.0;
	        	    	 double f = screenWidth/2+ratio;
	    				 int px = (int)f;
	    				 sendTouchPoint(px,screenHeight/2);
					 }	
				 }
				
				 public void onAccuracyChanged(final Sensor sensor, final int accuracy) {}
			};
		}catch(Exception e){
			
		}
	}
	/**
	 * Combines the window's keep-screen-on flag with a bright wake lock; a new lock is created on
	 * every resume and released in onPause.
	 */
	void acquireWakeLock(){
		try{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ON_AFTER_RELEASE , "GamePlayer");
			wakeLock.acquire();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * A missing lock (for example, acquireWakeLock failed) is only logged.
	 */
	void releaseWakeLock(){
		try{
			wakeLock.release();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread; this is how the
	 * config fetch thread and the ad listeners get back to the UI.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// The header must be exactly two space-separated tokens, flag and extra; for example,
			// "2 com.other.pkg" shows an update dialog for that package, while the same flag with
			// this app's own package goes on to handleConfig. Any other shape, or a non-numeric
			// flag, is ignored.
			case MSG_CONFIG_LOADED:
				try{
					ArrayList lines = (ArrayList) msg.obj;
					String line = (String) lines.get(0);
					String[] flagstrs = line.split(" ");
					if (flagstrs.length == 2) {
						int flag = Integer.parseInt(flagstrs[0]);
						String extra = flagstrs[1];
						if (extra != null) {
							if ((flag & 0x02) != 0) {
								if(!extra.equals(getPackageName())){//needs update for other package
									showUpdateDialog(extra);
								}else{
									handleConfig(lines,flag);
								}
							} else {
								handleConfig(lines,flag);
							}
						}
					}
				}catch(Exception e){
					
				}

				break;
			// The favoured banner evicts the other one. Mobclix is favoured on small screens when
			// AdMob is not preferred; otherwise it only becomes the current type while both views
			// stay in the container.
			case MSG_MOBCLIX_LOADED:
				try{
					if(adMobView != null && !isLargeScreen() && preferredAdType != AD_TYPE.AD_TYPE_ADMOB){
						adContainer.removeView(adMobView);
						adMobView = null;
					}
					currentAdType = AD_TYPE.AD_TYPE_MOBCLIX;
					if(adsHidden){
						if(mobclixAdView != null){
							mobclixAdView.setVisibility(View.INVISIBLE);
						}
					}
				}catch(Exception e){
					
				}
				break;
			case MSG_ADMOB_LOADED:
				try{
					// The mirror of the Mobclix case: AdMob removes the Mobclix view when the
					// screen is large or AdMob is preferred.
					if(mobclixAdView != null && (isLargeScreen() || preferredAdType == AD_TYPE.AD_TYPE_ADMOB)){
						adContainer.removeView(mobclixAdView);
						mobclixAdView = null;
					}
					currentAdType = AD_TYPE.AD_TYPE_ADMOB;
					if(adsHidden){
						if(adMobView != null){
							adMobView.setVisibility(View.INVISIBLE);
						}
					}
				}catch(Exception e){
					
				}
				break;
			// Acts only on the banner that loaded last; the other view, if still present, is left
			// untouched.
			case MSG_SHOW_AD:
				if(adsEnabled){
					if(currentAdType == AD_TYPE.AD_TYPE_ADMOB){
						if(adMobView != null){
							adMobView.setVisibility(View.VISIBLE);
						}
					}else if(currentAdType == AD_TYPE.AD_TYPE_MOBCLIX){
						if(mobclixAdView != null){
							mobclixAdView.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case MSG_HIDE_AD:
				if(adsEnabled){
					if(currentAdType == AD_TYPE.AD_TYPE_ADMOB){
						if(adMobView != null){
							adMobView.setVisibility(View.INVISIBLE);
						}
					}else if(currentAdType == AD_TYPE.AD_TYPE_MOBCLIX){
						if(mobclixAdView != null){
							mobclixAdView.setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			case MSG_NEW_HIGH_SCORE:
				Toast.makeText(MainActivity.this,"New highest score!You can submit score to leaderboard!", Toast.LENGTH_LONG).show();
				break;
			// Queued by incrementOpenCount 500 ms after launch.
			case MSG_SHOW_RATE:
				showRateDialog();
				break;
			case MSG_SHOW_FEATURED:{
		
				showMoreGamesDialog();				
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * On SDK 8 and later, Display.getRotation is called by reflection. A landscape configuration
	 * at ROTATION_0 means the device's natural orientation is landscape, and only that case
	 * changes orientation.
	 */
	void updateOrientation(){
		try{
			if (getSDKVersionNumber() >= Build.VERSION_CODES.FROYO) {
				Class displayClass = Class.forName("android.view.Display");
				final Method method = displayClass.getDeclaredMethod("getRotation");
				method.setAccessible(true);
				try {
					int rotation = (Integer) method.invoke(getWindowManager()
							.getDefaultDisplay());
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (rotation  == Surface.ROTATION_0) {
							orientation = Configuration.ORIENTATION_LANDSCAPE;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads the stored count into openCount and stores count + 1; on the sixth launch it reads 5,
	 * which queues the rate dialog if the market package exists and the dialog has never been
	 * shown. This runs inside onCreate, so openCount and rateDialogPending are set before any
	 * MSG_CONFIG_LOADED is handled.
	 */
	void incrementOpenCount(){
		SharedPreferences sps = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		try{
			openCount = sps.getInt(prefKeyOpenTime,0);
			Editor edt = sps.edit();
			edt.putInt(prefKeyOpenTime,openCount + 1);
			edt.commit();					
		}catch(Exception e){
			
		}
		rateDialogPending = false;
		if(openCount >= 5 && isPackageInstalled("com.android.vending")){
			if(!sps.getBoolean(prefKeyShowedRateDialog, false)){
				rateDialogPending = true;
				handler.sendEmptyMessageDelayed(MSG_SHOW_RATE, 500);
			}
		}

	}
	/**
	 * Reports whether the config-driven more-games prompt was shown; false when unreadable.
	 */
	boolean hasShowedFeature(){
		SharedPreferences sps = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		try{
			return sps.getBoolean(prefKeyShowedFeature, false);
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * Returns the last url offered through the apps-list dialog, or null.
	 */
	String getGoToUrlValue(){

		SharedPreferences sps = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		try{
			return sps.getString(prefKeyGoToUrlValue,null);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Reads the whole of raw/pics.pkg into picsBuffer, sized by available(). A single read that
	 * returns fewer bytes discards the data. When no data is held, the activity is finished. The
	 * result is the number of bytes read, or 0.
	 */
	int loadPicsPackage(){
        int bytesReaded = 0;
		AssetManager mgr = this.getAssets();
		String[] files = null;
		try {
			files = mgr.list("raw");
		} catch (IOException e) {

		}
		Log.d("Fils", files.length+"::"+files);
        InputStream picsPkgStream = null;
        try
        {
            picsPkgStream = mgr.open("raw/pics.pkg");
        }
        catch (IOException e)
        {
        }
        if (picsPkgStream != null)
        {
        	try
            {
				int length = picsPkgStream.available();
                picsBuffer = ByteBuffer.allocate(length);
                picsBytes = picsBuffer.array();
                int haveRead = picsPkgStream.read(picsBytes);
                if(haveRead != length){
                	Log.d("READ", "read:"+haveRead);
                	picsBuffer = null;
                	picsBytes = null;
                }else{
                	bytesReaded = haveRead;
                }
            }
            catch (Exception e)
            {
                picsBuffer = null;
                picsBytes = null;
            }
            finally
            {
                try
                {
                    picsPkgStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        else
        {
        	picsBuffer = null;
            picsBytes = null;
        }
        if (picsBytes == null)
        {
        	this.finish();
        }
        return bytesReaded;
	}
	/**
	 * Queues the more-games prompt on the handler thread.
	 */
	public void scheduleFeatured() {
		if(handler != null){
			handler.sendEmptyMessage(MSG_SHOW_FEATURED);
		}
		
	}
	/**
	 * Passes the stored highScore string, which may be null, and the game id to the Ranking
	 * activity.
	 */
	public void openHighScores() {
		
		try{
			Intent openHighScoresAction=new Intent();
			SharedPreferences sp = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
			String highScore = sp.getString("highScore", null);
			openHighScoresAction.setClass(MainActivity.this, Ranking.class);
			openHighScoresAction.putExtra("mGameID", MYGAMEID);
			openHighScoresAction.putExtra("mThisGameHighScore", highScore);

			startActivity(openHighScoresAction);
		}catch(Exception e){
			e.printStackTrace();
			
		}

	}
	/**
	 * The order here matters: the screen size must be set before updateOrientation, initSensor and
	 * isLargeScreen. gameView goes into adContainer first so the banners stack above it. adflag is
	 * read from what an earlier fetch stored, so a new flag takes effect on the next launch.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MobclickAgent.onError(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		updateOrientation();
		initSensor();
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.RGB_565);
		gameView = new GameView(this,screenWidth,screenHeight,bitmap,4);
		mPlayer = new GamePlayer(this,gameView);
		playerStatus = 0;
		adContainer = (FrameLayout)findViewById(R.id.ad_container);
		adContainer.addView(gameView);
		//generate uuid of the user device
        mUserID = GamePlayer.getUniqueId();
        Log.d("GamePlayer", "generate uuid:"+mUserID);
        this.checkConfig();
        SharedPreferences sp = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
		int flag = 0;
		try{                           
			flag = sp.getInt("adflag:", 0);
			// Bit 0x04 together with a US locale sets adsForUsLocale; any other nonzero flag
			// clears it, and flag 0 keeps the default.
			if((flag & 0x01) != 0){//enable admob
				preferredAdType = AD_TYPE.AD_TYPE_ADMOB;
			}
			if((flag & 0x02) != 0){//disable ad
				adsEnabled = false;
			}
			if((flag & 0x04) != 0 && isUSLocale(this)){//ad for us locale
				adsForUsLocale = true;
			}else if(flag != 0){
				adsForUsLocale = false;
			}
		}catch(Exception e){
			
		}
        try{
            // The favoured banner is added second, so it is drawn above the other one until one of
            // them is removed on load.
            if(isLargeScreen() || preferredAdType == AD_TYPE.AD_TYPE_ADMOB){
            	setupMobclixAd();
            	setupAdMobAd();
            }else{
            	setupAdMobAd();
            	setupMobclixAd();
            }
            
            // Bit 0x08 queues the featured prompt 3 seconds after launch, unless openFeaturedApps
            // has already run once.
            if((flag & 0x08) != 0){//offer featured games
            	boolean hadShowed = sp.getBoolean("HadShowedFeatured", false);
            	if(!hadShowed){
            		handler.sendEmptyMessageDelayed(MSG_SHOW_FEATURED, 3000);
            	}
            }
        }catch(Exception e){
        	
        }
        // Runs last, so the rate-dialog check sees the preferences as they are after startup.
        incrementOpenCount();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The increasing order value keeps the items in the order they are added.
		int order = 0;
		menu.add(Menu.NONE, MENU_ID_FEEDBACK, order++,
				getString(R.string.menu_feedback_text));
		menu.add(Menu.NONE, MENU_ID_SUBMIT, order++,
				getString(R.string.menu_ranking_text));
		menu.add(Menu.NONE, MENU_ID_QUIT, order++,
				getString(R.string.menu_quit_text));
		menu.add(Menu.NONE, MENU_ID_FEATURED, order++, getResources().getString(R.string.NMore));
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(adMobView != null){
				adMobView.destroy();
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * Back pauses the player and shows a quit dialog. When the dialog is dismissed, play resumes
	 * unless the activity has been paused meanwhile. Returning false after handling Back keeps the
	 * default finish from happening; Exit kills the process outright.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("   quit game?  ")
					.setPositiveButton("More Games",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									openFeaturedApps();
								}
							})
					.setNeutralButton("Exit",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());

								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(final DialogInterface dialog) {
					if (mPlayer != null && !paused)
						mPlayer.resume();
				}
			});			
			dialog.show();
			mPlayer.pause();			
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_FEEDBACK:
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:feedback@mail.example"));
				// The subject joins app name, version name, device model and SDK level with "+",
				// for example "Game+1.2+Model+8".
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(
						R.string.app_name)
						+ "+"
						+ getCurrentVersionName(this)
						+ "+"
						+ android.os.Build.MODEL
						+ "+"
						+ getSDKVersionNumber());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case MENU_ID_SUBMIT:
			openHighScores();
			break;
		case MENU_ID_SHOWPRO:
			showSupportDialog(false);
			break;
		case MENU_ID_FEATURED:
		
			openFeaturedApps();			
			

			break;

		case MENU_ID_QUIT:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
		return false;

	}

	/**
	 * Pauses the player before releasing the wake lock and sensor; the try keeps a missing lock or
	 * sensor manager from breaking onPause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mPlayer.pause();
		MobclickAgent.onPause(this);
		paused = true;
		try{
			releaseWakeLock();
			unregisterSensor();
		}catch(Exception e){
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		
	}

	/**
	 * Resumes play and re-acquires what onPause released.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPlayer.resume();
		MobclickAgent.onResume(this);
		paused = false;
		try{
			acquireWakeLock();
		    registerSensor();
		}catch(Exception e){
		}
		
	}

	/**
	 * Loads and initialises only while playerStatus is 0, so a later onStart skips both. The
	 * picture buffers are dropped once handed to init. A zero status finishes the activity;
	 * otherwise the stored sound setting is applied, defaulting to on.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (playerStatus == 0) {
			int len = 0;
			if (picsBytes == null) {
				len = loadPicsPackage();
			}
			playerStatus = mPlayer.init(picsBuffer,len);
		}
		if(picsBuffer != null){
			picsBytes = null;
            picsBuffer = null;
		}
		if (playerStatus == 0)
        {
            this.finish();            
        }
        else
        {
        	
            //apply the stored sound setting
        	try{
        		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
				mPlayer.soundOn = sp.getBoolean("sound", true);
        	}catch(Exception e){
        		
        	}

        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Coordinates at or beyond the screen size are clamped to the last pixel, so x = 480.0 on a
	 * 480-pixel screen becomes 479; each handled action is consumed.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (playerStatus == 0)
            return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			if(touchX>=screenWidth) touchX=screenWidth-1;
			if(touchY>=screenHeight) touchY=screenHeight-1;
			mPlayer.touch(touchX, touchY,
					GamePlayer.TOUCH_DOWN);
        	return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
        	touchX = (int) event.getX();
			touchY = (int) event.getY();
			if(touchX>=screenWidth) touchX=screenWidth-1;
			if(touchY>=screenHeight) touchY=screenHeight-1;
			mPlayer.touch(touchX, touchY,
					GamePlayer.TOUCH_UP);
        	
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            touchX = (int) event.getX();
			touchY = (int) event.getY();
			if(touchX>=screenWidth) touchX=screenWidth-1;
			if(touchY>=screenHeight) touchY=screenHeight-1;
			mPlayer.touch(touchX, touchY,
					GamePlayer.TOUCH_MOVE);
        	
            return true;
        }
		return super.onTouchEvent(event);
	}
}
