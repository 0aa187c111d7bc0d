/*
 * Shows the final score and level, and when the score beats the lowest hi-score offers a keyboard
 * for a name. Pressing Continue records a hi-score entry from the constructor's score, level and
 * tick only if a non-empty name was typed, then switches the game to the title screen. The last
 * name typed is kept in a static field so the next game-over screen starts with it filled in. On
 * its first tick the screen asks the activity once for an interstitial ad.
 */
package com.quavevel.android.numbergame.game;

import android.graphics.Color;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.KeyboardNode;
import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.I18n;
import com.quavevel.android.numbergame.game.rend.BgTitleRenderer;

import java.util.List;

/** Defines the game over screen */
public class OverRoot extends TreeRoot {

	/** Last entered name and game results */
	private static String lastName = "";
	/**
	 * Kept from the constructor so the Continue listener can build the hi-score entry later.
	 */
	private int score, level;
	private long tick;
	/**
	 * Stays null unless the score qualified, which is how the listener knows whether to record
	 * anything.
	 */
	private KeyboardNode keyboard = null;
	boolean shownAd = false;
	
	/**
	 * Initializes the game over screen
	 */
	public OverRoot (int score, int level, long tick, boolean completed) {

		// store
		this.score = score;
		this.level = level;
		this.tick = tick;
		
		// layout
	    setInteract (new BasicInteract (this));
	    setBgRendable (new BgTitleRenderer());   
	    this.addChild(new BoxNode(new GEPoint(-100, -100), 200, 27, 0x22000000, 0));
	    this.addChild(new TextNode (new GEPoint(-100, -78), "Game Over", Color.WHITE, 26));
	    this.addChild(new TextNode (new GEPoint(-100, -60), "Score", Color.WHITE, 12));
	    this.addChild(new TextNode (new GEPoint(50, -60), "Levels", Color.WHITE, 12));
	    this.addChild(new TextNode (new GEPoint(-92, -40), score, Color.WHITE, 22));
	    this.addChild(new TextNode (new GEPoint(58, -40), level, Color.WHITE, 22));
	    
	    // high score?
	    if (score > HiScores.inst().getLowScore()) {
	    	
	    	// score heading
		    this.addChild(new BoxNode(new GEPoint(-100, -33), 200, 17, 0x66ffffff, 0));
		    // Entry needs strictly more than the lowest stored score: 500 against a lowest of 500
		    // shows no heading or keyboard.
		    if (completed)
			    this.addChild(new TextNode (new GEPoint(-95, -20), "Complete! Enter your name:", 0xff113377,  14));
		    else 
			    this.addChild(new TextNode (new GEPoint(-95, -20), "Time up! Enter your name:", 0xff113377,  14));

		    // keyboard input
		    keyboard = new KeyboardNode (new GEPoint(-95, 5), 16);
		    // Prefills with the name from the last recorded entry in this process, or an empty
		    // string the first time.
		    keyboard.setText(lastName);
		    this.addChild(keyboard);
	    }
	    
	    // nag messages
	    if (completed) {
		    // Nag lines sit at y 124 and 134, either side of the Continue row at LINEBUT 129.
		    this.addChild(new TextNode(new GEPoint(0, 124), I18n.get("lab_overnag1"),  0xffee2222, 10));
		    this.addChild(new TextNode(new GEPoint(0, 134), I18n.get("lab_overnag2"),  0xffee2222, 10));
	    }
	    
	    // and finally a button
	    final ButtonNode contButton = new ButtonNode(new GEPoint(-100, LINEBUT), "Continue", 
	    		COL_BUT_FG, COL_BUT_BG, 14, 92);
	    contButton.addActionListener (new ContListener());
	    PhysicalNode cont = new PhysicalNode();
	    cont.addChild(contButton);
	    this.addChild(cont);
		
	}
	
	// ---------
	// LISTENERS
	// ---------
	
	/** Button listener for exit */
	class ContListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// With no keyboard, or an empty name, nothing is saved but the screen still moves to
			// the title.
			if (keyboard != null) {
				String text = keyboard.getText();
				if (text != null && text.length() > 0) {
					lastName = text;
					// add high score then save
					HiScores.Score score = HiScores.inst().new Score();
					score.name = text;
					// The local named score shadows the field, so the field is reached as
					// OverRoot.this.score.
					score.score = OverRoot.this.score;
					score.level = level;
					score.date = System.currentTimeMillis();
					score.version = Game.getActivity().getVersionCode();
					score.tick = tick;
					// The entry is added and saved at once, before the root is replaced.
					HiScores.inst().add(score);
					HiScores.inst().save();
				}
			}
			Game.inst().setRoot(new TitleRoot());
		}
	}
	
	// ------------
	// OVERRIDDEN
	// ------------

	/**
	 * Overridden in order to show an interstitial ad
	 * once, on the first tick.
	 */
	@Override
	public void tick(List<TreeNode> children) {
		super.tick(children);
		
		// Checked after the normal tick, so the ad request is made at most once per screen
		// instance.
		if (!shownAd) {
			Game.getActivity().showInterstitialIfApplicable(false);
			shownAd = true;
		}
	}
	
	// ---------------
	// INTERNAL DATA
	// ---------------

	/** Some internal constants */
	private final static int COL_BUT_FG = 0xff333333;
	private final static int COL_BUT_BG = 0xffeeeeee;
	private final static int LINEBUT = 129;
}
