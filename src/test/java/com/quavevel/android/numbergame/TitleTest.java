/*
 * Robolectric tests of the title screen, driven through Host. They check what a fresh start shows
 * and that Store starts a market intent. They also check that Back returns to the title from each
 * screen, and that a further Back finishes the activity.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.numbergame.game.TitleRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	@Test
	public void startOpensOnTheTitleWithVersionTipAndProNag() {
		Host host = new Host();
		assertTrue(host.root() instanceof TitleRoot);
		assertTrue(host.texts().toString(), host.shows("Number Game"));
		assertTrue(host.shows("v1.0"));
		assertTrue(host.shows("TIP:"));
		assertTrue(host.shows("Go Pro for Practice mode"));
		// A fresh start has neither a saved game nor a score, so neither Resume nor Hi Score may
		// appear.
		assertFalse("no saved game, no Resume", host.shows("Resume"));
		assertFalse("no hi score yet", host.shows("Hi Score"));
		assertFalse("Practice is Pro only", host.button("Practice").isEnabled());

		host.press("Store");
		// Returns the intent that pressing Store started, whose data string must be the market
		// link.
		Intent store = shadowOf(host.activity()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.android.numbergamepro", store.getDataString());
	}

	@Test
	public void backGoesToTheTitleFromEveryScreenAndLeavesTheAppFromIt() {
		Host host = new Host();
		// New Game comes last, so the game it starts is the one Back leaves, which makes Resume
		// appear.
		for (String screen : new String[] {"Hi Scores", "Statistics", "Options", "Help", "New Game"}) {
			host.press(screen);
			assertFalse(host.root() instanceof TitleRoot);
			host.activity().onBackPressed();
			assertTrue(screen, host.root() instanceof TitleRoot);
		}
		assertTrue("a game left by Back is saved", host.shows("Resume"));
		// Back from the other screens never finished the activity; only Back on the title does.
		assertFalse(host.activity().isFinishing());
		host.activity().onBackPressed();
		assertTrue(host.activity().isFinishing());
	}
}
