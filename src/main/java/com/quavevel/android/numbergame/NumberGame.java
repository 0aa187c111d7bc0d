/*
 * Android activity that plugs the number game into the engine's activity base by overriding its
 * hooks. The constructor starts analytics, and newGame builds the game object with the tick rate
 * and a title-screen root. initStaticResources copies each localized string into the I18n table
 * under a key equal to its resource name, and initResources prepares the sound manager and loads
 * four effects, which cleanupResources releases. The remaining hooks hand back the game view and
 * the main layout id and start ads.
 */
package com.quavevel.android.numbergame;

import android.content.res.Resources;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.GameEngineActivity;
import com.quavevel.android.gameengine.GameEngineView;
import com.quavevel.android.gameengine.game.rend.ButtonRenderer;
import com.quavevel.android.gameengine.util.I18n;
import com.quavevel.android.numbergame.game.Const;
import com.quavevel.android.numbergame.game.TitleRoot;
import com.bravanor.play.ads.AdManager;
import com.bravanor.play.analytics.AnalyticsManager;

/**
 * Each protected method here overrides a hook of GameEngineActivity and supplies this game's
 * objects, resources or ids.
 */
public class NumberGame extends GameEngineActivity {

	/**
	 * Interstitial unit id passed to AdManager in setupAds together with the two ad view ids.
	 */
	private static final String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Keyword list passed to AdManager in setupAds; the array object itself is handed over, not
	 * copied here.
	 */
	final static String[] KEYWORDS = new String[] {"number","game","math",
	                                               "countdown","add","subtract", 
	                                               "multiply", "divide", "numeracy",
	                                               "android", "free"};

	/**
	 * Runs when the system instantiates the activity, before onCreate, so analytics is set up
	 * before any lifecycle callback.
	 */
	public NumberGame() {
		super("com.example.android.numbergame");
		// Analytics gets this activity and a fixed tracking id as soon as the object exists.
		AnalyticsManager.init(this, "UA-XXXXXXXX-X");
	}

	/**
	 * Builds the game object the engine runs.
	 */
	@Override
	protected Game newGame() {
		// The game ticks Const.TICK_PER_SEC times a second, and opens on the title screen.
		Game g = new NumberGameGame(this, Const.TICK_PER_SEC);
		// Start on TitleRoot; NumberGameGame.setTitleRoot installs the same root type, so going
		// back to the title later shows the same screen.
		g.setRoot(new TitleRoot());
		// Debug mode is switched off for every game this method builds.
		g.setDebug(false);
		return g;
	}
	
