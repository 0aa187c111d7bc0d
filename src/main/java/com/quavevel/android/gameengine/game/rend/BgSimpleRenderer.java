/*
 * Fills the whole canvas with one fixed opaque colour and keeps no cache, so reset has nothing to
 * drop.
 */
package com.quavevel.android.gameengine.game.rend;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A plain dark background. */
public class BgSimpleRenderer implements Rendable {

	private static final int COL_BG = 0xff222233;

	public void draw(Canvas canvas, Paint paint) {
		// drawColor covers the entire canvas and ignores the paint.
		canvas.drawColor(COL_BG);
	}

	public void reset() {
	}
}
