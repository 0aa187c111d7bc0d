/*
 * Builds the title menu as a scene graph. On construction it loads any saved game, then adds the
 * title, the version, an upgrade nag for non-Pro builds, a random tip, the menu buttons, the best
 * score and, when a save exists, a Resume button with that save's details. It then sorts the
 * children and asks the activity for an interstitial. Each button gets an inner listener that
 * replaces the current root through Game.inst().setRoot, except Store, which opens a store page
 * and leaves this screen in place. The saved-game node is kept in a field so the Resume listener
 * can rebuild the game from it later.
 */
package com.quavevel.android.numbergame.game;

import android.content.Intent;
import android.net.Uri;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.ErrorRoot;
import com.quavevel.android.gameengine.game.ScoresRoot;
import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.I18n;
import com.quavevel.android.gameengine.util.Util;
import com.quavevel.android.numbergame.game.rend.BgTitleRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.w3c.dom.Node;

/**
 * Title screen.
 */
public class TitleRoot extends TreeRoot {

	/**
	 * Button rows in scene units, 25 apart. With the column x values BUT_R1 and BUT_R2 they form a
	 * grid: row 1 holds New Game and Practice, row 2 Hi Scores and Resume, row 3 Statistics only,
	 * and row 4 Options and Help.
	 */
	private static final int BUT_Y1 = 54;
	private static final int BUT_Y2 = 79;
	private static final int BUT_Y3 = 104;
	private static final int BUT_Y4 = 129;
	/**
	 * ALERT_Y1 places the save-error line just above the button grid and ALERT_Y2 places the tip
	 * line below its last row.
	 */
	private static final int ALERT_Y1 = 43;
	private static final int ALERT_Y2 = 154;
	private static final float BUT_R1 = -96f;
	private static final float BUT_R2 = 0f;

	private static final int COL_TITLE = 0xffffffff;
	private static final int COL_TEXT = 0xff111111;	
	private static final int COL_TEXT2 = 0xff333333;	
	private static final int COL_BUT_BG = 0xffeeeeee;
	private static final int COL_BUT_FG = 0xff333333;

	/**
	 * Null when no save exists. It is set once in the constructor and read later by LoadListener,
	 * so Resume rebuilds exactly the state whose details were displayed.
	 */
	private Node savedRoot = null;	// saved game.
	/**
	 * Used once per construction to pick the tip, so each visit to the title screen may show a
	 * different one.
	 */
	private Random rand = new Random();

	/**
	 * One of these is picked with rand.nextInt(TIPS.length), so entries can be added or removed
	 * without any other change.
	 */
	private static final String[] TIPS = {
		"Turn off sounds in Options screen.",
		"Running slowly? Stop background apps/services.",
		"Time pauses when you give up and 'Solve'.",
		"Try sister app Word Game 2 only for Android.",
		"Try sister app Word Square only for Android.",
		"sampledev.example/blog for news and change log.",
	};
	