	/**
	 * Fills the static I18n table with localized text, so screens can look strings up by key
	 * instead of by resource id.
	 */
	@Override
	protected void initStaticResources() {
		// Super customized fast scorelab, button/text:
		ButtonRenderer.HIGHLIGHT_COLADD = -16;

		// getText returns a CharSequence, and each String cast holds only while the resource is
		// plain text; styled markup yields a non-String span object and the cast throws
		// ClassCastException.
		Resources r = this.getResources();
		// Each key equals its R.string name, and the keys fall into groups by prefix: sge_, lab_,
		// but_, menu_ and help_. A new string needs both an R.string entry and a put line here, or
		// its key stays absent from I18n.
		I18n.put("sge_lab_about", (String)r.getText(R.string.sge_lab_about));
		I18n.put("sge_lab_hiScores", (String)r.getText(R.string.sge_lab_hiScores));
		I18n.put("sge_lab_local", (String)r.getText(R.string.sge_lab_local));
		I18n.put("sge_lab_global", (String)r.getText(R.string.sge_lab_global));
		I18n.put("sge_lab_name", (String)r.getText(R.string.sge_lab_name));
		I18n.put("sge_lab_score", (String)r.getText(R.string.sge_lab_score));
		I18n.put("sge_lab_level", (String)r.getText(R.string.sge_lab_level));
		I18n.put("sge_lab_noHiScores", (String)r.getText(R.string.sge_lab_noHiScores));
		I18n.put("sge_lab_uploadScores", (String)r.getText(R.string.sge_lab_uploadScores));
		I18n.put("sge_lab_refreshTo", (String)r.getText(R.string.sge_lab_refreshTo));
		I18n.put("sge_lab_syncd", (String)r.getText(R.string.sge_lab_syncd));
		I18n.put("sge_lab_retrieved", (String)r.getText(R.string.sge_lab_retrieved));
		I18n.put("sge_lab_serverError", (String)r.getText(R.string.sge_lab_serverError));
		I18n.put("sge_but_next", (String)r.getText(R.string.sge_but_next));
		I18n.put("sge_but_prev", (String)r.getText(R.string.sge_but_prev));
		I18n.put("sge_but_refresh", (String)r.getText(R.string.sge_but_refresh));
		I18n.put("sge_but_upload", (String)r.getText(R.string.sge_but_upload));
		I18n.put("sge_but_exit", (String)r.getText(R.string.sge_but_exit));
		
		// Keys with the lab_ prefix come from their R.string entries of the same name, like the
		// group above.
		I18n.put("lab_yes", (String)r.getText(R.string.lab_yes));
		I18n.put("lab_no", (String)r.getText(R.string.lab_no));
		I18n.put("lab_hiScore", (String)r.getText(R.string.lab_hiScore));
		I18n.put("lab_score", (String)r.getText(R.string.lab_score));
		I18n.put("lab_lives", (String)r.getText(R.string.lab_lives));
		I18n.put("lab_saved", (String)r.getText(R.string.lab_saved));
		I18n.put("lab_level", (String)r.getText(R.string.lab_level));
		I18n.put("lab_gameOver", (String)r.getText(R.string.lab_gameOver));
		I18n.put("lab_enterName", (String)r.getText(R.string.lab_enterName));
		I18n.put("lab_hiScoresToUpload", (String)r.getText(R.string.lab_hiScoresToUpload));
		I18n.put("lab_options", (String)r.getText(R.string.lab_options));
		I18n.put("lab_gameplay", (String)r.getText(R.string.lab_gameplay));
		I18n.put("lab_pauseOnNewLevel", (String)r.getText(R.string.lab_pauseOnNewLevel));
		I18n.put("lab_powersOnRHS", (String)r.getText(R.string.lab_powersOnRHS));
		I18n.put("lab_soundFx", (String)r.getText(R.string.lab_soundFx));
		I18n.put("lab_savedData", (String)r.getText(R.string.lab_savedData));
		I18n.put("lab_clearScores", (String)r.getText(R.string.lab_clearScores));
		I18n.put("lab_clearCheckpoint", (String)r.getText(R.string.lab_clearCheckpoint));
		I18n.put("lab_clearStats", (String)r.getText(R.string.lab_clearStats));
		I18n.put("lab_pronag", (String)r.getText(R.string.lab_pronag));
		
		// Button captions, stored under but_ keys.
		I18n.put("but_newgame", (String)r.getText(R.string.but_newgame));
		I18n.put("but_scores", (String)r.getText(R.string.but_scores));
		I18n.put("but_statistics", (String)r.getText(R.string.but_statistics));
		I18n.put("but_options", (String)r.getText(R.string.but_options));
		I18n.put("but_help", (String)r.getText(R.string.but_help));
		I18n.put("but_resume", (String)r.getText(R.string.but_resume));
		I18n.put("but_cont", (String)r.getText(R.string.but_cont));
		
		// Options menu captions, stored under menu_ keys.
		I18n.put("menu_resume", (String)r.getText(R.string.menu_resume));
		I18n.put("menu_stop", (String)r.getText(R.string.menu_stop));
		I18n.put("menu_pause", (String)r.getText(R.string.menu_pause));
		
		// The app name and the remaining nag labels are stored the same way.
		I18n.put("app_name", (String)r.getText(R.string.app_name));
		I18n.put("lab_pronag2", (String)r.getText(R.string.lab_pronag2));
		I18n.put("lab_overnag1", (String)r.getText(R.string.lab_overnag1));
		I18n.put("lab_overnag2", (String)r.getText(R.string.lab_overnag2));

		// Help text is stored as five groups of seventeen entries, help_1_1 through help_5_17, 85
		// keys in all; another help entry needs a matching resource and a put line with the next
		// number in its group.
		I18n.put("help_1_1", (String)r.getText(R.string.help_1_1));
		I18n.put("help_1_2", (String)r.getText(R.string.help_1_2));
		I18n.put("help_1_3", (String)r.getText(R.string.help_1_3));
		I18n.put("help_1_4", (String)r.getText(R.string.help_1_4));
		I18n.put("help_1_5", (String)r.getText(R.string.help_1_5));
		I18n.put("help_1_6", (String)r.getText(R.string.help_1_6));
		I18n.put("help_1_7", (String)r.getText(R.string.help_1_7));
		I18n.put("help_1_8", (String)r.getText(R.string.help_1_8));
		I18n.put("help_1_9", (String)r.getText(R.string.help_1_9));
		I18n.put("help_1_10", (String)r.getText(R.string.help_1_10));
		I18n.put("help_1_11", (String)r.getText(R.string.help_1_11));
		I18n.put("help_1_12", (String)r.getText(R.string.help_1_12));
		I18n.put("help_1_13", (String)r.getText(R.string.help_1_13));
		I18n.put("help_1_14", (String)r.getText(R.string.help_1_14));
		I18n.put("help_1_15", (String)r.getText(R.string.help_1_15));
		I18n.put("help_1_16", (String)r.getText(R.string.help_1_16));
		I18n.put("help_1_17", (String)r.getText(R.string.help_1_17));
		I18n.put("help_2_1", (String)r.getText(R.string.help_2_1));
		I18n.put("help_2_2", (String)r.getText(R.string.help_2_2));
		I18n.put("help_2_3", (String)r.getText(R.string.help_2_3));
		I18n.put("help_2_4", (String)r.getText(R.string.help_2_4));
		I18n.put("help_2_5", (String)r.getText(R.string.help_2_5));
		I18n.put("help_2_6", (String)r.getText(R.string.help_2_6));
		I18n.put("help_2_7", (String)r.getText(R.string.help_2_7));
		I18n.put("help_2_8", (String)r.getText(R.string.help_2_8));
		I18n.put("help_2_9", (String)r.getText(R.string.help_2_9));
		I18n.put("help_2_10", (String)r.getText(R.string.help_2_10));
		I18n.put("help_2_11", (String)r.getText(R.string.help_2_11));
		I18n.put("help_2_12", (String)r.getText(R.string.help_2_12));
		I18n.put("help_2_13", (String)r.getText(R.string.help_2_13));
		I18n.put("help_2_14", (String)r.getText(R.string.help_2_14));
		I18n.put("help_2_15", (String)r.getText(R.string.help_2_15));
		I18n.put("help_2_16", (String)r.getText(R.string.help_2_16));
		I18n.put("help_2_17", (String)r.getText(R.string.help_2_17));
		I18n.put("help_3_1", (String)r.getText(R.string.help_3_1));
		I18n.put("help_3_2", (String)r.getText(R.string.help_3_2));
		I18n.put("help_3_3", (String)r.getText(R.string.help_3_3));
		I18n.put("help_3_4", (String)r.getText(R.string.help_3_4));
		I18n.put("help_3_5", (String)r.getText(R.string.help_3_5));
		I18n.put("help_3_6", (String)r.getText(R.string.help_3_6));
		I18n.put("help_3_7", (String)r.getText(R.string.help_3_7));
		I18n.put("help_3_8", (String)r.getText(R.string.help_3_8));
		I18n.put("help_3_9", (String)r.getText(R.string.help_3_9));
		I18n.put("help_3_10", (String)r.getText(R.string.help_3_10));
		I18n.put("help_3_11", (String)r.getText(R.string.help_3_11));
		I18n.put("help_3_12", (String)r.getText(R.string.help_3_12));
		I18n.put("help_3_13", (String)r.getText(R.string.help_3_13));
		I18n.put("help_3_14", (String)r.getText(R.string.help_3_14));
		I18n.put("help_3_15", (String)r.getText(R.string.help_3_15));
		I18n.put("help_3_16", (String)r.getText(R.string.help_3_16));
		I18n.put("help_3_17", (String)r.getText(R.string.help_3_17));
		I18n.put("help_4_1", (String)r.getText(R.string.help_4_1));
		I18n.put("help_4_2", (String)r.getText(R.string.help_4_2));
		I18n.put("help_4_3", (String)r.getText(R.string.help_4_3));
		I18n.put("help_4_4", (String)r.getText(R.string.help_4_4));
		I18n.put("help_4_5", (String)r.getText(R.string.help_4_5));
		I18n.put("help_4_6", (String)r.getText(R.string.help_4_6));
		I18n.put("help_4_7", (String)r.getText(R.string.help_4_7));
		I18n.put("help_4_8", (String)r.getText(R.string.help_4_8));
		I18n.put("help_4_9", (String)r.getText(R.string.help_4_9));
		I18n.put("help_4_10", (String)r.getText(R.string.help_4_10));
		I18n.put("help_4_11", (String)r.getText(R.string.help_4_11));
		I18n.put("help_4_12", (String)r.getText(R.string.help_4_12));
		I18n.put("help_4_13", (String)r.getText(R.string.help_4_13));
		I18n.put("help_4_14", (String)r.getText(R.string.help_4_14));
		I18n.put("help_4_15", (String)r.getText(R.string.help_4_15));
		I18n.put("help_4_16", (String)r.getText(R.string.help_4_16));
		I18n.put("help_4_17", (String)r.getText(R.string.help_4_17));
		I18n.put("help_5_1", (String)r.getText(R.string.help_5_1));
		I18n.put("help_5_2", (String)r.getText(R.string.help_5_2));
		I18n.put("help_5_3", (String)r.getText(R.string.help_5_3));
		I18n.put("help_5_4", (String)r.getText(R.string.help_5_4));
		I18n.put("help_5_5", (String)r.getText(R.string.help_5_5));
		I18n.put("help_5_6", (String)r.getText(R.string.help_5_6));
		I18n.put("help_5_7", (String)r.getText(R.string.help_5_7));
		I18n.put("help_5_8", (String)r.getText(R.string.help_5_8));
		I18n.put("help_5_9", (String)r.getText(R.string.help_5_9));
		I18n.put("help_5_10", (String)r.getText(R.string.help_5_10));
		I18n.put("help_5_11", (String)r.getText(R.string.help_5_11));
		I18n.put("help_5_12", (String)r.getText(R.string.help_5_12));
		I18n.put("help_5_13", (String)r.getText(R.string.help_5_13));
		I18n.put("help_5_14", (String)r.getText(R.string.help_5_14));
		I18n.put("help_5_15", (String)r.getText(R.string.help_5_15));
		I18n.put("help_5_16", (String)r.getText(R.string.help_5_16));
		I18n.put("help_5_17", (String)r.getText(R.string.help_5_17));
	
		}
	
