/*
 * Runs one game screen of a numbers puzzle. Each round shows a target number and six rack numbers,
 * and the player combines numbers with +, -, x and / to reach or approach the target, then
 * submits. Most button listeners only queue deferred events; safeTick applies them each frame
 * through doSelectNumber, doSelectOp, doSubmit, doClear and doSolve, which update the shared
 * selection, score, level, time, combo and multiplier state. Each new rack starts a background
 * Solver thread, whose result arrives as a deferred event and enables Solve. State is saved to and
 * restored from XML with a CRC32 check over score, level and time.
 */
package com.quavevel.android.numbergame.game;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.game.ErrorRoot;
import com.quavevel.android.gameengine.game.exception.SaveGameException;
import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.SaveStateAware;
import com.quavevel.android.gameengine.game.tree.TextMoveNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.DifferedEvent;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.IntRef;
import com.quavevel.android.gameengine.util.Util;
import com.quavevel.android.numbergame.SFXMan;
import com.quavevel.android.numbergame.Solver;
import com.quavevel.android.numbergame.Stats;
import com.quavevel.android.numbergame.VibrateMan;
import com.quavevel.android.numbergame.game.rend.BgGameRenderer;
import com.quavevel.android.numbergame.game.tree.NumberNode;
import com.quavevel.android.numbergame.game.tree.TimeNode;
import com.quavevel.android.numbergame.user.GameInteract;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameRoot extends TreeRoot implements SaveStateAware {
	/**
	 * Number of matched rounds that ends a non-pro full game; it is also shown as the denominator
	 * of the level display.
	 */
	public static final int STD_LEVELS = 32;
	
	/**
	 * Starting clock in seconds; safeTick removes one second each time the tick counter reaches a
	 * multiple of Const.TICK_PER_SEC.
	 */
	private final static int START_TIME = 180;
	
	/**
	 * Operator codes are also indices into opNodes and the values carried by operator events; -1
	 * in currentOp means no operator is chosen.
	 */
	private static final int OP_ADD = 0;
	private static final int OP_SUB = 1;
	private static final int OP_MUL = 2;
	private static final int OP_DIV = 3;
	
	private static final int COL_BUT_CLEAR_BG = 0xffaa3333;
	private static final int COL_BUT_SUBMIT_BG = 0xff33aa33;
	private static final int COL_BUT_OP_BG = 0xff3333aa;
	private static final int COL_BUT_SOLVE_BG = 0xff3333aa;

	private static final int COL_BUT_FG = 0xffffffff;
	
	/**
	 * False for practice: no clock, no stats and nothing saved. The loading constructor leaves it
	 * true, since writeXML never saves practice games.
	 */
	private boolean fullGame = true;
	
	// controlled params in xml
	private IntRef level = new IntRef(0);				// player level
	/**
	 * The loading constructor replaces these IntRef objects, and initLayout hands them to the
	 * display nodes, so initLayout must run after they are read.
	 */
	private IntRef score = new IntRef(0);				// player score
	private IntRef time = new IntRef(START_TIME);				// game time
	private IntRef combo = new IntRef(0);				// current combo
	
	// other params in xml
	private TextNode comboNode = null;
	/**
	 * Score multipliers: an exact answer with neither flag set turns on dblWord, an exact answer
	 * with either set turns on triWord alone, and any other outcome clears both.
	 */
	private boolean dblWord = false;
	private TextNode dblWordNode = null;
	private boolean triWord = false;
	private TextNode triWordNode = null;
	
	/**
	 * Target number for the current rack.
	 */
	private IntRef currentNumber = new IntRef(0);
	private TextNode currentNumberNode = null;
	private TextNode currentNumberNode2 = null;
	/**
	 * The NumberNode marked current, used as the left operand of the next operation; null when
	 * nothing is selected.
	 */
	private NumberNode currentSelected = null;
	
	private int currentOp = -1;
	
	/**
	 * Solver for the current rack; result holds its answer once delivered, and solved is set when
	 * the player asks to see it.
	 */
	private Solver solving = null;
	private Solver.Result result = null;
	private boolean solved = false;
	
	// time vars
	private long start_t = 0L;
	/**
	 * Frame counter that drives the clock; it stops advancing while solved is set.
	 */
	private long tick = 0L;
	private long tick_toRemove = 0L;
	
	private ButtonNode submitButton;
	private ButtonNode clearButton;
	private ButtonNode solveButton;
	
	final int SHAD_COL = 0xff552299;
	final int BON_COL = 0xffaaddaa;
	final int NOT_COL = 0xffEE3333;
	
	/**
	 * Target number x positions for 2, 3 and 4 digit values, chosen in adjustCurNumNodeForSize.
	 */
	private static int CURNUM_Y = -31;
	private static int CURNUM_X_2D = -18;
	private static int CURNUM_X_3D = -25;
	private static int CURNUM_X_4D = -37;
	
	private static int LETTER_RACK_Y = 24;				// y for letter rack
	/**
	 * Rack and working-row x positions step by 34 from -100 to 70, one slot per number.
	 */
	private static final int LETTER_RACK_X1 = -100;
	private static final int LETTER_RACK_X2 = -66;
	private static final int LETTER_RACK_X3 = -32;
	private static final int LETTER_RACK_X4 = 2;
	private static final int LETTER_RACK_X5 = 36;
	private static final int LETTER_RACK_X6 = 70;
	private static final int LETTER_RACK_XOFF = 34;
	
	private static int LETTER_WORK_Y = -16;				// y for working word area
	private static final int LETTER_WORK_X1 = -100;
	private static final int LETTER_WORK_X2 = -66;
	private static final int LETTER_WORK_X3 = -32;
	private static final int LETTER_WORK_X4 = 2;
	private static final int LETTER_WORK_X5 = 36;
	private static final int LETTER_WORK_X6 = 70;
	private static final int LETTER_WORK_XOFF = 34;

	/**
	 * Current rack, which fillRack replaces wholesale; workNodes holds operation results, placed
	 * at workPoints in order.
	 */
	private NumberNode[] rackNodes = new NumberNode[6];			// 6 number buttons
	private GEPoint[] rackPoints = new GEPoint[6];
	private ArrayList<NumberNode> workNodes = new ArrayList<NumberNode>();
	private GEPoint[] workPoints = new GEPoint[6];

	private ButtonNode[] opNodes = new ButtonNode[4];
	
	private Random rand = new Random();

	private TextNode hintNode = null;
	/**
	 * setStatics overwrites these four vertical positions from the screen length before each
	 * layout.
	 */
	private static int BUTTON_Y_1 = 72;
	private static int BUTTON_Y_2 = 111;
	private static int BUTTON_Y_3 = 144;
	private static int HINT_Y = 95;
	int HINT_X = -84;
	int HINT_COL = 0xffffffff;
	
	private static final String SUBMIT_TXT = " Submit Answer";
	
	/**
	 * Loading
	 */
	public GameRoot(Node node) {
		// setStatics must precede initLayout because the button and hint positions are read there;
		// initNoneSaved sets up the interaction handler, background and slot points.
		setStatics();
		initNoneSaved();
		
		// read time
		start_t = Util.getAttrAsLong(node, "start_t");
		tick = Util.getAttrAsLong(node, "tick");
		tick_toRemove = Util.getAttrAsLong(node, "tick_toRemove");
		
		//read in level, time etc
		level = Util.getAttrAsIntRef(node, "level");
		score = Util.getAttrAsIntRef(node, "score");
		time = Util.getAttrAsIntRef(node, "time");
		currentNumber = Util.getAttrAsIntRef(node, "currentNumber");
		// These attributes are read leniently: if reading fails, the remaining fields keep their
		// defaults of combo 0 and no multipliers.
		try {
			combo = Util.getAttrAsIntRef(node, "combo");
			dblWord = Util.getAttrAsBool(node, "dblWord");
			triWord = Util.getAttrAsBool(node, "triWord");
		} catch (Exception e) {
			// let pass
		}
		
		// Rebuilds the rack from the rack element written by writeXML; when that element is absent
		// (the round was solved), calc stays false and a fresh rack is dealt.
		NodeList children = node.getChildNodes();
		boolean calc = false;
		int[] rackVals = new int[6];
		if (children != null) {
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equals("rack")) {
					NodeList grandkids = child.getChildNodes();
					for (int j = 0; j < grandkids.getLength(); j++) {
						Node grandkid = grandkids.item(j);
						// Each grandkid is restored as a number button at rack index j, reset to
						// enabled and not current, and given a fresh listener.
						NumberNode nn = new NumberNode(grandkid);
						nn.setCurrent(false);
						nn.setEnabled(true);
						nn.addActionListener(new RackNumberListener());
						rackNodes[j] = nn;
						rackVals[j] = nn.getNumber();
						addChild(nn);
					}
					calc = true;
				}
			}
		}

		// anti hack
		long chkAtr = 0L;
		// The k attribute must equal the CRC32 that writeXMLAttrs computes over the loaded score,
		// level and time; a missing k raises OLD_FILE and a mismatch raises INVALID_FILE, before
		// any layout is built.
		try {
			chkAtr = Util.getAttrAsLong(node, "k");
		} catch (Exception e) {
			// old load!!!
			throw new SaveGameException(SaveGameException.Type.OLD_FILE);
		}
		if (!testChecksum(chkAtr)) {
			throw new SaveGameException(SaveGameException.Type.INVALID_FILE);
		}
		
		// now make numbers and set buttons accordingly
		initLayout();
		
		// A restored rack only needs its solver restarted, against the loaded currentNumber.
		if (!calc) {
			// need to fill rack...
			fillRack();
		} else {
			doCalculate(rackVals);
		}
	}
	
	/**
	 * New game
	 * @param fullGame true if not practised
	 */
	public GameRoot(boolean fullGame) {
		// New game: start_t records the wall-clock start. Layout must exist before fillRack,
		// because fillRack repositions the target nodes and adds the rack nodes.
		setStatics();
		this.fullGame = fullGame;
		start_t =  System.currentTimeMillis();
		initNoneSaved();
		initLayout();
		fillRack();
	}
	
	void setStatics() {
		// safeArea is the vertical space left after 236 units of fixed content, clamped at 0, and
		// 15%, 20% and 22% of it go into the gaps below the operator row. Example, play area 336
		// on a non-short screen: safeArea 100, BUTTON_Y_1 75, HINT_Y 75+20+15 = 110, BUTTON_Y_2
		// 110+15+20 = 145, BUTTON_Y_3 145+26+22 = 193.
		int safeArea = Game.inst().getPlayAreaLength() - 175 - 20 - 15 - 26;
		if (safeArea < 0) {
			safeArea = 0;
		}
		if (Game.inst().isPro() || !Game.inst().isDeviceShortScreen()) {
			BUTTON_Y_1 = 72 + 3;
		} else {
			// shift up on short screens
			BUTTON_Y_1 = 67;
		}
		HINT_Y = BUTTON_Y_1 + 20 + (int)(safeArea * 0.15f);
		BUTTON_Y_2 = HINT_Y + 15 + (int)(safeArea * 0.20f);
		BUTTON_Y_3 = BUTTON_Y_2 + 26 + (int)(safeArea * 0.22f);
	}
	
	@Override
	public void writeXML(StringBuffer buff) {
		// The solver thread is stopped before saving; practice runs write nothing, not even an
		// empty element.
		stopThread();
		if (!fullGame) {
			// don't save practice runs
			return;
		}
		buff.append("<game");
		writeXMLAttrs(buff);
		buff.append(">");
		super.writeXML(buff);
		// The rack is left out once the round is solved, so loading that save deals a new rack
		// instead of restoring one whose answer was revealed.
		if (!solved) {
			buff.append("<rack>");
			for (int i = 0; i < rackNodes.length; i++) {
				rackNodes[i].writeXML(buff);
			}
			buff.append("</rack>");
		}
		buff.append("</game>");
	}
	
	/**
	 * Write out attributes that are specific to instance
	 * @param buff
	 */
	@Override
	public void writeXMLAttrs(StringBuffer buff) {
		// The checksum uses the same values written below, and testChecksum recomputes it from
		// them on load.
		int scoreVal = score.intValue();
		int levelVal = level.intValue();
		int timeVal = time.intValue();
		Util.writeXMLAttr(buff, "k", getChecksum(scoreVal, levelVal, timeVal));
		Util.writeXMLAttr(buff, "saved_t", System.currentTimeMillis());
		Util.writeXMLAttr(buff, "tick", tick);
		Util.writeXMLAttr(buff, "tick_toRemove", tick_toRemove);
		Util.writeXMLAttr(buff, "start_t", start_t);
		Util.writeXMLAttr(buff, "currentNumber", currentNumber);
		Util.writeXMLAttr(buff, "score", scoreVal);
		Util.writeXMLAttr(buff, "level", levelVal);
		Util.writeXMLAttr(buff, "time", timeVal);
		Util.writeXMLAttr(buff, "combo", combo);
		Util.writeXMLAttr(buff, "dblWord", dblWord);
		Util.writeXMLAttr(buff, "triWord", triWord);
		super.writeXMLAttrs(buff);
	}
	
	private long getChecksum(int scoreVal, int levelVal, int timeVal) {
		// Folds the three values into one number, then takes the CRC32 of its hex text. Example:
		// score 0, level 0, time 180 gives 0+37+0+720 = 757, hex "2f5". ISO-8859-1 is a charset
		// every Java platform supports, so the catch does not run.
		long chkAtr = ((scoreVal + 37L + levelVal * 3) + (timeVal * 4));
		CRC32 crc = new CRC32();
		try {
			crc.update(Long.toHexString(chkAtr).getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
		}
		return crc.getValue();
	}
	
	private boolean testChecksum(long value) {
		return value == getChecksum(score.intValue(), level.intValue(), time.intValue());
	}

	/**
	 * Parts rebuilt for both new and loaded games and never saved: the interaction handler,
	 * background renderer and slot positions.
	 */
	private void initNoneSaved() {
		setInteract(new GameInteract(this));
		setBgRendable(new BgGameRenderer());
		initPointLists();
	}
	
	/**
	 * Builds every fixed node. It must run after setStatics and after the IntRef fields are set
	 * for this game, because those refs and positions are captured here.
	 */
	private void initLayout() {
		// main layout
		dblWordNode = new TextNode(new GEPoint(-99, -60), "Double Score", 0xff221133, 14);
		// Both multiplier labels share one position; the rules in doSubmit never set both flags at
		// once.
		dblWordNode.setDisplay(dblWord);
		addChild(dblWordNode);
		triWordNode = new TextNode(new GEPoint(-99, -60), "Triple Score", 0xff221133, 14);
		triWordNode.setDisplay(triWord);
		addChild(triWordNode);
		// Practice shows an exit button in place of the countdown clock.
		if (!fullGame) {
			ButtonNode back = new ButtonNode(new GEPoint(-43, -90), "Exit Practice", COL_BUT_FG, COL_BUT_CLEAR_BG, 14, 86);
			back.addActionListener(new ExitPracticeListener());
			addChild(back);
		} else {
			addChild(new TimeNode(new GEPoint(-99, -98), time, START_TIME));
		}
		addChild(new BoxNode(new GEPoint(-50, -59), 100, 39, 0x55000000, 5));
		TextNode numText = new TextNode(new GEPoint(-37, -22), "Target Number", 0x88bbbbbb, 9, true);
		numText.setScaleX(1.2f);
		addChild(numText);
		// The target is drawn twice: a dark copy offset by (-1,-1) is added first, beneath the
		// white one.
		currentNumberNode = new TextNode(new GEPoint(CURNUM_X_3D, CURNUM_Y), currentNumber, 0xffffffff, 34);
		currentNumberNode2 = new TextNode(new GEPoint(CURNUM_X_3D - 1, CURNUM_Y - 1), currentNumber, 0xff111111, 34);
		adjustCurNumNodeForSize();
		addChild(currentNumberNode2);
		addChild(currentNumberNode);
		TextNode sc = new TextNode(new GEPoint(-99, -70), score, 0xffffffff, 20, false, 0xff333333);
		addChild(sc);

		TextNode levText;
		// Pro and practice games show the bare level; a standard full game shows progress such as
		// 5/32.
		if (Game.inst().isPro() || !fullGame) {
			levText = new TextNode(new GEPoint(98, -76), level, 0xffffffff, 13);
		} else {
			levText = new TextNode(new GEPoint(98, -76), level, "{0}/" + STD_LEVELS, 0xffffffff, 13);
		}
		levText.setRightAlign(true);
		addChild(levText);
		comboNode = new TextNode(new GEPoint(98, -60), combo, "Combo x{0}", 0xff221133, 14);
		comboNode.setDisplay(combo.intValue() > 0);
		comboNode.setRightAlign(true);
		addChild(comboNode);

		// Operator buttons are stored at their OP_ code, so manageButtons and OperationListener
		// address them by the same value.
		opNodes[OP_ADD] = new ButtonNode(new GEPoint(-41-44, BUTTON_Y_1), "   +", COL_BUT_FG, COL_BUT_OP_BG, 15, 38);
		opNodes[OP_ADD].addActionListener(new OperationListener(OP_ADD));
		addChild(opNodes[OP_ADD]);
		opNodes[OP_SUB] = new ButtonNode(new GEPoint(-41, BUTTON_Y_1), "   -", COL_BUT_FG, COL_BUT_OP_BG, 15, 38);
		opNodes[OP_SUB].addActionListener(new OperationListener(OP_SUB));
		addChild(opNodes[OP_SUB]);
		opNodes[OP_MUL] = new ButtonNode(new GEPoint(3, BUTTON_Y_1), "   x", COL_BUT_FG, COL_BUT_OP_BG, 15, 38);
		opNodes[OP_MUL].addActionListener(new OperationListener(OP_MUL));
		addChild(opNodes[OP_MUL]);
		opNodes[OP_DIV] = new ButtonNode(new GEPoint(47, BUTTON_Y_1), "   /", COL_BUT_FG, COL_BUT_OP_BG, 15, 38);
		opNodes[OP_DIV].addActionListener(new OperationListener(OP_DIV));
		addChild(opNodes[OP_DIV]);
		submitButton = new ButtonNode(new GERect(-98+13, BUTTON_Y_2-10, 85, BUTTON_Y_2+16), SUBMIT_TXT, COL_BUT_FG, COL_BUT_SUBMIT_BG, 19);
		submitButton.addActionListener(new SubmitWordListener());
		addChild(submitButton);
		
		clearButton = new ButtonNode(new GEPoint(-85, BUTTON_Y_3), " Clear", COL_BUT_FG, COL_BUT_CLEAR_BG, 16, 80);
		clearButton.addActionListener(new ClearSumListener());
		addChild(clearButton);

		solveButton = new ButtonNode(new GEPoint(5, BUTTON_Y_3), " Solve", COL_BUT_FG, COL_BUT_SOLVE_BG, 16, 80);
		solveButton.addActionListener(new SolveSumListener());
		// Solve stays disabled until resultIn receives a solver result.
		solveButton.setEnabled(false);
		addChild(solveButton);
		
		// hint string
		addChild(new BoxNode(new GEPoint(-100, HINT_Y-12), 200, 16, 0x88000000, 0));
		
		sortChildren();
	}

	private void showResultCalculating() {
		// Only one hint node exists at a time; each show method removes the previous one first.
		if (hintNode != null) {
			removeChild(hintNode);
		}
		hintNode = new TextNode(new GEPoint(HINT_X, HINT_Y), "Finding best solutions...", HINT_COL, 12);
		addChild(hintNode);
	}
	
	private void showResultHint() {
		if (hintNode != null) {
			removeChild(hintNode);
		}
		if (result == null || currentNumber == null) {
			return;
		}
		// Grades the solver's best value with the same 10-unit tolerance that doSubmit accepts.
		// Example: best 512 for target 507 gives diff 5 and "within 5".
		int diff = Math.abs(result.bestValue - currentNumber.intValue());
		if (diff == 0) {
			hintNode = new TextNode(new GEPoint(HINT_X, HINT_Y), "Perfect solution found", HINT_COL, 12);
		} else if (diff <= 10) {
			hintNode = new TextNode(new GEPoint(HINT_X, HINT_Y), "Solution found (within " + diff + ")", HINT_COL, 12);
		} else {
			hintNode = new TextNode(new GEPoint(HINT_X, HINT_Y), "No solution found. Unlucky!", HINT_COL, 12);
		}
		addChild(hintNode);
	}
	
	private void showSolution() {
		if (hintNode != null) {
			removeChild(hintNode);
		}
		if (result == null) {
			return;
		}
		// Shows the solver's best expression followed by its value.
		hintNode = new TextNode(new GEPoint(HINT_X, HINT_Y), result.bestForm + " = " + result.bestValue, HINT_COL, 11);
		addChild(hintNode);
	}
	
	private void initPointLists() {
		rackPoints[0] = new GEPoint(LETTER_RACK_X1, LETTER_RACK_Y);
		rackPoints[1] = new GEPoint(LETTER_RACK_X2, LETTER_RACK_Y);
		rackPoints[2] = new GEPoint(LETTER_RACK_X3, LETTER_RACK_Y);
		rackPoints[3] = new GEPoint(LETTER_RACK_X4, LETTER_RACK_Y);
		rackPoints[4] = new GEPoint(LETTER_RACK_X5, LETTER_RACK_Y);
		rackPoints[5] = new GEPoint(LETTER_RACK_X6, LETTER_RACK_Y);
		
		workPoints[0] = new GEPoint(LETTER_WORK_X1, LETTER_WORK_Y);
		workPoints[1] = new GEPoint(LETTER_WORK_X2, LETTER_WORK_Y);
		workPoints[2] = new GEPoint(LETTER_WORK_X3, LETTER_WORK_Y);
		workPoints[3] = new GEPoint(LETTER_WORK_X4, LETTER_WORK_Y);
		workPoints[4] = new GEPoint(LETTER_WORK_X5, LETTER_WORK_Y);
		workPoints[5] = new GEPoint(LETTER_WORK_X6, LETTER_WORK_Y);
	}
	
	public void showAchText() {
		// Floating notice shown whenever a Stats achievement setter reports true.
		addChild(new TextMoveNode(new GEPoint(-70, -70), "New Achievement!", 0xff88ff88, 16, 0, 0, 50));
	}
	
	private void fillRack() {
		int num;
		// The target range depends on the extended option. The default is 101 + 0..898, giving 101
		// to 999. Extended is 11 + 0..1988, giving 11 to 1999, with 25, 50, 75 and 100 bumped up
		// by one (25 becomes 26).
		if (!Game.inst().getSharedPrefAsBool(OptionsRoot.EXTEND_ON, false)) {
			num = 101 + rand.nextInt(899);
		} else {
			num = 11 + rand.nextInt(1989);
			if (num == 25 || num == 50 || num == 75 || num == 100) {
				num++;
			}
		}
		currentNumber.setRef(num);
		// Must follow setRef so the target's position matches its new digit count.
		adjustCurNumNodeForSize();
		// Every caller that has an old rack calls beenPlayed on those nodes before this replaces
		// the array.
		rackNodes = NumberNode.nextNumbers();
		int[] vals = new int[6];
		// Each new node is sent to its rack slot, reset, given a listener and added as a child,
		// and its value is collected for the solver.
		for (int j = 0; j < 6; j++) {
			rackNodes[j].setMoveTo(rackPoints[j]);
			rackNodes[j].setEnabled(true);
			rackNodes[j].setCurrent(false);
			rackNodes[j].addActionListener(new RackNumberListener());
			vals[j] = rackNodes[j].getNumber();
			addChild(rackNodes[j]);
		}
		doCalculate(vals);
		
		// Selection is reset, so manageButtons disables Submit and all operators until a rack
		// number is picked.
		currentOp = -1;
		currentSelected = null;
		manageButtons();
		SFXMan.inst().playShuffle();
	}
	
	void adjustCurNumNodeForSize() {
		// Picks x by digit count: up to 99 uses the 2-digit offset, up to 999 the 3-digit one,
		// otherwise the 4-digit one; the shadow copy stays offset by (-1,-1).
		if (currentNumber.intValue() <= 99) {
			currentNumberNode.setPoint(new GEPoint(CURNUM_X_2D, CURNUM_Y));
			currentNumberNode2.setPoint(new GEPoint(CURNUM_X_2D - 1, CURNUM_Y - 1));
		} else if (currentNumber.intValue() <= 999) {
			currentNumberNode.setPoint(new GEPoint(CURNUM_X_3D, CURNUM_Y));
			currentNumberNode2.setPoint(new GEPoint(CURNUM_X_3D - 1, CURNUM_Y - 1));			
		} else {
			currentNumberNode.setPoint(new GEPoint(CURNUM_X_4D, CURNUM_Y));
			currentNumberNode2.setPoint(new GEPoint(CURNUM_X_4D - 1, CURNUM_Y - 1));			
		}
	}

	private void manageButtons() {
		// Submit needs a selected number and Solve needs a solver result. Operators: with nothing
		// selected all are disabled; with a selection and no operator all are enabled; once an
		// operator is chosen only it stays enabled, so tapping it again cancels it.
		submitButton.setEnabled(currentSelected != null);
		solveButton.setEnabled(result != null);
		
		if (currentSelected == null) {
			for (int i = 0; i < 4; i++) {
				opNodes[i].setEnabled(false);
			}
		} else if (currentOp == -1) {
			for (int i = 0; i < 4; i++) {
				opNodes[i].setEnabled(true);
			}
		} else {
			for (int i = 0; i < 4; i++) {
				opNodes[i].setEnabled(i == currentOp);
			}
		}
	}
	
	private void doSubmit() {
		// Clearing result first keeps Solve disabled until the next rack's solver reports.
		result = null;
		// After Solve, the submit button reads Next Sum. Skipping a round this way costs the combo
		// and multipliers, discards the work and the rack, and deals a new rack without changing
		// score or level.
		if (solved) {
			solved = false;
			submitButton.setText(SUBMIT_TXT);
			clearButton.setEnabled(true);
			solveButton.setEnabled(false);
			
			combo.setRef(0);
			comboNode.setDisplay(false);
			
			// nothing worked so lose the combo
			triWord = false;
			dblWord = false;
			dblWordNode.setDisplay(dblWord);
			triWordNode.setDisplay(triWord);

			// toss the rest of the words
			for (NumberNode nn : workNodes) {
				nn.beenPlayed();
			}
			workNodes.clear();
			for (int j = 0; j < 6; j++) {
				rackNodes[j].beenPlayed();
			}

			fillRack();
			return;
		}
		if (currentNumber == null || currentSelected == null) {
			return;
		}
		// The answer is whatever number is selected, rack number or work result; it counts as a
		// match within 10 of the target.
		int offBy = Math.abs(currentNumber.intValue() - currentSelected.getNumber());
		
		// toss the current words away
		for (NumberNode nn : workNodes) {
			nn.beenPlayed();
		}
		workNodes.clear();
				
		if (offBy <= 10) {
			SFXMan.inst().playRight();
			if (fullGame) {
				Stats.inst().incTotal_matches();
				Stats.inst().incTotal_sum(currentSelected.getNumber());
			}
			String matchTxt = "";
			int matchCol = BON_COL;
			// Each message has its own start x, and longer text starts further left.
			if (offBy == 0) {
				matchTxt = "Spot on!";
				doMessage(matchTxt, -64, matchCol);
				if (fullGame) {
					Stats.inst().incTotal_perfects();
				}
			} else if (offBy == 10) {
				matchTxt = offBy + " off!";
				doMessage(matchTxt, -45, matchCol);
			} else {
				matchTxt = offBy + " off!";
				doMessage(matchTxt, -38, matchCol);
			}

			// Level rises before the end check below, so the 32nd match ends a standard game.
			level.inc();
			// Base points are 100 when exact, else (11 - offBy) * 5, so 1 off earns 50 and 10 off
			// earns 5. Multipliers set by the previous answer apply next, then 10 per combo, using
			// the combo before this answer raises it. Example: exact with dblWord set and combo 2
			// gives 100*2 + 20 = 220.
			int base = 0;
			if (offBy == 0) {
				base = 100;
			} else {
				base = (11 - offBy) * 5;
			}
			if (dblWord) {
				base *= 2;
			}
			if (triWord) {
				base *= 3;
			}
			int points = base + (combo.intValue() * 10);

			// Multipliers advance only after being applied, so a newly earned one affects the
			// following answer.
			if (offBy != 0) {
				triWord = false;
				dblWord = false;
			} else if (!dblWord && !triWord) {
				dblWord = true;
			} else {
				triWord = true;
				dblWord = false;
			}
			dblWordNode.setDisplay(dblWord);
			triWordNode.setDisplay(triWord);
			
			score.add(points);
			addChild(new TextMoveNode(new GEPoint(-95, -51), "+" + points, matchCol, 20, 0, 0, 50));
			// Bonus seconds fall from 20 when exact to 2 at 9 or 10 off; offBy is at most 10 here,
			// so every case sets a positive bonus.
			int bonTime = 0;
			switch (offBy) {
			case 0:
				bonTime = 20;
				break;
			case 1:
				bonTime = 16;
				break;
			case 2:
				bonTime = 12;
				break;
			case 3:
				bonTime = 10;
				break;
			case 4:
				bonTime = 8;
				break;
			case 5:
			case 6:
				bonTime = 6;
				break;
			case 7:
			case 8:
				bonTime = 4;
				break;
			case 9:
			case 10:
				bonTime = 2;
				break;
			}
			if (bonTime > 0) {
				time.add(bonTime);
				addChild(new TextMoveNode(new GEPoint(-11, -72), "+" + bonTime + "s", matchCol, 18, 0, 0, 55));
			}
			// Only exact answers extend the combo; in full games achievements fire at combos of
			// exactly 5, 10 and 20 and are shown when the Stats setter returns true.
			if (offBy == 0) {
				combo.inc();
				if (fullGame) {
					if (combo.intValue() == 5) {
						if (Stats.inst().setAch_combo5(true)) {
							showAchText();
						}
					}
					if (combo.intValue() == 10) {
						if (Stats.inst().setAch_combo10(true)) {
							showAchText();
						}
					}
					if (combo.intValue() == 20) {
						if (Stats.inst().setAch_combo20(true)) {
							showAchText();
						}
					}
				}
				TextMoveNode cmb = new TextMoveNode(new GEPoint(98, -60), combo, "Combo x{0}", 0xff552299, 14, 0, -1, 14);
				cmb.setBold(true);
				cmb.setRightAlign(true);
				addChild(cmb);
				comboNode.setDisplay(true);
			}

			// Pro games have no level limit. Otherwise reaching STD_LEVELS ends the game with a
			// quarter of the remaining seconds added as points; e.g. 87 seconds left adds 21.
			if (Game.inst().isPro() || level.intValue() < STD_LEVELS) {
				// rocking on... 
				for (int j = 0; j < 6; j++) {
					rackNodes[j].beenPlayed();
				}
				fillRack();
			} else {
				// finished
				score.add(time.intValue() / 4);
				// finish game!
				doEndGame();
				// true marks a completed game, against false when the clock runs out in safeTick.
				Game.inst().setRoot(new OverRoot(score.intValue(), level.intValue(), tick, true));
			}
		} else {
			// A miss resets the combo and multipliers and deals a new rack; level and score are
			// unchanged, and the work results were already discarded above.
			SFXMan.inst().playWrong();
			combo.setRef(0);
			comboNode.setDisplay(false);
			
			// nothing worked so lose the combo
			triWord = false;
			dblWord = false;
			dblWordNode.setDisplay(dblWord);
			triWordNode.setDisplay(triWord);

			// toss the rest of the words
			for (int j = 0; j < 6; j++) {
				rackNodes[j].beenPlayed();
			}
			
			doMessage("Way off!", -65, NOT_COL);

			fillRack();
		}
	}
	
	/**
	 * Adds the message twice at the same point, first in the shadow colour and then in the given
	 * colour, with different motion values.
	 */
	private void doMessage(String text, int startX, int col) {
		TextMoveNode messageNode = new TextMoveNode(new GEPoint(startX, LETTER_WORK_Y + 28), text, SHAD_COL, 37, 0, 0, 30);
		addChild(messageNode);
		messageNode = new TextMoveNode(new GEPoint(startX, LETTER_WORK_Y + 28), text, col, 37, 0, -1, 24);
		addChild(messageNode);
	}

	/**
	 * select number from rack
	 */
	private void doSelectNumber(NumberNode nn) {
		// Tapping the current number deselects it. With no operator or no selection, the tapped
		// number becomes the selection. Otherwise the tap supplies the right operand: the result
		// becomes a new number in the next work slot and both operands are disabled, while a
		// rejected operation only deselects the left operand.
		if (nn.isCurrent()) {
			nn.setCurrent(false);
			currentSelected = null;
		} else if (currentOp == -1 || currentSelected == null) {
			nn.setCurrent(true);
			if (currentSelected != null) {
				currentSelected.setCurrent(false);
			}
			currentSelected = nn;
		} else {
			int val = doSum(currentSelected.getNumber(), currentOp, nn.getNumber());
			// doSum returns -1 for a non-positive subtraction or an inexact division, so only
			// positive results become numbers.
			if (val > 0) {
				// worked so add it
				GEPoint thePt = workPoints[workNodes.size()];

				// The result is a selectable number, so it can be used in further operations or
				// submitted.
				NumberNode nm = new NumberNode(thePt, val);
				nm.addActionListener(new RackNumberListener());

				workNodes.add(nm);
				addChild(nm); 
				currentSelected.setEnabled(false);
				nn.setEnabled(false);
				
				if (fullGame && val > Stats.SILLY_NUM) {
					if (Stats.inst().setAch_sillySum(true)) {
						showAchText();
					}
				}
			} else {
				currentSelected.setCurrent(false);
			}
			currentOp = -1;
			currentSelected = null;
		}

		// Dropping the selection always drops the operator too.
		if (currentSelected == null) {
			currentOp = -1;
		}
		manageButtons();
	}
	
	/**
	 * Returns left op right, or -1 when subtraction would not be positive (5 - 5) or division
	 * leaves a remainder (12 / 5); 12 / 4 gives 3. An unknown op returns 0, which doSelectNumber
	 * also rejects. Stats count only accepted operations in full games.
	 */
	private int doSum(int left, int op, int right) {
		int ret = 0;
		switch (op) {
		case OP_ADD:
			ret = left + right;
			if (fullGame) {
				Stats.inst().incTotal_add();
			}
			break;
		case OP_SUB:
			int val = left - right;
			if (val > 0) {
				ret = val;
				if (fullGame) {
					Stats.inst().incTotal_sub();
				}
			} else {
				ret = -1;
			}
			break;
		case OP_MUL:
			ret = left * right;
			if (fullGame) {
				Stats.inst().incTotal_mul();
			}
			break;
		case OP_DIV:
			if (left % right != 0) {
				ret = -1;
			} else {
				ret = left / right; 
				if (fullGame) {
					Stats.inst().incTotal_div();
				}
			}
			break;
		}
		return ret;
	}
	
	/**
	 * Tapping the chosen operator again cancels it.
	 */
	private void doSelectOp(int op) {
		if (currentOp == op) {
			currentOp = -1;
		} else {
			currentOp = op;
		}
		manageButtons();
	}
	
	/**
	 * Undoes all work in this round: results are discarded and every rack number is re-enabled and
	 * deselected; target, score and solver are untouched.
	 */
	private void doClear() {
		for (NumberNode nn : workNodes) {
			nn.beenPlayed();
		}
		workNodes.clear();
		for (int i = 0; i < 6; i++) {
			rackNodes[i].setCurrent(false);
			rackNodes[i].setEnabled(true);
		}
		currentOp = -1;
		currentSelected = null;
		manageButtons();
	}
	
	private void doCalculate(int[] nums) {
		// With the solver option off (the default is on), no hint is shown and Solve stays
		// disabled.
		if (!Game.inst().getSharedPrefAsBool(OptionsRoot.SOLVER_ON, true)) {
			return;
		}
		showResultCalculating();
		// A solver still running for an earlier rack is told to stop through its run flag before a
		// new one starts.
		if (solving != null) {
			solving.run = false;
		}
		try {
			// The solver gets the rack values, the target and this root; a DIFEV_GEN_RESULT
			// deferred event carrying a Solver.Result is passed to resultIn in safeTick.
			solving = new Solver(nums, currentNumber.intValue(), this);
			Thread t1 = new Thread(solving);
			t1.setPriority(Thread.MIN_PRIORITY);
			t1.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores the delivered result, enables Solve and shows how close the best solution gets.
	 */
	private void resultIn(Solver.Result res) {
		result = res;
		solveButton.setEnabled(true);
		showResultHint();
	}
	
	private void doSolve() {
		// Reveals the solver's answer and freezes the round: solved stops the tick counter, and
		// submit becomes Next Sum, which doSubmit treats as skipping the round.
		solved = true;
		for (int i = 0; i < 6; i++) {
			rackNodes[i].setEnabled(false);
		}
		for (int i = 0; i < 4; i++) {
			opNodes[i].setEnabled(false);
		}
		submitButton.setEnabled(true);
		submitButton.setText(" Next Sum");
		clearButton.setEnabled(false);
		solveButton.setEnabled(false);
		currentSelected = null;
		
		showSolution();
	}
	
	@Override
	public void tick(List<TreeNode> children) {
		// An exception from any frame replaces the screen with an error screen instead of
		// propagating.
		try {
			safeTick(children);
		} catch (Exception e) {
			Game.inst().setRoot(new ErrorRoot("An unexpected error has occured.", e));
		}
	}

	public void safeTick(List<TreeNode> children) {
		// handle events queued by the listeners
		ArrayList<DifferedEvent> differedEvents = getDifferedEvents();
		// Events queued by the listeners are applied here in queue order and then cleared, so
		// button handling happens within the frame loop.
		if (differedEvents != null) {
			for (DifferedEvent de : differedEvents) {
				switch (de.getId()) {
				case GameInteract.DIFEV_SEL_RACK_NUMBER:
					VibrateMan.inst().vibrate(VibrateMan.STD_LEN);
					doSelectNumber((NumberNode)de.getObject());
					break;
				case GameInteract.DIFEV_SEL_SUBMIT:
					VibrateMan.inst().vibrate(VibrateMan.LONG_LEN);
					doSubmit();
					break;
				case GameInteract.DIFEV_SEL_OP:
					VibrateMan.inst().vibrate(VibrateMan.STD_LEN);
					doSelectOp((Integer)de.getObject());
					break;
				case GameInteract.DIFEV_SEL_CLEAR:
					VibrateMan.inst().vibrate(VibrateMan.STD_LEN);
					doClear();
					break;
				case GameInteract.DIFEV_SEL_SOLVE:
					VibrateMan.inst().vibrate(VibrateMan.STD_LEN);
					doSolve();
					break;
				case GameInteract.DIFEV_GEN_RESULT:
					resultIn((Solver.Result)de.getObject());
					break;
				}
			}
			clearDifferedEvents();
		}

		super.tick(children);
		
		// Clock: tick stops while solved, so the countdown pauses. At each multiple of
		// TICK_PER_SEC in a full game one second is removed and tick is bumped again, so a paused
		// counter sitting on a multiple does not remove a second every frame.
		if (!solved) {
			tick++;
		}
		if (fullGame && tick % Const.TICK_PER_SEC == 0) {
			time.sub(1);
			// Running out of time ends the game; pro games first add 5 points per level.
			if (time.intValue() <= 0) {
				// finished
				if (Game.inst().isPro()) {
					score.add(level.intValue() * 5);
				}
				SFXMan.inst().playTimeUp();
				// finish game!
				doEndGame();
				Game.inst().setRoot(new OverRoot(score.intValue(), level.intValue(), tick, false));
			}
			tick++;
		}
	}
	
	public void quitGame() {
		// Zeroing the clock lets the next per-second check in safeTick end the game through the
		// normal time-up path.
		time.setRef(0);
	}
	
	/**
	 * Stops the solver; full games also count the game and save Stats.
	 */
	private void doEndGame() {
		stopThread();
		if (fullGame) {
			Stats.inst().incTotal_games();
			Stats.inst().save();
		}
	}
	
	@Override
	public boolean doBack() {
		// The solver is stopped before leaving by back.
		stopThread();
		Game.getActivity().showInterstitialIfApplicable(false);
		return super.doBack();
	}

	@Override
	public void tearDown() {
		stopThread();
	}

	/**
	 * Signals the solver through its run flag and drops the reference, so a second call does
	 * nothing.
	 */
	public void stopThread() {
		if (solving != null) {
			solving.run = false;
			solving = null;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Listener Classes

	private class RackNumberListener implements ButtonListener {
		public RackNumberListener() {
			// ok
		}
		
		/**
		 * These listeners only queue deferred events carrying the pressed node or operator code;
		 * safeTick performs the action.
		 */
		public void onPress(ButtonEvent evt) {
			addDifferedEvent(new DifferedEvent(GameInteract.DIFEV_SEL_RACK_NUMBER, evt.getSource()));
		}
	}
	
	private class OperationListener implements ButtonListener {
		private int op;
		public OperationListener(int o) {
			op = o;
		}
		
		public void onPress(ButtonEvent evt) {
			// The operator code is boxed because safeTick casts the event object back to Integer.
			addDifferedEvent(new DifferedEvent(GameInteract.DIFEV_SEL_OP, Integer.valueOf(op)));
		}
	}

	private class SubmitWordListener implements ButtonListener {
		public void onPress(ButtonEvent evt) {
			addDifferedEvent(new DifferedEvent(GameInteract.DIFEV_SEL_SUBMIT));
		}
	}

	private class ClearSumListener implements ButtonListener {
		public void onPress(ButtonEvent evt) {
			addDifferedEvent(new DifferedEvent(GameInteract.DIFEV_SEL_CLEAR));
		}
	}
	
	private class SolveSumListener implements ButtonListener {
		public void onPress(ButtonEvent evt) {
			addDifferedEvent(new DifferedEvent(GameInteract.DIFEV_SEL_SOLVE));
		}
	}
	
	private class ExitPracticeListener implements ButtonListener {
		public ExitPracticeListener() {
			// ok
		}
		
		@Override
		public void onPress(ButtonEvent evt) {
			// Leaving practice acts at once instead of queuing an event: it stops the solver and
			// shows the title screen.
			doEndGame();
			Game.inst().setRoot(new TitleRoot());
		}
	}
	
}
