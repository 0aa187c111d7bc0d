/*
 * Builds the high-score screen as a tree of text, box and button nodes, showing either the local
 * list or a paged global list. The switch and paging buttons change localPage or globalPage and
 * rebuild at once, while the upload and refresh buttons only queue deferred events. tick() drains
 * that queue, calls HiScores to upload or to fetch global scores, rebuilds the layout and appends
 * a success or error line at LINE_FEEDBACK. Every row reads HiScores.inst() while layout() runs,
 * so the screen shows whatever HiScores holds at that moment.
 */
package com.quavevel.android.gameengine.game;

import android.graphics.Color;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.rend.Rendable;
import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.user.DifferedEvent;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.I18n;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scores screen with a local and a global view. Every state change clears all children and runs
 * layout() again, so the node tree always reflects localPage, globalPage and the current HiScores
 * data.
 */
public class ScoresRoot extends TreeRoot	{
	/**
	 * Vertical position of the one-line upload or refresh result; the shaded hint strip starts
	 * three units below it.
	 */
	private static final int LINE_FEEDBACK = 105;
	private static final int LINE_1 = 116;
	/**
	 * Vertical position of the upload and refresh buttons.
	 */
	private static final int LINEBUT = 129;
	/**
	 * Horizontal columns of the score and level fields, shared by the header and every row.
	 */
	private static final float ROW_SCO = 22;
	private static final float ROW_LVL = 77;
	/**
	 * Vertical positions of the view title and of the local/global switch button.
	 */
	private static final float LG_LAB_Y = -67;
	private static final float LG_BUT_Y = -90;
	/**
	 * Colours are public and not final, so code elsewhere can change them; a change shows from the
	 * next layout() call.
	 */
	public static int COL_BUT_BG = 0xffeeeeee;
	public static int COL_BUT_FG = 0xff333333;
	public static int COL_TEXT = 0xffffffff;
	public static int COL_GREEN = 0xff99ff99;
	public static int COL_RED = 0xff552222;
	
	/**
	 * True shows the local list; false shows the global list at page globalPage.
	 */
	private boolean localPage = true;
	/**
	 * Zero-based page of ten global entries; it keeps its value across view switches.
	 */
	private int globalPage = 0;
	
	/**
	 * Ids queued by the upload and refresh buttons and read back in tick().
	 */
	private final static int DIFEV_UPLOAD = 1;
	private final static int DIFEV_REFRESH = 2;
	

	
	public ScoresRoot(Rendable rend)	{
		setInteract(new BasicInteract(this));
		setBgRendable(rend);
		
		// Builds the first view, which is local because localPage starts true.
		layout();
	}

