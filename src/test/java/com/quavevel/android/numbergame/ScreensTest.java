/*
 * Walks the title's side screens and checks what they show and what they change. Statistics pages
 * from achievements to totals, and Options choices survive a reopen and act on the next game's
 * targets, solver and Solve button. The clear actions reach the saved statistics and hi scores,
 * Help pages through to About, and the ad format switches between banner and interstitial views.
 * Stats and HiScores are reloaded by dropping their singletons through Host, so the values are
 * read back from the app's files.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bravanor.play.ads.AdManager;
import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.HiScores;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.numbergame.game.GameRoot;

import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Host host = new Host();

	/**
	 * Returns the text drawn just after label, which is its value column. If label is absent,
	 * indexOf gives -1, so the first text is returned instead of an error.
	 */
	private static String after(List<String> texts, String label) {
		return texts.get(texts.indexOf(label) + 1);
	}

	@Test
	public void statisticsShowAchievementsThenTotals() {
		host.newGame();
		int number = host.rack()[0].getNumber();
		host.submitOffBy(0);
		host.pick(2);
		host.run(1000);
		host.press("Continue");
		// Set directly, so the achievements page has exactly one star to look for.
		Stats.inst().setAch_combo5(true);

		host.press("Statistics");
		List<String> texts = host.texts();
		assertTrue(texts.contains("Achievements"));
		// The star is drawn as the text just before the achievement's name.
		assertEquals("an earned achievement has a star", "*", texts.get(texts.indexOf("Combo x5") - 1));
		assertNotEquals("*", texts.get(texts.indexOf("Combo x10") - 1));
		assertFalse(host.button("Prev").isEnabled());

		host.press("Next");
		texts = host.texts();
		assertTrue(texts.contains("Statistics"));
		assertEquals("1", after(texts, "Games played:"));
		assertEquals("1", after(texts, "Perfect sums:"));
		assertEquals("1", after(texts, "Scoring sums:"));
		// submitOffBy(0) makes the target equal to the first rack number, so that number is the
		// whole sum.
		assertEquals(String.valueOf(number), after(texts, "Total sum:"));
		assertFalse(host.button("Next").isEnabled());
		host.press("Prev");
		assertTrue(host.shows("Achievements"));
	}

	@Test
	public void optionsArePersistedAndActedOn() {
		host.press("Options");
		// Buttons come in screen order, so index 0 to 3 are the rows named in the comment below.
		List<ButtonNode> yes = host.buttons("Yes"), no = host.buttons("No");
		// vibrate off, sound on, solver on and the standard range by default
		assertTrue(no.get(0).isSelected() && yes.get(1).isSelected() && yes.get(2).isSelected() && no.get(3).isSelected());
		assertFalse(yes.get(0).isSelected());
		host.press(yes.get(0));
		host.press(no.get(1));
		host.press(no.get(2));
		host.press(yes.get(3));
		assertFalse(no.get(0).isSelected());

		// Leaving and reopening rebuilds the screen, so the selections must come from the stored
		// preferences.
		host.activity().onBackPressed();
		host.press("Options");
		yes = host.buttons("Yes");
		no = host.buttons("No");
		assertTrue(yes.get(0).isSelected() && no.get(1).isSelected() && no.get(2).isSelected() && yes.get(3).isSelected());
		assertFalse(no.get(0).isSelected() || yes.get(1).isSelected() || yes.get(2).isSelected() || no.get(3).isSelected());
		// The preference is stored as the string "true".
		assertEquals("true", Game.inst().getSharedPref("numgame-vibrateFXOn", null));

		host.activity().onBackPressed();
		GameRoot game = host.newGame();
		// A seeded Random makes the twenty targets repeatable.
		Host.set(game, "rand", new Random(5));
		assertNull("no solver, no hint", Host.get(game, "hintNode"));
		boolean extended = false;
		for (int i = 0; i < 20; i++) {
			host.press(host.rack()[0]);
			host.press("Submit Answer");
			host.run(1000);
			int target = host.counter("currentNumber").intValue();
			// With the extended range, each target falls in 11 to 1999; at least one outside 101
			// to 999 shows the range was used.
			assertTrue(target >= 11 && target <= 1999);
			extended |= target < 101 || target > 999;
		}
		assertTrue(extended);
		// With the solver off, Solve stays disabled.
		assertFalse(host.button("Solve").isEnabled());
	}

	private static boolean[] achievements() {
		Stats s = Stats.inst();
		return new boolean[] {s.isAch_addMaster(), s.isAch_subMaster(), s.isAch_mulMaster(), s.isAch_divMaster(),
				s.isAch_perfectMaster(), s.isAch_gamesMaster(), s.isAch_sillySum(), s.isAch_combo5(), s.isAch_combo10(),
				s.isAch_combo20()};
	}

	/** Drops the statistics in memory, so the next use reads them from the app's files. */
	private static void reload() {
		Host.set(Stats.class, "inst", null);
	}

	@Test
	public void clearStatisticsClearsEveryAchievementAndTotal() {
		Stats s = Stats.inst();
		// The loop runs from 0 to 5000 inclusive, giving 5001 of each operation, 1001 games and
		// 501 perfects.
		for (int i = 0; i <= 5000; i++) {
			s.incTotal_add();
			s.incTotal_sub();
			s.incTotal_mul();
			s.incTotal_div();
			if (i <= 1000)
				s.incTotal_games();
			if (i <= 500)
				s.incTotal_perfects();
		}
		s.incTotal_matches();
		s.incTotal_sum(Stats.SILLY_NUM);
		s.setAch_sillySum(true);
		s.setAch_combo5(true);
		s.setAch_combo10(true);
		s.setAch_combo20(true);
		// Saved and then reloaded, so each achievement is checked as read back from the file.
		s.save();
		reload();
		for (boolean earned : achievements())
			assertTrue("read back from the file", earned);

		host.press("Options");
		host.press("Clear Statistics");
		// The reload after Clear Statistics shows that the cleared state reached the file as well
		// as memory.
		reload();
		for (boolean earned : achievements())
			assertFalse(earned);
		s = Stats.inst();
		long[] totals = {s.getTotal_games(), s.getTotal_perfects(), s.getTotal_matches(), s.getTotal_sum(),
				s.getTotal_add(), s.getTotal_sub(), s.getTotal_mul(), s.getTotal_div()};
		for (long total : totals)
			assertEquals(0, total);
	}

	@Test
	public void clearHiScoresEmptiesTheSavedList() {
		HiScores.Score score = HiScores.inst().new Score();
		score.name = "ANN";
		score.score = 100;
		HiScores.inst().add(score);
		host.press("Options");
		host.press("Clear Hi Score List");
		// Dropping the singleton makes size() read the list from the saved file.
		Host.set(HiScores.class, "inst", null);
		assertEquals(0, HiScores.inst().size());
	}

	@Test
	public void helpHasFivePagesThenTheAboutPage() {
		host.press("Help");
		String[] headings = {"How to play", "Scoring", "Time", "Solve", "Options"};
		assertFalse(host.button("Prev").isEnabled());
		for (String heading : headings) {
			// Each help page's heading is its first text.
			assertEquals(heading, host.texts().get(0));
			host.press("Next");
		}
		assertTrue(host.shows("About"));
		assertTrue(host.shows("v1.0 (build 1)"));
		host.press("Google Play");
		// Robolectric records the started activity instead of launching it, so its data URI can be
		// compared.
		assertEquals("market://search?q=pub:Alex+Example+%7C+Example+Games+Ltd",
				shadowOf(host.activity()).getNextStartedActivity().getDataString());
		host.press("Prev");
		assertEquals("Options", host.texts().get(0));
	}

	private int visibility(int id) {
		return host.activity().findViewById(id).getVisibility();
	}

	private int interstitialsShown() {
		// Counts log lines under the InterstitialAd tag, one for each interstitial shown.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	@Test
	public void theAdFormatSwitchesBetweenBannerAndInterstitials() {
		assertEquals("the first title shows one", 1, interstitialsShown());
		assertEquals(View.GONE, visibility(R.id.adview));
		assertEquals(View.GONE, visibility(R.id.fakeadview));

		host.press("Options");
		host.press("Banner");
		assertEquals(View.VISIBLE, visibility(R.id.adview));
		assertEquals(View.GONE, visibility(R.id.fakeadview));
		AdManager ads = Host.get(host.activity(), "adManager");
		// Reports a load failure straight to the ad manager, which is fetched by reflection from
		// the activity.
		ads.onAdFailedToLoad(0);
		assertEquals("the fake ad stands in", View.VISIBLE, visibility(R.id.fakeadview));
		assertEquals(View.GONE, visibility(R.id.adview));

		host.press("Interstitial");
		assertEquals(View.GONE, visibility(R.id.adview));
		assertEquals(View.GONE, visibility(R.id.fakeadview));
		host.activity().onBackPressed();
		host.newGame();
		host.pick(2);
		host.run(1100);
		// Only game over adds a second interstitial to the one logged for the first title.
		assertEquals("and one at game over", 2, interstitialsShown());
	}
}