	/**
	 * Loads sound effects into the SFXMan singleton; SFXMan.inst() creates the instance on first
	 * use and keeps it in a static field, so the init call and each addSound call reach the same
	 * object.
	 */
	@Override
    protected void initResources() {
		// Must be called before anything init's SFX Man:
		SFXMan.inst().init(getApplicationContext());

		// Each clip is registered under an index constant from SFXMan, and playRight, playWrong,
		// playTimeUp and playShuffle play by those same indices, so changing a constant or a
		// pairing here changes which clip each game event sounds.
		SFXMan.inst().addSound(SFXMan.right_index, R.raw.schluppipuppie__kling_01);
		SFXMan.inst().addSound(SFXMan.wrong_index, R.raw.splashdust__negativebeep);
		SFXMan.inst().addSound(SFXMan.timeUp_index, R.raw.bottlepop);
		SFXMan.inst().addSound(SFXMan.shuffle_index, R.raw.deathpie__shuffle);
	}

	/**
	 * Counterpart to initResources.
	 */
	@Override
	protected void cleanupResources() {
		// Releases the sound resources held by the same singleton that initResources loaded; the
		// SFXMan object itself stays in its static field.
		SFXMan.inst().cleanup();
	}

	/**
	 * Supplies the engine with the view the game draws into.
	 */
	@Override
	protected GameEngineView getGameView() {
		// findViewById is generic, so the result is typed as GameEngineView without a cast; it
		// returns null when the inflated layout has no view with id gameview.
		return this.findViewById(R.id.gameview);
	}
	
	/** Sets up the advertising service and shows ads. */
	@Override
	protected void setupAds() {
		// AdManager gets this activity, the ids of the real and the fake ad view, the interstitial
		// unit id and the keyword list; adManager and showAds are fields inherited from the base
		// activity.
		adManager = new AdManager(this, R.id.adview, R.id.fakeadview, interstitialAdUnitId, KEYWORDS);
		// The flag is set before showAds() is called, so that call runs with ads already enabled.
		showAds=true;
		showAds();

	}

	/**
	 * Supplies the id of the main layout.
	 */
	@Override 
	protected int getMainViewId() {
		// This layout must hold the gameview, adview and fakeadview ids used above.
		return R.layout.main;
	}
}
