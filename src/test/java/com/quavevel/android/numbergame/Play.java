package com.quavevel.android.numbergame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: does the host's part. It opens NumberGame on a phone screen, then carries out the
 * steps in the system property play, separated by spaces, writing target/play/NN.png after each:
 * X,Y touches the game view at that pixel; back presses Back; menu:N picks the options menu item
 * with id N; away pauses and resumes the app; wait:S lets S seconds of game time pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	private ActivityController<NumberGame> controller;

	@Test
	public void play() throws Exception {
		controller = Robolectric.buildActivity(NumberGame.class).setup();
		run(200);
		View game = controller.get().findViewById(R.id.gameview);
		int[] at = new int[2];
		game.getLocationInWindow(at);
		System.out.println("game view " + game.getWidth() + "x" + game.getHeight() + " at " + at[0] + "," + at[1] + " in the window");
		File dir = new File("target/play");
		dir.mkdirs();
		screenshot(new File(dir, "00.png"));
		String steps = System.getProperty("play", "").trim();
		int n = 0;
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			n++;
			if (step.equals("back")) {
				controller.get().onBackPressed();
			} else if (step.equals("away")) {
				controller.pause();
				controller.resume();
			} else if (step.startsWith("menu:")) {
				RoboMenu menu = new RoboMenu(controller.get());
				controller.get().onPrepareOptionsMenu(menu);
				MenuItem item = menu.findItem(Integer.parseInt(step.substring(5)));
				System.out.println("  menu has " + menu.size() + " item(s); picked " + (item == null ? "none" : item.getTitle()));
				if (item != null)
					controller.get().onOptionsItemSelected(item);
			} else if (step.startsWith("wait:")) {
				run(Integer.parseInt(step.substring(5)) * 1000);
			} else {
				String[] xy = step.split(",");
				long t = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
				game.dispatchTouchEvent(down);
				MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
				game.dispatchTouchEvent(up);
			}
			run(300);
			File file = new File(dir, String.format("%02d.png", n));
			screenshot(file);
			System.out.println(step + " -> " + file + (controller.get().isFinishing() ? " (the app has left)" : ""));
		}
	}

	/** Lets ms of game time pass, a tick at a time, giving the solver's thread real time too. */
	private void run(int ms) throws InterruptedException {
		for (int i = 0; i < ms; i += 50) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void screenshot(File file) throws Exception {
		View decor = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
