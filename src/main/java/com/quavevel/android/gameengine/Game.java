package com.quavevel.android.gameengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.quavevel.android.gameengine.game.tree.SaveStateAware;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.Util;

import org.w3c.dom.Node;

/**
 * A running game: the current screen (its root), the tick loop that drives it, preferences and
 * the saved game. The last one constructed is the one inst() returns.
 */
public abstract class Game {

	private static final String SAVE_FILE = "savegame.xml";
	/** Play areas shorter than this many times their width are short screens. */
	private static final float SHORT_SCREEN_RATIO = 1.5f;

	private static Game inst = null;

	private final String id;
	private final GameEngineActivity activity;
	private final int tickMillis;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TreeRoot root = null;
	private boolean debug = false;
	private boolean pause = false;
	private boolean running = false;
	private Exception lastIgnoredException = null;

	private final Runnable ticker = new Runnable() {
		public void run() {
			if (!running)
				return;
			tick();
			handler.postDelayed(this, tickMillis);
		}
	};

	public Game(String id, GameEngineActivity activity, int ticksPerSecond) {
		this.id = id;
		this.activity = activity;
		this.tickMillis = 1000 / ticksPerSecond;
		inst = this;
	}

	public static Game inst() {
		return inst;
	}

	public static GameEngineActivity getActivity() {
		return inst.activity;
	}

	public String getId() {
		return id;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** Sets the screen to the title. */
	public abstract void setTitleRoot();

	public TreeRoot getRoot() {
		return root;
	}

	/**
	 * Tears the old screen down. A game left for any screen but the title (where Back takes a saved
	 * game) has ended, so its saved game is deleted.
	 */
	public void setRoot(TreeRoot newRoot) {
		if (root != null) {
			root.tearDown();
			if (root instanceof SaveStateAware && !newRoot.isTitle())
				activity.deleteFile(SAVE_FILE);
		}
		if (debug)
			Log.d("Game", "root " + newRoot.getClass().getSimpleName());
		root = newRoot;
		pause = false;
	}

	/** One tick: the screen ticks unless paused, then the view redraws. */
	void tick() {
		TreeRoot r = root;
		if (!pause)
			r.tick(r.getChildren());
		GameEngineView view = activity.getGameView();
		if (view != null)
			view.invalidate();
	}

	void start() {
		if (running)
			return;
		running = true;
		handler.postDelayed(ticker, tickMillis);
	}

	/** Stops the tick loop, saves the game and pauses a game in progress. */
	void stop() {
		running = false;
		handler.removeCallbacks(ticker);
		saveState();
		if (root instanceof SaveStateAware)
			pause = true;
	}

	public boolean isPause() {
		return pause;
	}

	public void togglePause() {
		pause = !pause;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** Back: the screen's own handling first, then the title leaves the app and others save and go to the title. */
	void doBack() {
		if (root.doBack())
			return;
		if (root.isTitle()) {
			activity.finish();
			return;
		}
		saveState();
		setTitleRoot();
	}

	public String getSharedPref(String key, String def) {
		return activity.getPrefs().getString(key, def);
	}

	public void setSharedPref(String key, String value) {
		activity.getPrefs().edit().putString(key, value).apply();
	}

	public boolean getSharedPrefAsBool(String key, boolean def) {
		return Boolean.parseBoolean(getSharedPref(key, Boolean.toString(def)));
	}

	/** Writes the screen's XML to the saved game when it is a SaveStateAware one and wrote any. */
	public void saveState() {
		if (!(root instanceof SaveStateAware))
			return;
		StringBuffer sb = new StringBuffer();
		root.writeXML(sb);
		if (sb.length() == 0)
			return;
		try {
			activity.saveFile(SAVE_FILE, sb.toString());
		} catch (Exception e) {
			lastIgnoredException = e;
		}
	}

	/** The saved game's top element, or null when there is none. */
	public Node loadState() {
		try {
			return Util.toDocument(activity.readFile(SAVE_FILE)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	public Exception getLastIgnoredException() {
		return lastIgnoredException;
	}

	public void setLastIgnoredException(Exception e) {
		lastIgnoredException = e;
	}

	/** The view's height in game units. */
	public int getPlayAreaLength() {
		return (int)(GEPoint.getDevYMax() / GEPoint.getScaleFactor());
	}

	public boolean isDeviceShortScreen() {
		return GEPoint.getDevRatio() < SHORT_SCREEN_RATIO;
	}

	/** The Pro check. This is the free build: nothing makes it true. */
	public boolean isPro() {
		return false;
	}
}
