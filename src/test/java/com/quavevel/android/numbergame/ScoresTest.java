/*
 * Exercises the hi-score lists. The tests enter a name at game over and read it back after a fresh
 * start, and upload and refresh through a local ScoreServer that the app reaches as its HTTP
 * proxy. They also page the global list, check that names also in the local list are coloured,
 * check what server failures show, and check the lowest score that may be entered. Local scores
 * are added straight to HiScores, and @After stops the server and clears the proxy properties so
 * later tests see neither.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.ScoresRoot;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.numbergame.game.OverRoot;
import com.quavevel.android.numbergame.game.TitleRoot;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoreboard.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	private final Host host = new Host();
	private HttpServer site = null;

	/** Points the app at the hi-score site's stand-in, running or stopped. */
	private void site(boolean running) throws IOException {
		// Port 0 lets the system pick a free port, which is then set as the JVM-wide HTTP proxy.
		site = ScoreServer.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		// A stopped server leaves the proxy pointing at a closed port, so every request fails.
		if (!running)
			site.stop(0);
	}

	@After
	public void stopSite() {
		// Stays null in tests that never call site.
		if (site != null)
			site.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void addLocal(String name, int score) {
		HiScores.Score s = HiScores.inst().new Score();
		s.name = name;
		s.score = score;
		// Level and tick follow the score; for example, 700 gives level 7 and tick 700.
		s.level = score / 100;
		s.tick = score;
		HiScores.inst().add(s);
	}

	/**
	 * Matches the raw node text, not the formatted text, and returns the colour of the first match
	 * whether or not it is shown.
	 */
	private int colourOf(String text) {
		for (TextNode node : host.nodes(TextNode.class))
			if (node.toString().equals(text))
				return node.getColor();
		throw new AssertionError(text + " not shown");
	}

	@Test
	public void gameOverTakesANameAndContinueStoresTheHiScore() {
		host.newGame();
		host.submitOffBy(0);
		host.pick(2);
		host.run(1000);
		assertTrue(host.root() instanceof OverRoot);
		assertTrue(host.shows("Time up! Enter your name:"));
		// DEL removes the X, which leaves ANN.
		for (String key : new String[] {"A", "N", "X", "DEL", "N"})
			host.press(key);
		assertTrue(host.shows("ANN"));
		host.press("Continue");
		assertTrue(host.root() instanceof TitleRoot);
		assertTrue(host.shows("Hi Score"));
		assertTrue(host.shows("ANN"));
		assertTrue(host.shows("100"));

		// Tears down the first activity; the new Host drops the singletons, so ANN can only come
		// back from the files.
		host.controller.pause().stop().destroy();
		Host again = new Host();
		assertTrue("kept in the app's files", again.shows("ANN"));
	}

	@Test
	public void uploadAndRefreshGoThroughTheSiteAndPageTheGlobalList() throws IOException {
		site(true);
		for (int i = 1; i <= 12; i++)
			addLocal("P" + i, i * 100);
		host.press("Hi Scores");
		assertTrue(host.root() instanceof ScoresRoot);
		assertTrue(host.shows("P12"));
		// Of the twelve entries, 100 to 1200, only the top ten are kept, so P2 is gone.
		assertFalse("ten are kept", host.shows("P2"));

		host.press("Upload");
		assertTrue(host.shows("Scores uploaded."));
		assertEquals(10, host.texts().stream().filter(">"::equals).count());
		// Five lower scores are uploaded on top of the ten, so the global list spans a second
		// page.
		HiScores.inst().clear();
		for (int i = 1; i <= 5; i++)
			addLocal("Q" + i, i * 10);
		host.press("Upload");

		host.press("Global");
		assertTrue(host.shows("Press Refresh to load"));
		host.press("Refresh");
		assertTrue(host.shows("Global scores retrieved."));
		assertTrue(host.shows("P12"));
		// The first page stops at rank 10.
		assertTrue(host.shows("10."));
		assertFalse(host.shows("11."));
		assertEquals("not in the local list", ScoresRoot.COL_TEXT, colourOf("P12"));
		assertFalse(host.button("Prev").isEnabled());

		host.press("Next");
		assertTrue(host.shows("Q5"));
		// The second page runs on to rank 15, the ten first uploads plus the five Q entries.
		assertTrue(host.shows("15."));
		assertEquals("also in the local list", ScoresRoot.COL_GREEN, colourOf("Q5"));
		assertTrue(host.button("Prev").isEnabled());
		host.press("Prev");
		assertTrue(host.shows("P12"));
	}

	@Test
	public void aServerErrorShowsTheErrorLine() throws IOException {
		site(false);
		addLocal("ANN", 500);
		host.press("Hi Scores");
		host.press("Upload");
		assertTrue(host.shows("Server error. Please try again later."));
		// A failed upload leaves the local scores marked as not yet uploaded.
		assertTrue("still to upload", HiScores.inst().isUnsyncedAvailable());
		host.press("Global");
		host.press("Refresh");
		assertTrue(host.shows("Server error. Please try again later."));
	}

	@Test
	public void onlyAScoreAboveTheLowestOfTenIsEntered() {
		for (int i = 1; i <= 10; i++)
			addLocal("P" + i, i * 100);
		assertEquals(100, HiScores.inst().getLowScore());
		// A score equal to the lowest of ten, 100, gets no name entry; 101 does.
		Game.inst().setRoot(new OverRoot(100, 1, 0, false));
		assertFalse(host.shows("Time up! Enter your name:"));
		Game.inst().setRoot(new OverRoot(101, 1, 0, false));
		assertTrue(host.shows("Time up! Enter your name:"));
	}
}
