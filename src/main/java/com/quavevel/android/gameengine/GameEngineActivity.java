package com.quavevel.android.gameengine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;

import com.bravanor.play.ads.AdManager;
import com.bravanor.play.ads.AdManager.AdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The activity that hosts a Game: it builds the app's view, resources and ads, runs the game's tick
 * loop while it is in front, and passes the options menu and Back to the game.
 */
public abstract class GameEngineActivity extends Activity {

	public enum StoreBuild {
		GOOGLE_PLAY,
		AMAZON
	}

	/** The store this build is for. */
	public static final StoreBuild STORE_BUILD = StoreBuild.GOOGLE_PLAY;

	protected AdManager adManager = null;
	protected boolean showAds = false;

	private final String prefsName;
	private Game game = null;
	private boolean firstInterstitialDone = false;

	/**
	 * @param prefsName name of the app's SharedPreferences file
	 */
	public GameEngineActivity(String prefsName) {
		this.prefsName = prefsName;
	}

	protected abstract Game newGame();

	protected abstract void initStaticResources();

	protected abstract void initResources();

	protected abstract void cleanupResources();

	protected abstract GameEngineView getGameView();

	protected abstract void setupAds();

	protected abstract int getMainViewId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ticks run on the UI thread, and HiScores reaches its site inside a tick.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		setContentView(getMainViewId());
		initStaticResources();
		initResources();
		setupAds();
		game = newGame();
		getGameView().setGame(game);
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		game.stop();
	}

	@Override
	protected void onDestroy() {
		cleanupResources();
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return game.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return game.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		game.doBack();
	}

	SharedPreferences getPrefs() {
		return getSharedPreferences(prefsName, MODE_PRIVATE);
	}

	private AdType getAdType() {
		return AdType.valueOf(getPrefs().getString(AdManager.OPT_ADTYPE, AdManager.OPT_ADTYPE_DEF));
	}

	/** Applies the ad format option: Banner shows the banner, Interstitial hides it and loads one. */
	public void showAds() {
		if (adManager == null || !showAds)
			return;
		if (getAdType() == AdType.Banner) {
			adManager.showAdvertisement();
		} else {
			adManager.hideAdvertisement();
			adManager.initInterstitial();
		}
	}

	public boolean isShowingAds() {
		return showAds;
	}

	/** Shows an interstitial, waiting for it to load, on the first title screen of a run. */
	public void showFirstInterstitial() {
		if (firstInterstitialDone)
			return;
		firstInterstitialDone = true;
		showInterstitialIfApplicable(true);
	}

	public void showInterstitialIfApplicable(boolean delay) {
		if (isShowingAds() && getAdType() == AdType.Interstitial)
			adManager.showInterstitial(delay);
	}

	/** The text of one of the app's private files; throws when it is missing. */
	public String readFile(String name) throws IOException {
		try (InputStream in = openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
	}

	public void saveFile(String name, String text) throws IOException {
		try (OutputStream out = openFileOutput(name, MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
