/*
 * Shows two pages, achievements on page 0 and lifetime statistics on page 1, read from the Stats
 * singleton each time a page is laid out. The Prev and Next listeners only change the requested
 * page; the tick override notices it differs from the page last laid out, removes all children and
 * builds the new page before the normal tick. The two navigation buttons are created once as
 * fields and re-added on every layout, with page 0 disabling Prev and page 1 disabling Next.
 */
package com.quavevel.android.numbergame.game;

import android.graphics.Color;

import com.quavevel.android.gameengine.game.LayoutHelper;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.numbergame.Stats;
import com.quavevel.android.numbergame.game.rend.BgTitleRenderer;

import java.util.List;

/**
 * Defines a statistic screen
 */
public class StatsRoot extends TreeRoot {

	/** Requested and currently shown page */
	private int page = 0;
	/**
	 * Differs from page only between a button press and the next tick, which is the signal to
	 * rebuild.
	 */
	private int currentPage = 0;
	
	/** Navigational buttons */
    ButtonNode nextButton = new ButtonNode(
    		new GEPoint(0, LINEBUT), "Next", COL_BUT_FG, COL_BUT_BG, 14, 92);
    ButtonNode prevButton = new ButtonNode(
    		new GEPoint(-100, LINEBUT), "Prev", COL_BUT_FG, COL_BUT_BG, 14, 92);
		
	/**
	 * Initializes the screen
	 */
	public StatsRoot () {
		
		// basic layout
		setInteract (new BasicInteract(this));
		setBgRendable( new BgTitleRenderer() );
		
		// buttons
		nextButton.addActionListener(new NextListener());
		prevButton.addActionListener(new PrevListener());
		// The constructor lays out page 0 itself because page and currentPage both start at 0, so
		// tick would see no change.
		layout();
	}
	
	/** Layout the appropriate page */
	void layout () {
		
		{
			// Recording the page here makes later ticks see no change until another press.
			currentPage = page; // so we can tell
			addChild(nextButton);
			addChild(prevButton);
			// The listeners never clamp page, so these flags are what hold it to 0 and 1; any
			// other value would lay out only the two buttons.
			nextButton.setEnabled(page != 1);
			prevButton.setEnabled(page != 0);
			if (page == 0) {
				LayoutHelper.addTitleBar(this, "Achievements", Color.WHITE);
				// Achievement rows are 15 units apart, from y -60 for Adder to 75 for Combo x20.
				addAch("Adder", Stats.inst().isAch_addMaster(), -60);
				addAch("Subtractor", Stats.inst().isAch_subMaster(), -45);
				addAch("Multiplier", Stats.inst().isAch_mulMaster(), -30);
				addAch("Divisor", Stats.inst().isAch_divMaster(), -15);
				addAch("Perfectionist", Stats.inst().isAch_perfectMaster(), 0);
				addAch("Persistent", Stats.inst().isAch_gamesMaster(), 15);
				addAch("Big number", Stats.inst().isAch_sillySum(), 30);
				addAch("Combo x5", Stats.inst().isAch_combo5(), 45);
				addAch("Combo x10", Stats.inst().isAch_combo10(), 60);
				addAch("Combo x20", Stats.inst().isAch_combo20(), 75);
			}
			if (page == 1) {
				LayoutHelper.addTitleBar(this, "Statistics", Color.WHITE);
				// Rows step by 16, so the eight lines sit at -60, -44, -28, -12, 4, 20, 36 and 52.
				int y = -60;
				int delta = 16;
				addStat("Games played", Stats.inst().getTotal_games(), y);
				y += delta;
				addStat("Perfect sums", Stats.inst().getTotal_perfects(), y);
				y += delta;
				addStat("Scoring sums", Stats.inst().getTotal_matches(), y);
				y += delta;
				addStat("Total sum", Stats.inst().getTotal_sum(), y);
				y += delta;
				addStat("Total additions", Stats.inst().getTotal_add(), y);
				y += delta;
				addStat("Total subtractions", Stats.inst().getTotal_sub(), y);
				y += delta;
				addStat("Total multiplications", Stats.inst().getTotal_mul(), y);
				y += delta;
				addStat("Total divisions", Stats.inst().getTotal_div(), y);
			}
		}
	}
		
	/** Add a new (potentially achieved) achievement item */
	void addAch (String name, boolean achieved, int y) {
		if (achieved) {
			// The star is drawn 7 units lower than the name and to its left at x -98; unachieved
			// items get no star and a pale tint instead of white.
			addChild(new TextNode(new GEPoint(-98, y + 7), "*", 0xff88ff88, 20));
			addChild(new TextNode(new GEPoint(-85, y), name, Color.WHITE, 10));
		}
		else {
			addChild(new TextNode(new GEPoint(-85, y), name, 0xffccccee, 10));
		}
	}
	
	/** Add a new statstics line */
	void addStat (String name, long value, int y) {
		// The label ends in a colon at x -94 and the value starts at x 2 on the same row.
		addChild(new TextNode(new GEPoint(-94, y), name + ":", 0xffdddddd, 10));
		addChild(new TextNode(new GEPoint(2, y), value, Color.WHITE, 10));
	}
	
	// ---------
	// LISTENERS
	// ---------
	
	/** Button listener for the previous page */
	class PrevListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			// Only the request changes here; the rebuild waits for the next tick.
			--page;
		}
	}
	
	/** Button listener for the next page */
	class NextListener implements ButtonListener {
		public void onPress(ButtonEvent e) {
			++page;
		}
	}
	
	// ------------
	// OVERRIDDEN
	// ------------

	/** Overridden to re-layout when the page changes */
	@Override
	public void tick(List<TreeNode> children) {
		// Clearing first removes the previous page's text; the buttons survive because layout adds
		// them back.
		if (currentPage != page) {
			clearChildren();
			layout();
		}
		super.tick(children);
	}
	
	// ---------------
	// INTERNAL DATA
	// ---------------

	/** Some internal constants */
	private final static int COL_BUT_FG = 0xff333333;
	private final static int COL_BUT_BG = 0xffeeeeee;
	private final static int LINEBUT = 129;
}
