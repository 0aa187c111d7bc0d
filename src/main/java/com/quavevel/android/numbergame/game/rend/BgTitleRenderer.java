/*
 * Draws the title-screen background into a cached bitmap on the first draw: a solid fill and a 3
 * by 6 grid of rounded squares, each in one of two shades chosen at random. Later draws only copy
 * the bitmap. reset discards it, so the pattern and its shades are rebuilt on the next draw.
 */
package com.quavevel.android.numbergame.game.rend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavevel.android.gameengine.game.rend.Rendable;
import com.quavevel.android.gameengine.util.GEPoint;

import java.util.Random;

/**
 * Background renderer for the title screen.
 */
public class BgTitleRenderer implements Rendable {
	
	// Colour constants.
	private static final int COL_MAIN = 0xff3388dd;
	private static final int COL_CIRC1 = 0xff3377dd;
	private static final int COL_CIRC2 = 0xff2266dd;
	/**
	 * Null until the first draw and again after reset; a null value triggers the rebuild.
	 */
	private Bitmap buf = null;
	
	/**
	 * Constructor.
	 */
	public BgTitleRenderer() {
	}
	
	@Override
	public void draw(Canvas c, Paint p) {
		
		// Abstracting scalable size to make changes easier.
		int circle_w = GEPoint.getDevXMax() / 40;	// Distance between circles.
		
		int max_x = GEPoint.getDevXMax();
		int max_y = GEPoint.getDevYMax();
		if (buf == null) {
			buf = Bitmap.createBitmap(max_x, max_y, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(buf);
			
			RectF rect;
			p.setStyle(Paint.Style.FILL);
			p.setColor(COL_MAIN);
			canvas.drawRect(0, 0, max_x, max_y, p);
			int circle_count_x = 3;
			int circle_count_y = 6;
			// Three squares plus four gaps of circle_w fill the width. With max_x 600, circle_w is
			// 15 and square_size is 200 - 20 = 180, and 3 × 180 + 4 × 15 = 600.
			float square_size = (max_x / 3f) - ((circle_w * 4) / (float)circle_count_x);
			// The corner radius scales with the device width, giving 15 for a width of 600.
			float r = max_x / 40f;
			Random rand = new Random();
			for (int x=0; x<circle_count_x; ++x) {
				for (int y=0; y<circle_count_y; ++y) {
					float x1 = circle_w + (x * square_size) + (x * circle_w);
					float y1 = circle_w + (y * square_size) + (y * circle_w);
					float x2 = x1 + square_size;
					float y2 = y1 + square_size;
					rect = new RectF(x1, y1, x2, y2);
					// A 0.7 chance of the first shade per square, fixed until the next rebuild.
					if (rand.nextFloat() < 0.7) {
						p.setColor(COL_CIRC1);
					} else {
						p.setColor(COL_CIRC2);
					}
					canvas.drawRoundRect(rect, r, r, p);
				}
			}
		}
		// After a rebuild, the caller's Paint is left in FILL style with the last square's colour
		// set.
		c.drawBitmap(buf, 0, 0, p);
	}
	
	@Override
	public void reset() {
		buf = null;
	}
}
