/*
 * Robolectric tests that play the number game through a Host helper, which starts games, presses
 * and touches buttons, runs the clock for a number of milliseconds and reads counters and nodes by
 * name. They cover scoring with double and triple words, combos and time bonuses; the rack and its
 * operators; the free game's end after 32 levels; the clock running out; the solver hint and
 * Solve; pausing through the activity lifecycle; and the sound and vibration options.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.numbergame.game.GameRoot;
import com.quavevel.android.numbergame.game.OverRoot;
import com.quavevel.android.numbergame.game.tree.NumberNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Host host = new Host();

	/**
	 * Reads a named counter held by the game, such as score, time, level, combo or currentNumber.
	 */
	private int count(String name) {
		return host.counter(name).intValue();
	}

	private boolean displayed(String node) {
		return ((TextNode)Host.get(host.root(), node)).isDisplay();
	}

	/** Submits and checks the points and the time bonus it earned. */
	private void submit(int offBy, int points, int bonusSeconds) {
		int score = count("score");
		int time = count("time");
		host.submitOffBy(offBy);
		assertEquals(score + points, count("score"));
		int gained = count("time") - time;
		// The full bonus or one second less both pass, which leaves room for a clock tick during
		// the submit.
		assertTrue("time bonus " + gained, gained == bonusSeconds || gained == bonusSeconds - 1);
	}

	@Test
	public void scoringAnswersPaysCombosDoubleAndTripleScoreAndTime() {
		host.newGame();

		// An exact first answer earns 100 points and 20 seconds and shows the double-score word
		// for the next answer.
		submit(0, 100, 20);
		assertTrue(host.shows("Spot on!"));
		assertEquals(1, count("level"));
		assertTrue(displayed("dblWordNode"));

		// A second exact answer pays 200 + 10, and the triple word replaces the double.
		submit(0, 200 + 10, 20);
		assertTrue(displayed("triWordNode"));
		assertFalse(displayed("dblWordNode"));

		// Three off under triple score pays 40 × 3 + 20 points and 10 seconds, and the triple word
		// goes away.
		submit(3, 40 * 3 + 20, 10);
		assertTrue(host.shows("3 off!"));
		assertFalse(displayed("triWordNode"));
		assertEquals("an inexact answer keeps the combo", 2, count("combo"));

		// Ten off still pays 5 + 20 points and 2 seconds and reaches level 4. At eleven off
		// nothing is earned, the level stays, and the combo drops to 0 and its display is hidden.
		submit(10, 5 + 20, 2);
		assertEquals(4, count("level"));

		submit(11, 0, 0);
		assertTrue(host.shows("Way off!"));
		assertEquals(4, count("level"));
		assertEquals(0, count("combo"));
		assertFalse(displayed("comboNode"));
	}

	@Test
	public void operatorsCombineNumbersAndClearPutsThemBack() {
		// Seeds NumberNode's rand with 7 so the dealt rack is the same on every run.
		Host.set(NumberNode.class, "rand", new Random(7));
		host.newGame();
		NumberNode[] rack = host.rack();
		NumberNode small = rack[0], big = rack[1];
		// Finds the smallest and largest rack numbers, which the next assertion requires to
		// differ.
		for (NumberNode n : rack) {
			if (n.getNumber() < small.getNumber())
				small = n;
			if (n.getNumber() > big.getNumber())
				big = n;
		}
		assertTrue(small.getNumber() < big.getNumber());

		// Small minus big would go below zero, so no result appears, small stays enabled, and the
		// + button is disabled.
		host.press(small);
		host.press("-");
		host.press(big);
		assertEquals("a subtraction below zero is refused", 0, work().size());
		assertTrue(small.isEnabled());
		assertFalse(host.button("+").isEnabled());

		// With small below big the quotient is below 1, so the division is refused.
		host.press(small);
		host.press("/");
		host.press(big);
		assertEquals("an inexact division is refused", 0, work().size());

		// Big times small is accepted: one work number holds the product, and both operands become
		// disabled.
		host.press(big);
		host.press("x");
		host.press(small);
		assertEquals(1, work().size());
		NumberNode product = work().get(0);
		assertEquals(big.getNumber() * small.getNumber(), product.getNumber());
		assertFalse(big.isEnabled());
		assertFalse(small.isEnabled());

		// After Clear and 100 ms of ticks, no work numbers remain and every rack number is enabled
		// again.
		host.press("Clear");
		host.run(100);
		assertEquals(0, work().size());
		for (NumberNode n : host.rack())
			assertTrue(n.isEnabled());

		host.press(big);
		host.press("+");
		host.press(small);
		// The target is set to the sum, so submitting that work number is exact and scores 100.
		host.counter("currentNumber").setRef(big.getNumber() + small.getNumber());
		host.press(work().get(0));
		host.press("Submit Answer");
		assertEquals(100, count("score"));
	}

	/** The results of sums on the screen: numbers that are not in the rack. */
	private List<NumberNode> work() {
		List<NumberNode> work = new ArrayList<NumberNode>(host.nodes(NumberNode.class));
		work.removeAll(Arrays.asList(host.rack()));
		// Exhausted nodes are left out as well, so only live results are counted.
		work.removeIf(NumberNode::isExausted);
		return work;
	}

	@Test
	public void aFreeGameEndsAfter32LevelsWithATimeBonus() {
		host.newGame();
		// From level 31, one exact answer reaches 32 and ends the game, and the over screen shows
		// 100 + 120 / 4 = 130 and the level 32.
		host.counter("level").setRef(31);
		host.counter("time").setRef(100);
		host.submitOffBy(0);
		assertTrue(host.root() instanceof OverRoot);
		assertTrue(host.shows("Complete! Enter your name:"));
		assertTrue(host.shows(String.valueOf(100 + 120 / 4)));
		assertTrue(host.shows("32"));
	}

	@Test
	public void theClockLosesASecondEachSecondAndRunningOutEndsTheGame() {
		host.newGame();
		int time = count("time");
		host.run(10000);
		int lost = time - count("time");
		// Ten seconds of ticks should cost about ten seconds, and the range of 9 to 11 allows for
		// tick timing.
		assertTrue("lost " + lost + " seconds in 10", lost >= 9 && lost <= 11);

		// One second left runs out within 1.1 s. With no score, the over screen does not ask for a
		// name.
		host.counter("time").setRef(1);
		host.run(1100);
		assertTrue(host.root() instanceof OverRoot);
		assertFalse("no score, no name to enter", host.shows("Time up! Enter your name:"));
	}

	@Test
	public void theSolverHintsAndSolveShowsItsFormulaThenNextSumDealsANewSum() throws Exception {
		host.touch(host.button("New Game"));
		assertEquals("Finding best solutions...", host.hint());

		String hint = host.solverHint();
		NumberNode[] rack = host.rack();
		int[] nums = new int[6];
		for (int i = 0; i < 6; i++)
			nums[i] = rack[i].getNumber();
		int target = count("currentNumber");
		// The test runs its own Solver on the same rack and target to get the expected hint: a
		// difference of 0 means perfect, 10 or less means within that difference, and anything
		// more means no solution.
		Solver.Result best = new Solver(nums, target, null).calc(nums, target);
		int diff = Math.abs(best.bestValue - target);
		assertEquals(diff == 0 ? "Perfect solution found" : diff <= 10 ? "Solution found (within " + diff + ")" : "No solution found. Unlucky!", hint);

		// Solve shows the best formula and its value, which SolverTest.eval confirms on the rack,
		// and it disables Clear and the rack.
		host.press("Solve");
		assertEquals(best.bestForm + " = " + best.bestValue, host.hint());
		assertEquals(best.bestValue, SolverTest.eval(best.bestForm, nums));
		assertFalse(host.button("Clear").isEnabled());
		assertFalse(rack[0].isEnabled());
		int time = count("time");
		// While the sum is solved, at most one second leaves the clock in 3 s of ticks.
		host.run(3000);
		assertTrue("the clock stops while solved", time - count("time") <= 1);

		// Next Sum deals a new rack without changing score or level and shows Submit Answer again.
		host.press("Next Sum");
		assertEquals(0, count("score"));
		assertEquals(0, count("level"));
		assertNotSame(rack, host.rack());
		assertTrue(host.button("Submit Answer").isDisplay());
	}

	@Test
	public void pausingTheAppPausesTheGameUntilResumeInTheMenu() {
		host.newGame();
		// Pausing and resuming the activity calls Game.stop and Game.start. stop pauses a game in
		// progress and start does not clear the pause, so the game is still paused after
		// returning.
		host.controller.pause();
		host.controller.resume();
		assertTrue(Game.inst().isPause());
		int time = count("time");
		host.run(3000);
		assertEquals(time, count("time"));
		host.press(host.rack()[0]);
		assertFalse("touches wait for Resume", host.rack()[0].isCurrent());

		// While paused, the menu holds only Resume, as item 3.
		RoboMenu menu = host.menu();
		assertEquals(1, menu.size());
		assertEquals("Resume", menu.findItem(3).getTitle());
		// Resuming lets touches select numbers again and lets the clock run. Quit game, item 2,
		// then ends on the over screen.
		host.pick(3);
		host.press(host.rack()[0]);
		assertTrue(host.rack()[0].isCurrent());
		host.run(2000);
		assertTrue(count("time") < time);

		assertEquals("Quit game", host.menu().findItem(2).getTitle());
		host.pick(2);
		host.run(1000);
		assertTrue(host.root() instanceof OverRoot);
	}

	@Test
	public void soundsAndVibrationFollowTheirOptions() {
		// Vibration is turned on through the shared preference before the game starts.
		Game.inst().setSharedPref("numgame-vibrateFXOn", "true");
		GameRoot game = host.newGame();
		// Reads SFXMan's pool field so the Robolectric shadow can report which sounds were played.
		SoundPool pool = Host.get(SFXMan.inst(), "pool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.deathpie__shuffle));
		Vibrator vibrator = (Vibrator)host.activity().getSystemService(Context.VIBRATOR_SERVICE);

		// Pressing a number vibrates for the standard length. An exact submit vibrates for the
		// long length and plays its sound, and both a far-off answer and the clock running out
		// play their own sounds.
		host.press(host.rack()[0]);
		assertEquals(VibrateMan.STD_LEN, shadowOf(vibrator).getMilliseconds());
		host.counter("currentNumber").setRef(host.rack()[0].getNumber());
		host.press("Submit Answer");
		assertEquals(VibrateMan.LONG_LEN, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.schluppipuppie__kling_01));
		host.submitOffBy(50);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.splashdust__negativebeep));
		host.counter("time").setRef(1);
		host.run(1100);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bottlepop));

		Game.inst().setSharedPref("numgame-vibrateFXOn", "false");
		Game.inst().setSharedPref("numgame-sfxOn", "false");
		// Clears the shadow's record so only sounds played after both options are off are counted.
		shadowOf(pool).clearPlayed();
		host.press("Continue");
		host.newGame();
		ButtonNode number = host.rack()[1];
		host.press(number);
		assertEquals("no vibration", VibrateMan.LONG_LEN, shadowOf(vibrator).getMilliseconds());
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.deathpie__shuffle));
		// With both options off, the new game's opening sound is not played, the last vibration
		// length stays unchanged, and Continue followed by a new game gives a different root.
		assertNotSame(game, host.root());
	}
}
