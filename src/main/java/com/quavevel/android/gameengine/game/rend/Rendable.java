package com.quavevel.android.gameengine.game.rend;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Something that draws itself; reset() drops whatever it has cached. */
public interface Rendable {
	void draw(Canvas canvas, Paint paint);

	void reset();
}
