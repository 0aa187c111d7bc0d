package com.quavevel.android.gameengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.util.GEPoint;

/** Draws the game's current screen and hands it the touches. Its size sets the game's scale. */
public class GameEngineView extends View {

	private final Paint paint = new Paint();
	private Game game = null;

	public GameEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setGame(Game game) {
		this.game = game;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		GEPoint.setDevice(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (game == null)
			return;
		TreeRoot root = game.getRoot();
		// Renderers leave their colour on the shared paint; each frame starts opaque.
		paint.reset();
		paint.setAntiAlias(true);
		if (root.getBgRendable() != null)
			root.getBgRendable().draw(canvas, paint);
		if (root.isRendable())
			root.getRendable().draw(canvas, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (game == null || game.getRoot().getInteract() == null)
			return false;
		return game.getRoot().getInteract().onTouch(this, event);
	}
}
