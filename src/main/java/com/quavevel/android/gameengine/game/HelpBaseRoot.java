/*
 * Shows paged help text built from localized strings keyed "help_<page>_<row>", with previous and
 * next buttons. The last page is an about page with a store button instead of next. The button
 * listeners only change page. tick() notices that page differs from currentPage, clears every
 * child and calls addText() to rebuild the screen. The about page is chosen when the first row key
 * of a page has no translation, and it shows the app name, version and publisher.
 */
package com.quavevel.android.gameengine.game;

import android.content.Intent;
import android.net.Uri;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.GameEngineActivity;
import com.quavevel.android.gameengine.GameEngineActivity.StoreBuild;
import com.quavevel.android.gameengine.game.rend.Rendable;
import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.I18n;

import java.util.List;

public class HelpBaseRoot extends TreeRoot {

	protected static final int TITLE_SIZE = 11;
	protected static final int TEXT_SIZE = 8;
	protected static final int XSTART = -99;

	private static final int LINEBUT = 129;
	private static final float LINE_DIF = 12.8f;
	/**
	 * Baselines of the 17 text rows. LINE[0] = -90 and each later row sits 12.8 further down, so
	 * LINE[16] = -90 + 16 * 12.8 = 114.8, above the buttons at 129.
	 */
	protected static final float[] LINE = new float[17];
	static {
		LINE[0] = -90;
		LINE[1] = LINE[0] + LINE_DIF;
		LINE[2] = LINE[1] + LINE_DIF;
		LINE[3] = LINE[2] + LINE_DIF;
		LINE[4] = LINE[3] + LINE_DIF;
		LINE[5] = LINE[4] + LINE_DIF;
		LINE[6] = LINE[5] + LINE_DIF;
		LINE[7] = LINE[6] + LINE_DIF;
		LINE[8] = LINE[7] + LINE_DIF;
		LINE[9] = LINE[8] + LINE_DIF;
		LINE[10] = LINE[9] + LINE_DIF;
		LINE[11] = LINE[10] + LINE_DIF;
		LINE[12] = LINE[11] + LINE_DIF;
		LINE[13] = LINE[12] + LINE_DIF;
		LINE[14] = LINE[13] + LINE_DIF;
		LINE[15] = LINE[14] + LINE_DIF;
		LINE[16] = LINE[15] + LINE_DIF;
	}
	
	// colours
	public static int COL_BUT_FG = 0xFF333333;
	public static int COL_BUT_BG = 0xFFeeeeee;

	/**
	 * The requested page, changed by the listeners. currentPage is the page last drawn, and a
	 * difference between the two triggers a rebuild in tick().
	 */
	private int page = 1;
	private int currentPage = 1;
	
	private ButtonNode nextButton;
	private ButtonNode prevButton;
	private ButtonNode bravanorButton;

	public HelpBaseRoot(Rendable bgRend) {
		super();
		
		setInteract(new BasicInteract(this));
		setBgRendable(bgRend);

		nextButton = new ButtonNode(new GEPoint(0,LINEBUT), I18n.get("sge_but_next"), COL_BUT_FG, COL_BUT_BG, 14f, 92);
		prevButton = new ButtonNode(new GEPoint(-98,LINEBUT), I18n.get("sge_but_prev"), COL_BUT_FG, COL_BUT_BG, 14f, 92);
		
		String storeName = "Store";
		if (GameEngineActivity.STORE_BUILD == StoreBuild.GOOGLE_PLAY)
			storeName = "Google Play";
		else if (GameEngineActivity.STORE_BUILD == StoreBuild.AMAZON)
			storeName = "Amazon";
		
		// Placed at the same position as the next button, since addText() shows only one of the
		// two.
		bravanorButton = new ButtonNode(new GEPoint(0,LINEBUT), storeName, 0xFFeeeeee, 0xFFb3c833, 14f, 92);
		
		nextButton.addActionListener(new NextListener());
		prevButton.addActionListener(new PrevListener());
		bravanorButton.addActionListener(new BravanorListener());
		
		// Draws page 1 immediately; later pages are drawn from tick().
		addText();
	}

