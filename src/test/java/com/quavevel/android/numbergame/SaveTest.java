/*
 * Checks the save that Back writes when it leaves a game. The title then shows the saved score and
 * time, Resume restores the counters and the rack, and an edited or older save opens the error
 * screen. A finished game leaves no Resume button, and a save that cannot be written is reported
 * once. The tests read and rewrite the file through the activity's readFile and saveFile.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavevel.android.gameengine.game.ErrorRoot;
import com.quavevel.android.numbergame.game.GameRoot;
import com.quavevel.android.numbergame.game.OverRoot;
import com.quavevel.android.numbergame.game.TitleRoot;
import com.quavevel.android.numbergame.game.tree.NumberNode;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	private final Host host = new Host();

	private String saved() throws Exception {
		return host.activity().readFile("savegame.xml");
	}

	/** Leaves for Help and comes back, so that a new title screen reads the saved game. */
	private void reopenTitle() {
		host.press("Help");
		host.activity().onBackPressed();
	}

	@Test
	public void backSavesTheGameAndResumeRestoresIt() throws Exception {
		host.newGame();
		// A single exact submission gives the score 100, level 1 and combo 1 that are checked
		// after Resume.
		host.submitOffBy(0);
		host.run(1000);
		NumberNode[] rack = host.rack();
		int target = host.counter("currentNumber").intValue();
		// Taken after a second of ticks, so this is the time the title must show and Resume must
		// restore.
		int time = host.counter("time").intValue();

		host.activity().onBackPressed();
		assertTrue(host.root() instanceof TitleRoot);
		assertTrue(host.texts().toString(), host.shows("Saved"));
		assertTrue(host.shows("100"));
		assertTrue(host.shows(String.valueOf(time)));

		// touch without run, so the counters are read before a tick can change the time.
		host.touch(host.button("Resume"));
		assertTrue(host.root() instanceof GameRoot);
		assertEquals(target, host.counter("currentNumber").intValue());
		assertEquals(100, host.counter("score").intValue());
		assertEquals(1, host.counter("level").intValue());
		assertEquals(time, host.counter("time").intValue());
		assertEquals(1, host.counter("combo").intValue());
		// All six rack slots must match in both number and on-screen position.
		for (int i = 0; i < 6; i++) {
			assertEquals(rack[i].getNumber(), host.rack()[i].getNumber());
			assertTrue(rack[i].getPoint().equalsLocation(host.rack()[i].getPoint()));
		}
		host.run(100);
		// solverHint waits for the hint to stop reading "Finding"; only after that is Solve
		// expected to be enabled.
		host.solverHint();
		assertTrue("the restored rack is solved again", host.button("Solve").isEnabled());
	}

	@Test
	public void aTamperedOrOldSaveOpensTheErrorScreen() throws Exception {
		host.newGame();
		host.submitOffBy(0);
		host.activity().onBackPressed();
		String xml = saved();

		// Changes nothing but the score value and leaves the k attribute as written; the game
		// still rejects the file.
		host.activity().saveFile("savegame.xml", xml.replace(" score=\"100\"", " score=\"9100\""));
		reopenTitle();
		host.press("Resume");
		assertTrue(host.root() instanceof ErrorRoot);
		assertTrue(host.shows("Game data failed a validity check."));
		host.press("Exit");
		assertTrue(host.root() instanceof TitleRoot);

		// Drops the first k attribute, which makes the file read as coming from an older version.
		host.activity().saveFile("savegame.xml", xml.replaceFirst(" k=\"\\d+\"", ""));
		reopenTitle();
		host.press("Resume");
		assertTrue(host.shows("Game data is from an older version, and is not"));
	}

	@Test
	public void aFinishedGameLeavesNoResumeBehind() {
		host.newGame();
		host.activity().onBackPressed();
		host.press("Resume");
		host.pick(2);
		host.run(1000);
		assertTrue(host.root() instanceof OverRoot);
		host.press("Continue");
		assertTrue(host.root() instanceof TitleRoot);
		assertFalse(host.shows("Resume"));
	}

	@Test
	public void aSaveThatFailsIsReportedOnceOnTheTitle() {
		// A directory made at the save path makes the later write fail.
		assertTrue(new File(host.activity().getFilesDir(), "savegame.xml").mkdirs());
		host.newGame();
		host.activity().onBackPressed();
		assertTrue(host.shows("Error Saving. May need to re-install."));
		reopenTitle();
		// A title built afresh no longer shows the message, so the failure is reported only once.
		assertFalse(host.shows("Error Saving. May need to re-install."));
	}
}
