package com.quavevel.android.numbergame;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.IntRef;
import com.quavevel.android.numbergame.game.GameRoot;
import com.quavevel.android.numbergame.game.OverRoot;
import com.quavevel.android.numbergame.game.tree.NumberNode;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Test helper: runs NumberGame as the start does, and reads and touches its screens in game units. */
public class Host {

	public final ActivityController<NumberGame> controller;

	/** Starts the app afresh: the singletons that outlive an activity are dropped first. */
	public Host() {
		set(HiScores.class, "inst", null);
		set(Stats.class, "inst", null);
		set(VibrateMan.class, "inst", null);
		set(OverRoot.class, "lastName", "");
		controller = Robolectric.buildActivity(NumberGame.class).setup();
		run(100);
	}

	public NumberGame activity() {
		return controller.get();
	}

	public TreeRoot root() {
		return Game.inst().getRoot();
	}

	/** Lets ms of game time pass, a tick at a time. */
	public void run(int ms) {
		for (int i = 0; i < ms; i += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Touches the game view at a point in game units; the screen has not ticked yet. */
	public void touch(float x, float y) {
		View view = activity().findViewById(R.id.gameview);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, GEPoint.transform(x), GEPoint.transform(y), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, GEPoint.transform(x), GEPoint.transform(y), 0));
	}

	public void touch(ButtonNode button) {
		GERect r = button.getRect();
		touch((r.getX() + r.getRightX()) / 2, (r.getY() + r.getBottomY()) / 2);
	}

	/** Touches a button and lets the screen tick. */
	public void press(String label) {
		press(button(label));
	}

	public void press(ButtonNode button) {
		touch(button);
		run(100);
	}

	/** The first shown button whose label, without its padding, is label. */
	public ButtonNode button(String label) {
		List<ButtonNode> found = buttons(label);
		assertFalse("no button " + label + " in " + texts(), found.isEmpty());
		return found.get(0);
	}

	/** The shown buttons whose label, without its padding, is label, in the screen's order. */
	public List<ButtonNode> buttons(String label) {
		List<ButtonNode> found = new ArrayList<ButtonNode>();
		for (ButtonNode node : nodes(ButtonNode.class))
			if (node.isDisplay() && node.toString().trim().equals(label))
				found.add(node);
		return found;
	}

	/** Every node of the screen of the class, subclasses included, in the order touches test them. */
	@SuppressWarnings("unchecked")
	public <T extends TreeNode> List<T> nodes(Class<T> type) {
		ArrayList<TreeNode> flat = new ArrayList<TreeNode>();
		root().getChildrenFlat(flat);
		List<T> found = new ArrayList<T>();
		for (TreeNode node : flat)
			if (type.isInstance(node))
				found.add((T)node);
		return found;
	}

	/** The text of every shown text node, as it is drawn. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (TextNode node : nodes(TextNode.class))
			if (node.isDisplay())
				texts.add(MessageFormat.format(node.getFormat(), node.toString()).trim());
		return texts;
	}

	public boolean shows(String text) {
		return texts().contains(text);
	}

	/** Presses New Game and lets the rack settle. */
	public GameRoot newGame() {
		press("New Game");
		run(1000);
		return (GameRoot)root();
	}

	public NumberNode[] rack() {
		return get(root(), "rackNodes");
	}

	/** One of the game's counters: currentNumber (the target), score, level, time or combo. */
	public IntRef counter(String name) {
		return get(root(), name);
	}

	/** Sets the target offBy above the first rack number, selects that number and submits it. */
	public void submitOffBy(int offBy) {
		NumberNode number = rack()[0];
		counter("currentNumber").setRef(number.getNumber() + offBy);
		press(number);
		press("Submit Answer");
	}

	/** The game's hint line once the solver has reported, waiting for its thread. */
	public String solverHint() throws InterruptedException {
		for (int i = 0; i < 2000 && hint().startsWith("Finding"); i++) {
			Thread.sleep(10);
			run(50);
		}
		return hint();
	}

	public String hint() {
		return get(root(), "hintNode").toString();
	}

	/** The options menu as the action bar prepares it. */
	public RoboMenu menu() {
		RoboMenu menu = new RoboMenu(activity());
		activity().onPrepareOptionsMenu(menu);
		return menu;
	}

	public void pick(int menuItemId) {
		activity().onOptionsItemSelected(menu().findItem(menuItemId));
		run(100);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			Field f = field(owner, name);
			return (T)f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		for (Class<?> c = owner instanceof Class ? (Class<?>)owner : owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