	void addText() {

		// Synced first so that tick() does not rebuild the same page again.
		currentPage = page;
		PhysicalNode buttonDrawer = new PhysicalNode();
		
		String lineBase = "help_" + currentPage;
		nextButton.setEnabled(true);

		// a missing first line means this is the last (about) page
		String line = lineBase + "_1";
		String text = I18n.get(line);
		// A reply that begins with the key itself is treated as a missing string. For example, an
		// unknown "help_4_1" makes page 4 the about page.
		boolean isAbout = text.startsWith(lineBase);
		
		if (isAbout) {
			drawAbout();
			buttonDrawer.addChild(prevButton);
			buttonDrawer.addChild(bravanorButton);
		}
		else {
			// All 17 rows are drawn on a text page; the loop does not stop at a missing row key.
			for (int ii = 1; ii <= 17; ii++) {
				line = lineBase + "_" + ii;

				// check for a parameter
				String var = getParam(line);
				if (var != null) {
					text = I18n.get(line, var);
				}
				else {
					text = I18n.get(line);
				}
				
				boolean title = false;
				// A "#H1" prefix marks a heading. The three characters are removed, the row uses
				// TITLE_SIZE, and a shaded box is drawn starting 10 units above its baseline.
				if (text.startsWith("#H1")) {
					title = true;
					text = text.substring(3);
					
					BoxNode boxRend = new BoxNode(new GEPoint(-100, LINE[ii - 1] - 10), 200, LINE_DIF, 0x22000000, 0);
					addChild(boxRend);
				}
				
				TextNode node = new TextNode(new GEPoint(XSTART, LINE[ii - 1]), text, 0xFFFFFFFF, (title ? TITLE_SIZE : TEXT_SIZE));
				addChild(node);
			}
			
			buttonDrawer.addChild(prevButton);
			buttonDrawer.addChild(nextButton);
		}
		// Disabled on page 1 so that page never drops below 1.
		prevButton.setEnabled(page != 1);
		addChild(buttonDrawer);
	}

	public void drawAbout() {
		String versionName = Game.getActivity().getVersionName();
		int versionCode = Game.getActivity().getVersionCode();

		BoxNode boxRend = new BoxNode(new GEPoint(-100, LINE[0] - 10), 200, LINE_DIF, 0x22000000, 0);
		addChild(boxRend);
		
		TextNode node = new TextNode(new GEPoint(XSTART, LINE[0]), I18n.get("sge_lab_about"), 0xFFFFFFFF, TITLE_SIZE);
		addChild(node);

		node = new TextNode(new GEPoint(XSTART, LINE[3]), I18n.get("app_name"), 0xffffffff, 20);
		addChild(node);

		// For example, version name "1.2" and code 5 give "v1.2 (build 5)".
		node = new TextNode(new GEPoint(XSTART, LINE[5]), "v" + versionName + " (build " + versionCode + ")", 0xFFFFFFFF, TEXT_SIZE);
		addChild(node);

		node = new TextNode(new GEPoint(XSTART, LINE[8]), "by Alex Example  |", 0xFFFFFFFF, 14);
		addChild(node);

		node = new TextNode(new GEPoint(0, LINE[8]), "Example Games Ltd", 0xFFdddddd, 14, true);
		addChild(node);

		node = new TextNode(new GEPoint(XSTART, 116), "If you like this game, check out others by Example Games Ltd...",
    			0xFFFFFFFF, TEXT_SIZE);
    	addChild(node);
	}
	
	public String getParam(String line) {
	    // Hook for subclasses: a non-null return is passed to I18n.get as the parameter for that
	    // row's string.
	    return null;
    }

	class NextListener implements ButtonListener {
		@Override
		public void onPress(ButtonEvent button) {
			// Only the page number changes here; the screen is rebuilt on the next tick().
			page++;
		}
	}

	class PrevListener implements ButtonListener {
		@Override
		public void onPress(ButtonEvent button) {
			page--;
		}
	}

	class BravanorListener implements ButtonListener {
		@Override
		public void onPress(ButtonEvent button) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// On Google Play builds the store app scheme is tried first. If starting it throws,
			// for example when no app handles it, the web store address is opened instead. Builds
			// for other stores do nothing.
			if (GameEngineActivity.STORE_BUILD == StoreBuild.GOOGLE_PLAY) {
				try {
					intent.setData(Uri.parse("market://search?q=pub:Alex+Example+%7C+Example+Games+Ltd"));
					Game.getActivity().startActivity(intent);
				}
				catch (Exception e) {
					intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:Alex+Example+%7C+Example+Games+Ltd"));
					Game.getActivity().startActivity(intent);
				}
			}
			else if (GameEngineActivity.STORE_BUILD == StoreBuild.AMAZON) {
				intent.setData(Uri.parse("http://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=ExampleGames&node=2350149011"));
				Game.getActivity().startActivity(intent);
			}
		}
	}
	
	@Override
	public void tick(List<TreeNode> children) {
		// A page change made by a listener is applied here. All children, including the buttons,
		// are removed and then re-added by addText().
		if (currentPage != page) {
			clearChildren();
			addText();
		}
		super.tick(children);
	}
}
