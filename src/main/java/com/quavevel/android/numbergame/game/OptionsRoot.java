/*
 * Builds a settings screen whose Yes/No button pairs read and write boolean shared preferences,
 * plus optional ad-format buttons and two buttons that wipe saved hi-scores and statistics. The
 * constructor lays out every node first and only at the end selects one button of each pair from
 * the stored preference, using a default when the key is absent. Each button carries its own small
 * listener that writes one preference string or performs one action on press, so nothing is stored
 * until the user taps. The preference key constants are public and name the values these listeners
 * write.
 */
package com.quavevel.android.numbergame.game;

import android.graphics.Color;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.LayoutHelper;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonGroup;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.numbergame.Stats;
import com.quavevel.android.numbergame.game.rend.BgTitleRenderer;
import com.bravanor.play.ads.AdManager;
import com.bravanor.play.ads.AdManager.AdType;

/**
 * Defines the options screen. Here we define a number of
 * user options for the game and screen layout.
 */
public class OptionsRoot extends TreeRoot {
	
	/**
	 * Create a root
	 */
	public OptionsRoot () {
		
		// basic layout
		setInteract (new BasicInteract(this));
		setBgRendable( new BgTitleRenderer() );
		LayoutHelper.addTitleBar(this, "Options",  Color.WHITE);
		
		// ----------------
		// game play
		// ----------------

		// heading
		this.addChild(new TextNode (new GEPoint(X1, GAMEPLAY_SUB_Y), 
				"Gameplay", Color.WHITE,  SUB_SIZE));
		
		// vibrate fx
		this.addChild(new TextNode (new GEPoint(X2, VIBRATE_Y), 
				"Vibrate",  Color.WHITE, TEXT_SIZE));
		// Each Yes/No pair shares a row: Yes starts at x 0 and No at x 50, both 45 wide, giving
		// spans 0 to 45 and 50 to 95 with a 5-unit gap.
		ButtonNode vibrateYes = new ButtonNode(new GEPoint(0, VIBRATE_Y),  "Yes", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		vibrateYes.addActionListener(new VibrateYesListener());
		ButtonNode vibrateNo = new ButtonNode(new GEPoint(50, VIBRATE_Y), "No", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		vibrateNo.addActionListener(new VibrateNoListener());
		// Both buttons are tied to one group in both directions, the group holding the buttons and
		// each button pointing back at the group.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(vibrateYes);
		buttonGroup.add(vibrateNo);
		vibrateYes.setButtonGroup(buttonGroup);
		vibrateNo.setButtonGroup(buttonGroup);
		this.addChild( vibrateYes);	
		this.addChild( vibrateNo);
		
		// sound fx
		this.addChild(new TextNode(new GEPoint(X2, SOUNDFXON_Y),  
				"Sound FX", Color.WHITE,  TEXT_SIZE));
		ButtonNode soundYes = new ButtonNode(new GEPoint(0, SOUNDFXON_Y), "Yes", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		soundYes.addActionListener(new SoundFXYesListener());
		ButtonNode soundNo = new ButtonNode(new GEPoint(50, SOUNDFXON_Y), "No", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		soundNo.addActionListener(new SoundFXNoListener());
		// The variable is reassigned to a fresh group rather than reused, so the sound pair is
		// grouped only with itself and not with the vibrate pair.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(soundYes);
		buttonGroup.add(soundNo);
		soundYes.setButtonGroup(buttonGroup);
		soundNo.setButtonGroup(buttonGroup);
		this.addChild( soundYes);	
		this.addChild( soundNo);	
		
		// run solver
		this.addChild(new TextNode(new GEPoint(X2, SOLVER_Y), 
				"Run solver", Color.WHITE,  TEXT_SIZE));
		ButtonNode solverYes = new ButtonNode(new GEPoint(0, SOLVER_Y),  "Yes", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		solverYes.addActionListener(new SolverYesListener());
		ButtonNode solverNo = new ButtonNode(new GEPoint(50, SOLVER_Y), "No", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		solverNo.addActionListener(new SolverNoListener());
		buttonGroup = new ButtonGroup();
		buttonGroup.add(solverYes);
		buttonGroup.add(solverNo);
		solverYes.setButtonGroup(buttonGroup);
		solverNo.setButtonGroup(buttonGroup);
		this.addChild( solverYes);	
		this.addChild( solverNo);	
		
		// extended mode
		this.addChild(new TextNode(new GEPoint(X2, EXTEND_Y), 
				"Extended number range", Color.WHITE,  TEXT_SIZE));
		// The explanatory line sits 12 units below its label in a small dark font, so with
		// EXTEND_Y at 5 it lands at y 17, above the ad rows at ADS_Y 30.
		this.addChild(new TextNode(new GEPoint(X2, EXTEND_Y + 12),  
				"If yes, target number range extended to 11-1999.", 0xff111111,  6));
		ButtonNode extendYes = new ButtonNode(new GEPoint(0, EXTEND_Y),  "Yes", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		extendYes.addActionListener(new ExtendYesListener());
		ButtonNode extendNo = new ButtonNode(new GEPoint(50, EXTEND_Y), "No", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 45);
		extendNo.addActionListener(new ExtendNoListener());
		buttonGroup = new ButtonGroup();
		buttonGroup.add(extendYes);
		buttonGroup.add(extendNo);
		extendYes.setButtonGroup(buttonGroup);
		extendNo.setButtonGroup(buttonGroup);
		this.addChild( extendYes);	
		this.addChild( extendNo);	
		
		// ------------
		// advertising
		// ------------
		
		if (Game.getActivity().isShowingAds()) {

			// heading
			this.addChild(new TextNode (new GEPoint(X2, ADS_Y), 
					"Ad format", Color.WHITE,  TEXT_SIZE));
			this.addChild(new TextNode (new GEPoint(X2, ADS_Y + 12), 
					"Banner ads display constantly; Interstitial display on load / game over.", 0xff111111,  6));
			
			// ad format buttons
			ButtonNode buttonIS = new ButtonNode(new GEPoint(-20, ADS_Y),  "Interstitial", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 55);
			buttonIS.addActionListener(new AdInterListener());
			ButtonNode buttonBN = new ButtonNode(new GEPoint(40, ADS_Y), "Banner", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 55);
			buttonBN.addActionListener(new AdBannerListener());
			ButtonGroup adgroup = new ButtonGroup();
			adgroup.add(buttonIS);
			adgroup.add(buttonBN);
			buttonIS.setButtonGroup(adgroup);
			buttonBN.setButtonGroup(adgroup);
			this.addChild( buttonIS);	
			this.addChild( buttonBN);	

			// fetch settings
			AdType adtype = AdType.valueOf(Game.inst().getSharedPref(AdManager.OPT_ADTYPE, AdManager.OPT_ADTYPE_DEF));
			// One of the two is selected when the stored type is Interstitial or Banner; any other
			// AdType constant leaves both unselected.
			buttonIS.setSelected(adtype == AdType.Interstitial);
			buttonBN.setSelected(adtype == AdType.Banner);
		}
		
		// ----------
		// saved data
		// ----------
		
		// heading
		this.addChild(new TextNode (new GEPoint(X1, DATA_SUB_Y), 
				"Saved Data", Color.WHITE,  SUB_SIZE));

		// clear hi-scores
		ButtonNode resetButton = new ButtonNode(new GEPoint(X1 + 4, CLEARSCORES_Y), 
				"Clear Hi Score List", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 190);
        // The same local is reassigned for the second reset button, which is safe because the
        // first is already attached to this root.
        resetButton.addActionListener (new ClearScoreListener());
        this.addChild(resetButton);
        
		// clear stats
		resetButton = new ButtonNode(new GEPoint(X1 + 4, CLEARSTATS_Y), 
				"Clear Statistics", COL_BUT_FG, COL_BUT_BG, SUB_SIZE, 190);
        resetButton.addActionListener (new ClearStatsListener());
        this.addChild(resetButton);
			
		// ------------------------------------
        // set initial state based on preferences
        // ------------------------------------
        
        if (!Game.inst().getSharedPrefAsBool(VIBRATE_ON, false)) {
        	// Selection is restored only after every node exists; vibrate falls back to false, so
        	// with no stored value No is selected.
        	vibrateNo.setSelected(true);
        	vibrateYes.setSelected(false);
        }
        else {
        	vibrateYes.setSelected(true);
        	vibrateNo.setSelected(false);
        }
        // Sound FX and the solver fall back to true and so show Yes when nothing is stored, while
        // vibrate and extended range show No.
        if (!Game.inst().getSharedPrefAsBool(SOUND_FX_ON, true)) {
        	soundNo.setSelected(true);
        	soundYes.setSelected(false);
        }
        else {
        	soundYes.setSelected(true);
        	soundNo.setSelected(false);
        }
        if (!Game.inst().getSharedPrefAsBool(SOLVER_ON, true)) {
        	solverNo.setSelected(true);
        	solverYes.setSelected(false);
        }
        else {
        	solverYes.setSelected(true);
        	solverNo.setSelected(false);
        }
        // Each branch sets both buttons explicitly, so a pair never starts with both or neither
        // selected.
        if (!Game.inst().getSharedPrefAsBool(EXTEND_ON, false)) {
        	extendNo.setSelected(true);
        	extendYes.setSelected(false);
        }
        else {
        	extendYes.setSelected(true);
        	extendNo.setSelected(false);
        }
	}
	
	// -------------------
	// Internal constants
	// -------------------
	
	private final static int COL_BUT_FG = 0xff333333;
	private final static int COL_BUT_BG = 0xffeeeeee;
	/**
	 * X1 places section headings and, offset by 4, the reset buttons; X2 sits one unit further
	 * right for option labels.
	 */
	private final static int X1 = -99;
	private final static int X2 = -98;
	private final static int SUB_SIZE = 10;
	private final static int TEXT_SIZE = 8;
	private final static int TITLE_SIZE =  11; 
	private final static int GAMEPLAY_SUB_Y = -70;
	private final static int DATA_SUB_Y = 65;
	/**
	 * Rows are chained from the Gameplay heading at -70: vibrate -55, sound -35, solver -15,
	 * extended 5 and ads 30; Saved Data is fixed at 65 with its buttons at 81 and 106, so moving a
	 * gameplay row does not move that block.
	 */
	private final static int VIBRATE_Y = GAMEPLAY_SUB_Y + 15;
	private final static int SOUNDFXON_Y = VIBRATE_Y + 20;
	private final static int SOLVER_Y = SOUNDFXON_Y + 20;
	private final static int EXTEND_Y = SOLVER_Y + 20;
	private final static int CLEARSCORES_Y = DATA_SUB_Y + 16; 
	private final static int CLEARSTATS_Y = CLEARSCORES_Y + 25; 
	private final static int ADS_Y = EXTEND_Y + 25;
	
	// preference keys
	public final static String VIBRATE_ON = "numgame-vibrateFXOn";
	/**
	 * Values under these keys are written as the strings "true" and "false" by the listeners below
	 * and read back as booleans in the constructor.
	 */
	public final static String SOUND_FX_ON = "numgame-sfxOn";
	public final static String SOLVER_ON = "numgame-solverOn";
	public final static String EXTEND_ON = "numgame-extendOn";
	
	// listeners
	class VibrateYesListener implements ButtonListener {
		/**
		 * Each of these listeners writes its fixed string on every press, including when the
		 * pressed button was already selected.
		 */
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(VIBRATE_ON, "true");
		}
	}
	class VibrateNoListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(VIBRATE_ON, "false");
		}
	}
	class SoundFXYesListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(SOUND_FX_ON, "true");
		}
	}
	class SoundFXNoListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(SOUND_FX_ON, "false");
		}
	}
	class SolverYesListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(SOLVER_ON, "true");
		}
	}
	class SolverNoListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(SOLVER_ON, "false");
		}
	}
	class ExtendYesListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(EXTEND_ON, "true");
		}
	}
	class ExtendNoListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setSharedPref(EXTEND_ON, "false");
		}
	}
	class AdInterListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// The current type is reread from preferences, and nothing happens if Interstitial is
			// already stored, so repeated presses do not call showAds again.
			AdType adtype = AdType.valueOf(Game.inst().getSharedPref(AdManager.OPT_ADTYPE, AdManager.OPT_ADTYPE_DEF));
			if (adtype != AdType.Interstitial) {
				Game.inst().setSharedPref(AdManager.OPT_ADTYPE, AdType.Interstitial.name());
				// After storing the new type the activity is asked to show ads and this screen's
				// background renderer is reset, reached through the enclosing OptionsRoot because
				// this is an inner class.
				Game.getActivity().showAds();
				getBgRendable().reset();
			}
		}
	}
	class AdBannerListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// Same check-then-switch logic as the interstitial listener, for Banner.
			AdType adtype = AdType.valueOf(Game.inst().getSharedPref(AdManager.OPT_ADTYPE, AdManager.OPT_ADTYPE_DEF));
			if (adtype != AdType.Banner) {
				Game.inst().setSharedPref(AdManager.OPT_ADTYPE, AdType.Banner.name());
				Game.getActivity().showAds();
				getBgRendable().reset();
			}
		}
	}
	class ClearScoreListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// Clearing comes before saving so that the empty list is what gets written.
			HiScores.inst().clear();
			HiScores.inst().save();
		}
	}
	class ClearStatsListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// Same clear-then-save order, applied to the statistics singleton.
			Stats.inst().clear();
			Stats.inst().save();
		}
	}
}