	/**
	 * Only adds nodes and never removes any, so the listeners and the deferred handlers clear the
	 * children first to avoid duplicates.
	 */
	protected void layout() {
		LayoutHelper.addTitleBar(this, I18n.get("sge_lab_hiScores"), 0xffffffff);

		
		if(localPage)	{

			
			int i;
			float y;
			
			// local view, allow upload Button
			addChild(new TextNode(new GEPoint(-99, LG_LAB_Y), I18n.get("sge_lab_local"), Color.DKGRAY, 14, true));
			
			ButtonNode switchBut = new ButtonNode(new GEPoint(8, LG_BUT_Y),I18n.get("sge_lab_global"), COL_BUT_FG, COL_BUT_BG, 14, 92);
			switchBut.addActionListener(new SwitchListener());
			addChild(switchBut);

			// Header 
			y = -49;
			addChild(new TextNode(new GEPoint(-80, y), I18n.get("sge_lab_name"),  COL_TEXT, 9, true));
			addChild(new TextNode(new GEPoint(ROW_SCO, y), I18n.get("sge_lab_score"),  COL_TEXT, 9, true));
			addChild(new TextNode(new GEPoint(ROW_LVL, y), I18n.get("sge_lab_level"),  COL_TEXT, 9, true));
			
			// Scores
			if(HiScores.inst().size() <= 0)	{
				y = -24;
				addChild(new TextNode(new GEPoint(-84, y), I18n.get("sge_lab_noHiScores"),  COL_TEXT, 12));
			} else	{
				// Rows start 12 units under the header at y = -49 and step 12 each, with no page
				// limit; three scores land at -37, -25 and -13.
				for(i = 0; i < HiScores.inst().size(); i++)	{
					y+=12;
					HiScores.Score curr = HiScores.inst().get(i);
					// Even rows get a faint full-width band whose top sits 9 units above the text
					// baseline, giving alternating shading.
					if(i % 2 == 0)
						addChild(new BoxNode(new GEPoint(-100, y-9), 200, 12, 0x33000000, 0));
					// A green marker flags scores whose syncd flag is set.
					if(curr.syncd)
						addChild(new TextNode(new GEPoint(-100, y), ">", COL_GREEN, 8, true));
					addChild(new TextNode(new GEPoint(-92, y), "" + (i+1) + ".",  COL_TEXT, 8));
					addChild(new TextNode(new GEPoint(-80, y), curr.name,  COL_TEXT, 8));
					addChild(new TextNode(new GEPoint(ROW_SCO, y), "" + curr.score,  COL_TEXT, 8));
					addChild(new TextNode(new GEPoint(ROW_LVL, y), "" + curr.level,  COL_TEXT, 8));
				}
			}
			
			// Upload
			y = LINE_FEEDBACK + 3;
			addChild(new BoxNode(new GEPoint(-100, y), 200, 11, 0x22000000, 0));
			addChild(new TextNode(new GEPoint(-97, y + 8), I18n.get("sge_lab_uploadScores"),  COL_GREEN, 9));

			ButtonNode scoreBut = new ButtonNode(new GEPoint(8, LINEBUT),I18n.get("sge_but_upload"),  COL_BUT_FG, COL_BUT_BG, 14, 92);
			scoreBut.addActionListener(new UploadListener());
			addChild(scoreBut);
			
		} else	{

			float y;
			
			
			// global view, allow refresh Button
			addChild(new TextNode(new GEPoint(-99, LG_LAB_Y), I18n.get("sge_lab_global"), Color.DKGRAY, 14, true));

			ButtonNode switchBut = new ButtonNode(new GEPoint(8, LG_BUT_Y),I18n.get("sge_lab_local"), COL_BUT_FG, COL_BUT_BG, 14, 92);
			switchBut.addActionListener(new SwitchListener());
			addChild(switchBut);
			
			// header
			y = -49;
			addChild(new TextNode(new GEPoint(-80, y), I18n.get("sge_lab_name"),  COL_TEXT, 9, true));
			addChild(new TextNode(new GEPoint(ROW_SCO, y), I18n.get("sge_lab_score"),  COL_TEXT, 9, true));
			addChild(new TextNode(new GEPoint(ROW_LVL, y), I18n.get("sge_lab_level"),  COL_TEXT, 9, true));

			// Scores
			if(HiScores.inst().global_size() <= 0)	{
				y = -24;
				addChild(new TextNode(new GEPoint(-84, y), I18n.get("sge_lab_refreshTo"),  COL_TEXT, 12));
			} else	{
				// Shows at most ten entries starting at globalPage * 10, stopping early at
				// global_size. For example, page 2 shows indices 20..29, numbered 21..30.
				for(int i = globalPage * 10; i < (globalPage+1) * 10 && i < HiScores.inst().global_size(); i++)	{
					y+=12;
					HiScores.Score curr = HiScores.inst().global_get(i);
					if(i % 2 == 0)
						addChild(new BoxNode(new GEPoint(-100, y-9), 200, 12, 0x33000000, 0));

					// Global entries that global_inLocal reports as also local are drawn green.
					int c = HiScores.inst().global_inLocal(curr) ? COL_GREEN : COL_TEXT;
					
					addChild(new TextNode(new GEPoint(-98, y), "" + (i+1) + ".", c, 8));
					addChild(new TextNode(new GEPoint(-80, y), curr.name, c, 8));
					addChild(new TextNode(new GEPoint(ROW_SCO, y), "" + curr.score, c, 8));
					addChild(new TextNode(new GEPoint(ROW_LVL, y), "" + curr.level, c, 8));
				}
				
				// Paging buttons sit 15 units below the last row drawn, so they move up on a short
				// final page.
				y += 15;
				
				ButtonNode nextBut = new ButtonNode(new GEPoint(8, y), I18n.get("sge_but_next"),  COL_BUT_FG, COL_BUT_BG, 14, 92);
				nextBut.addActionListener(new NextListener());
				addChild(nextBut);

				ButtonNode prevBut = new ButtonNode(new GEPoint(-100, y), I18n.get("sge_but_prev"),  COL_BUT_FG, COL_BUT_BG, 14, 92);
				prevBut.addActionListener(new PrevListener());
				addChild(prevBut);

				// Next is disabled on page 9, so the buttons reach only pages 0 to 9, which are
				// global entries 1 to 100; previous is disabled on page 0.
				nextBut.setEnabled(globalPage < 9);
				prevBut.setEnabled(globalPage > 0);
			}
			
			// refresh
			y = LINE_FEEDBACK + 3;
			addChild(new BoxNode(new GEPoint(-100, y), 200, 11, 0x22000000, 0));
			// Shows a page address built from the game id instead of a localized hint.
			addChild(new TextNode(new GEPoint(-97, y + 8), "http://hiscores.example/" + Game.inst().getId() + "_scores.html",  COL_GREEN, 9, true));

			ButtonNode scoreBut = new ButtonNode(new GEPoint(8, LINEBUT),I18n.get("sge_but_refresh"),  COL_BUT_FG, COL_BUT_BG, 14, 92);
			scoreBut.addActionListener(new RefreshListener());
			addChild(scoreBut);
		}
	}
	