	/**
	 * Create title scene graph.
	 */
	public TitleRoot() {

		// Date format for displaying save time.
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy kk:mm");
		
		// Load saved state.
		savedRoot = Game.inst().loadState();
		
		// Touch handling goes through a BasicInteract on this root. The background renderer draws
		// its pattern once into a bitmap and reuses it.
		setInteract(new BasicInteract(this));
		setBgRendable(new BgTitleRenderer());
		String ver = Game.getActivity().getVersionName();
		
		// Area for text.
		BoxNode titleGrey = new BoxNode(new GEPoint(-100, -70), 200, 50, 0x22000000, 0f);
		// Translucent box behind the title text, 200 by 50 units, starting at (-100, -70).
		addChild(titleGrey);

		// Title.
		TextNode titleText = new TextNode(new GEPoint(-97, -45), I18n.get("app_name"), 0xff222222, 22.5f, true);
		// The title is added twice in two colours, the second copy one unit right and one unit
		// down from the first.
		addChild(titleText);
		titleText = new TextNode(new GEPoint(-96, -44), I18n.get("app_name"), COL_TITLE, 22.5f, true);
		addChild(titleText);
		// Show Pro advertisement if not running Pro.
		if (!Game.inst().isPro()) {
			// Non-Pro builds get two lines of nag text and a small Store button at the top right,
			// whose listener opens the store listing.
			TextNode labProNag = new TextNode(new GEPoint(-53, -90), I18n.get("lab_pronag"), COL_TEXT, 9);
			addChild(labProNag);
			TextNode labProNag2 = new TextNode(new GEPoint(-32, -81), I18n.get("lab_pronag2"), COL_TEXT, 8);
			addChild(labProNag2);
			GERect r = new GERect(68, -98, 99, -79);
			ButtonNode butUpgrade = new ButtonNode(r, "Store", COL_BUT_BG, 0xffb3c833, 10);
			butUpgrade.setYOffset(3);
			butUpgrade.addActionListener(new UpgradeListener());
			addChild(butUpgrade);
		}
		
		// Subtitle.
		addChild(new TextNode(new GEPoint(-90, -30), "by Alex Sample |", COL_TEXT, 8));
		addChild(new TextNode(new GEPoint(-36, -30), "Sample Games", COL_TEXT2, 8, true));
		// Version name from the activity, prefixed with "v" and drawn small near the top-left.
		addChild(new TextNode(new GEPoint(-98, -92), "v" + ver, COL_TEXT, 6));

		// Error saving?
		if (Game.inst().getLastIgnoredException() != null) {
			// Shown only when Game has recorded an ignored exception. The record is cleared right
			// after, so the message does not appear again until a new error is recorded.
			TextNode errText = new TextNode(new GEPoint(-95, ALERT_Y1), "Error Saving. May need to re-install.", 0xffdddddd, 8);
			addChild(errText);
			Game.inst().setLastIgnoredException(null);
		}
		
		// Tip alert.
		addChild(new TextNode(new GEPoint(-95, ALERT_Y2), "TIP:", COL_TEXT, 8, true));
		// nextInt(TIPS.length) yields an index from 0 to 5 here, with each tip equally likely.
		addChild(new TextNode(new GEPoint(-80, ALERT_Y2), TIPS[rand.nextInt(TIPS.length)], COL_TEXT, 8));
		
		// Buttons.
		ButtonNode butStart = new ButtonNode(new GEPoint(BUT_R1, BUT_Y1), "New Game", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butStart.addActionListener(new StartListener());
		ButtonNode butPractice = new ButtonNode(new GEPoint(BUT_R2, BUT_Y1), "Practice", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butPractice.addActionListener(new PracticeListener());
		// For non-Pro builds, Practice stays in the grid but is disabled, and a "Pro Only" label
		// set to layer 1 is placed at the same row over its area.
		if (!Game.inst().isPro()) {
			butPractice.setEnabled(false);
			TextNode t = new TextNode(new GEPoint(49, BUT_Y1), "Pro Only", 0xffdd2222, 9, true);
			t.setLayer(1);
			addChild(t);
		}
		ButtonNode butHiScores = new ButtonNode(new GEPoint(BUT_R1, BUT_Y2), "Hi Scores", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butHiScores.addActionListener(new ScoresListener());
		ButtonNode butStats = new ButtonNode(new GEPoint(BUT_R1, BUT_Y3), "Statistics", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butStats.addActionListener(new StatsListener());
		ButtonNode butOptions = new ButtonNode(new GEPoint(BUT_R1, BUT_Y4), "Options", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butOptions.addActionListener(new OptionsListener());
		ButtonNode butHelp = new ButtonNode(new GEPoint(BUT_R2, BUT_Y4), "Help", COL_BUT_FG, COL_BUT_BG, 14, 88);
		butHelp.addActionListener(new HelpListener());
		
		// Group the menu buttons.
		PhysicalNode group1 = new PhysicalNode();
		// Buttons go into a PhysicalNode group rather than onto the root. The group itself is
		// added only after the optional Resume button has joined it.
		group1.addChild(butStart);
		group1.addChild(butPractice);
		group1.addChild(butHiScores);
		group1.addChild(butStats);
		group1.addChild(butOptions);
		group1.addChild(butHelp);
		
		// Hi scores.
		if (HiScores.inst().size() > 0) {

			// Hi score info.
			HiScores.Score s = HiScores.inst().get(0);
			// Only the first HiScores entry is shown, with its name and score. The block is
			// skipped when the table is empty, so get(0) is never reached on an empty table.
			addChild(new TextNode(new GEPoint(BUT_R1, -10), "Hi Score", COL_TEXT2, 10));
			addChild(new TextNode(new GEPoint(BUT_R1 + 3, 4), s.name, 0xffffffff, 12, true));
			addChild(new TextNode(new GEPoint(BUT_R1, 20), "Score", COL_TEXT2, 10));
			addChild(new TextNode(new GEPoint(BUT_R1 + 3, 34), "" + s.score, 0xffffffff, 14, true));
		}
		
		// Only put up resume when a saved game is detected.
		if (savedRoot != null) {
			
			// Resume takes the right-hand slot of row 2. Its saved-game details fill the empty
			// right-hand slot of row 3, from y 95 to 118, between rows 2 and 4.
			ButtonNode butResume = new ButtonNode(new GEPoint(BUT_R2, BUT_Y2), "Resume", COL_BUT_FG, COL_BUT_BG, 14, 88);
			butResume.addActionListener(new LoadListener());
			group1.addChild(butResume);
			
			// Saved game info.
			addChild(new TextNode(new GEPoint(BUT_R2 + 2, BUT_Y2 + 16), "Saved", COL_TEXT2, 7));
			addChild(new TextNode(new GEPoint(BUT_R2 + 2, BUT_Y2 + 31), "Score", COL_TEXT2, 7));
			addChild(new TextNode(new GEPoint(BUT_R2 + 51, BUT_Y2 + 31), "Lvl.", COL_TEXT2, 7));
			addChild(new TextNode(new GEPoint(BUT_R2 + 74, BUT_Y2 + 31), "Time", COL_TEXT2, 7));
			// saved_t is read as a long and passed to Date, so it is taken as milliseconds since
			// the epoch. It is formatted with the pattern built at the start of the constructor,
			// where kk gives hours 1 to 24.
			String savedDate = format.format(new Date(Util.getAttrAsLong(savedRoot, "saved_t")));
			// Score, level and time are shown as the raw attribute strings of the saved node, with
			// no parsing.
			String savedScore = Util.getAttr(savedRoot, "score");
			String savedLevel = Util.getAttr(savedRoot, "level");
			String savedTime = Util.getAttr(savedRoot, "time");
			addChild(new TextNode(new GEPoint(BUT_R2 + 8, BUT_Y2 + 24), savedDate, 0xffffffff, 9, true));
			addChild(new TextNode(new GEPoint(BUT_R2 + 8, BUT_Y2 + 39), savedScore, 0xffffffff, 9, true));
			addChild(new TextNode(new GEPoint(BUT_R2 + 57, BUT_Y2 + 39), savedLevel, 0xffffffff, 9, true));
			addChild(new TextNode(new GEPoint(BUT_R2 + 80, BUT_Y2 + 39), savedTime, 0xffffffff, 9, true));
		}

		// sortChildren runs only once every child, including the button group, has been added.
		addChild(group1);
		sortChildren();
		
		// Perhaps show an interstitial.
		Game.getActivity().showFirstInterstitial();
	}
	
	/**
	 * Reports this root as the title screen.
	 */
	@Override
	public boolean isTitle() { return true; }
	
	// Action listener.
	class StartListener implements ButtonListener {
		/**
		 * New Game replaces the root with a fresh GameRoot built with true; Practice passes false
		 * instead.
		 */
		public void onPress(ButtonEvent e) {

			Game.inst().setRoot(new GameRoot(true));
		}
	}
	
	// Action listener.
	class LoadListener implements ButtonListener {
		/**
		 * Building a GameRoot from the saved node can throw. Any exception switches the screen to
		 * an ErrorRoot carrying it, rather than leaving the title screen in place.
		 */
		public void onPress(ButtonEvent e) {
			try {
				Game.inst().setRoot(new GameRoot(savedRoot));
			} catch (Exception e2) {
				Game.inst().setRoot(new ErrorRoot("An error occured loading save game.", e2));
			}
		}
	}
	
	// Action listener.
	class PracticeListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setRoot(new GameRoot(false));
		}
	}
	
	class ScoresListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// The scores screen gets its own BgTitleRenderer, so it shows the same kind of
			// background but builds its own bitmap.
			Game.inst().setRoot(new ScoresRoot(new BgTitleRenderer()));
		}
	}

	/**
	 * Options, Statistics and Help each swap in a newly built root; nothing from the title screen
	 * is passed along.
	 */
	class OptionsListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setRoot(new OptionsRoot());
		}
	}
	
	class StatsListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setRoot(new StatsRoot());
		}
	}
	
	class HelpListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			Game.inst().setRoot(new HelpRoot());
		}
	}
	
	class UpgradeListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// Opens the Pro store listing through an ACTION_VIEW intent with a market: URI,
			// started from the game's activity. The root is not changed.
			Intent aIntent = new Intent(Intent.ACTION_VIEW); 
			aIntent.setData(Uri.parse("market://details?id=com.example.android.numbergamepro"));
			Game.getActivity().startActivity(aIntent);
		}
	}
}
