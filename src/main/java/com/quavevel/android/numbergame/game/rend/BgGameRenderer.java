/*
 * Draws the game-screen background into an off-screen bitmap on the first draw, then only copies
 * that bitmap on later calls. The pattern is a solid fill plus a grid of rounded squares, 5 wide
 * and 12 tall, in two randomly chosen shades. Rows 2 and 3 are replaced by two full-width strips.
 * reset drops the bitmap, so the next draw rebuilds it with new random shades.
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
 * Background renderer for game screens.
 */
public class BgGameRenderer implements Rendable {
	
	// Colour constants.
	private static final int COL_MAIN = 0xff7733cc;
	private static final int COL_STRIP = 0xff5533aa;
	private static final int COL_CIRC1 = 0xff6633cc;
	private static final int COL_CIRC2 = 0xff6633bb;
	
	/**
	 * Cached device-sized background; null until the first draw and again after reset.
	 */
	private Bitmap buf = null;
	

	/**
	 * Constructor.
	 */
	public BgGameRenderer() {
	}
	
	@Override
	public void draw(Canvas c, Paint p) {
		
		// Abstracting scalable size to make changes easier.
		int circle_w = GEPoint.getDevXMax() / 60;	// Distance between circles.
		int max_x = GEPoint.getDevXMax();
		int max_y = GEPoint.getDevYMax();
		if (buf == null) {
			buf = Bitmap.createBitmap(max_x, max_y, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(buf);
			RectF rect;
			p.setStyle(Paint.Style.FILL);
			p.setColor(COL_MAIN);
			canvas.drawRect(0, 0, max_x, max_y, p);
			int circle_count_x = 5;
			int circle_count_y = 12;
			// Five squares plus six gaps of circle_w fill the width. With max_x 600, circle_w is
			// 10 and square_size is 120 - 12 = 108, and 5 × 108 + 6 × 10 = 600.
			float square_size = (max_x / 5f) - ((circle_w * 6) / 5f);
			float r = max_x / 45f;
			Random rand = new Random();
			for (int x=0; x<circle_count_x; ++x) {
				for (int y=0; y<circle_count_y; ++y) {
					// Rows 2 and 3 are left for the strips.
					if (!(y == 2 || y == 3)) {
						float x1 = circle_w + (x * square_size) + (x * circle_w);
						float y1 = circle_w + (y * square_size) + (y * circle_w);
						float x2 = x1 + square_size;
						float y2 = y1 + square_size;
						rect = new RectF(x1, y1, x2, y2);
						// Each square gets COL_CIRC1 with probability 0.7, otherwise COL_CIRC2.
						// The choice stays fixed until the bitmap is rebuilt.
						if (rand.nextFloat() < 0.7) {
							p.setColor(COL_CIRC1);
						} else {
							p.setColor(COL_CIRC2);
						}
						canvas.drawRoundRect(rect, r, r, p);
					}
				}
			}
			// Strip tops use the same row formula as the squares with y = 2 and y = 3. The strips
			// therefore cover exactly the skipped rows, leaving the circle_w gap between them in
			// COL_MAIN.
			float stripTop = circle_w + (2 * square_size) + (2 * circle_w);
			float stripBottom = stripTop + square_size;
			p.setColor(COL_STRIP);	
			canvas.drawRect(0, stripTop, max_x, stripBottom, p);
			stripTop = circle_w + (3 * square_size) + (3 * circle_w);
			stripBottom = stripTop + square_size;
			canvas.drawRect(0, stripTop, max_x, stripBottom, p);
		}
		// After a rebuild, the Paint passed in is left in FILL style with COL_STRIP set.
		c.drawBitmap(buf, 0, 0, p);
	}
	
	@Override
	public void reset() {
		buf = null;
	}
}