	/**
	 * Flips between views; globalPage is left unchanged.
	 */
	class SwitchListener implements ButtonListener	{
		public void onPress(ButtonEvent evt) 	{
			localPage = !localPage;
			clearChildren();		
			layout();
		}
	}
	
	/**
	 * The paging listeners rely on the enabled state set in layout() to keep globalPage within 0
	 * to 9.
	 */
	class NextListener implements ButtonListener	{
		public void onPress(ButtonEvent evt) 	{
			globalPage++;
			clearChildren();		
			layout();
		}
	}

	class PrevListener implements ButtonListener	{
		public void onPress(ButtonEvent evt) 	{
			globalPage--;
			clearChildren();		
			layout();
		}
	}
	
	
	/**
	 * Upload and refresh only queue an event here; the network call and the rebuild run later in
	 * tick().
	 */
	class UploadListener implements ButtonListener	{
		public void onPress(ButtonEvent evt) 	{
			addDifferedEvent(new DifferedEvent(DIFEV_UPLOAD));
		}
	}

	class RefreshListener implements ButtonListener	{
		public void onPress(ButtonEvent evt) 	{
			addDifferedEvent(new DifferedEvent(DIFEV_REFRESH));
		}
	}

	
	/**
	 * On success the tree is rebuilt first so the rows reread HiScores, then the success line is
	 * appended; on failure nothing is rebuilt and only the error line is added over the current
	 * nodes.
	 */
	private void doUpload()	{
		try {
			HiScores.inst().upload();
			
			clearChildren();		
			layout();
			addChild(new TextNode(new GEPoint(-95, LINE_FEEDBACK), I18n.get("sge_lab_syncd"),  COL_GREEN, 8));
			
		} catch(Exception e)	{
			addChild(new TextNode(new GEPoint(-90, LINE_FEEDBACK), I18n.get("sge_lab_serverError"),  COL_RED, 8));
		}
	}

	/**
	 * Same pattern as doUpload, but for the global list; after success the rows are rebuilt from
	 * what HiScores now holds.
	 */
	private void doRefresh()	{
		try {
			HiScores.inst().cacheGlobalScores();
			
			clearChildren();		
			layout();
			addChild(new TextNode(new GEPoint(-95, LINE_FEEDBACK), I18n.get("sge_lab_retrieved"),  COL_GREEN, 8));
			
		} catch(Exception e)	{
			addChild(new TextNode(new GEPoint(-90, LINE_FEEDBACK), I18n.get("sge_lab_serverError"),  COL_RED, 8));
		}

	}
	
	
	
	/**
	 * Handles queued events before the normal tick; each kind runs at most once per tick, so two
	 * upload presses queued together cause one upload.
	 */
	public void tick(List<TreeNode> children) {
		ArrayList<DifferedEvent> lst = getDifferedEvents();
		if(lst != null)	{
			boolean did_up = false, did_re = false;
			Iterator<DifferedEvent> lite = lst.iterator();
			while(lite.hasNext())	{
				DifferedEvent evt = lite.next();
				switch(evt.getId())	{
				case DIFEV_UPLOAD:
					if(!did_up)	{
						did_up = true;
						doUpload();
					}
					break;
					
				case DIFEV_REFRESH:
					if(!did_re)	{
						did_re = true;
						doRefresh();
					}
					break;
				}
			}
			// Clearing after the loop drops every queued event, including the repeats that were
			// skipped.
			clearDifferedEvents();
		}
		super.tick(children);
	}
	
	
}
