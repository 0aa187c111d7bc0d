/*
 * Renders the game view into an off-screen bitmap with Robolectric's native graphics and checks
 * the pixels that result: how buttons look when enabled, disabled, unselected or held, and whether
 * each screen's background covers the bottom row. The screens covered are the title, the four menu
 * screens, a game in progress, game over and the error screen. Each test starts from the fresh app
 * that Host builds.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.game.ErrorRoot;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest {

	private final Host host = new Host();

	/**
	 * Draws the whole view at its current size, so each call shows the tree as it stood after the
	 * last tick.
	 */
	private Bitmap draw() {
		View view = host.activity().findViewById(R.id.gameview);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour drawn near a button's bottom right corner, clear of its label. */
	private int colourOf(ButtonNode button) {
		GERect r = button.getRect();
		// Units are converted with the same GEPoint.transform that Host.touch uses, so the sample
		// falls two units inside the button's corner.
		return draw().getPixel(GEPoint.transform(r.getRightX() - 2), GEPoint.transform(r.getBottomY() - 2));
	}

	@Test
	public void buttonsShowWhetherTheyAreEnabledSelectedOrPressed() {
		assertEquals(0xffeeeeee, colourOf(host.button("New Game")));
		assertEquals("disabled", 0xff888888, colourOf(host.button("Practice")));

		host.press("Options");
		ButtonNode yes = host.buttons("Yes").get(0), no = host.buttons("No").get(0);
		assertEquals(0xffeeeeee, colourOf(no));
		assertNotEquals("not selected", 0xffeeeeee, colourOf(yes));
		// touch does not run the looper, so the button is still read as held down.
		host.touch(yes);
		assertEquals("pressed: each channel 16 darker", 0xffdedede, colourOf(yes));
	}

	/** Draws the screen and checks that its background covers the view. */
	private void drawsOpaque(String screen) {
		Bitmap bitmap = draw();
		// Samples the middle of the bottom row and shifts the alpha byte down; 0xff means fully
		// opaque.
		assertEquals(screen, 0xff, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1) >>> 24);
	}

	@Test
	public void everyScreenDraws() {
		drawsOpaque("title");
		for (String screen : new String[] {"Hi Scores", "Statistics", "Options", "Help"}) {
			host.press(screen);
			drawsOpaque(screen);
			host.activity().onBackPressed();
		}
		host.newGame();
		host.submitOffBy(0);
		host.run(1000);
		host.press(host.rack()[0]);
		host.press("+");
		host.press(host.rack()[1]);
		drawsOpaque("game");
		host.pick(2);
		host.run(1000);
		drawsOpaque("game over, with the keyboard for a name");
		// Swaps in the error screen directly; the check needs no tick.
		Game.inst().setRoot(new ErrorRoot("An unexpected error has occured.", new IllegalStateException("boom")));
		drawsOpaque("error");
	}
}
