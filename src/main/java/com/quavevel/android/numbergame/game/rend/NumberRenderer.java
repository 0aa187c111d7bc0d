/*
 * Draws one NumberNode as a square rounded tile: two fill shades, a dark border, and the node's
 * formatted number text. The result is cached in a bitmap as wide as the node's rectangle. The
 * bitmap is rebuilt only when the node's text, feedback, enabled or current state differs from the
 * values recorded at the last build, so an unchanged tile costs a single bitmap copy per frame.
 * The text colour follows the state, and the horizontal text scale shrinks as the number gains
 * digits so it stays inside the tile.
 */
package com.quavevel.android.numbergame.game.rend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavevel.android.gameengine.game.rend.RendererBase;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.numbergame.game.tree.NumberNode;

import java.text.MessageFormat;

/**
 * Number tile renderer.
 */
public class NumberRenderer extends RendererBase {
	
	// Buffer and buffer variables. 
	private Bitmap buf = null;
	/**
	 * Snapshot of the node's state at the last build. It is compared on every draw to decide
	 * whether buf is stale.
	 */
	private boolean wasFeedback = false;
	private boolean wasEnabled = false;
	private boolean wasCurrent = false;
	private String wasTxt = null;
	
	/**
	 * Constructor.
	 */
	public NumberRenderer(TextNode node) {
		super(node);
	}
	
	@Override
	public void draw(Canvas c, Paint p) {
		// The node given to the constructor must be a NumberNode; any other TextNode fails this
		// cast.
		NumberNode node = (NumberNode)super.node;
		// A node without a point draws nothing at all.
		if (node.getPoint() == null) return; // Something wrong.
		// The text size is set on every draw, not only when the bitmap is rebuilt.
		p.setTextSize(GEPoint.scale(node.getSize()));
		if (buf == null 
				|| wasFeedback != node.isFeedback() 
				|| !node.toString().equals(wasTxt)
				|| wasEnabled != node.isEnabled()
				|| wasCurrent != node.isCurrent()) {
			
			// Buffer not initialised, text changed or state changed.
			wasFeedback = node.isFeedback();
			wasTxt = node.toString();
			wasEnabled = node.isEnabled();
			wasCurrent = node.isCurrent();
			float innerWidth = GEPoint.scale(1);
			float borderWidth = GEPoint.scale(2);
			// The bitmap is square, using the rectangle's device width for both sides.
			int width = node.getRect().getDevRightX() - node.getRect().getDevLeftX();
			int CENTERING_MARGIN = (int)GEPoint.scale(3);
			float txtSize = GEPoint.scale(node.getSize());
			buf = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(buf);
			// The incoming stroke width is saved here and restored before the text is drawn,
			// because the border below sets a thicker stroke.
			float txtWidth = p.getStrokeWidth();
			if (node.isFeedback()) {
				// Feedback tiles are drawn through a LightingColorFilter that multiplies each RGB
				// channel by 1 and adds 0x22, brightening every shape. The filter is cleared at
				// the end of the rebuild.
				p.setColorFilter(new LightingColorFilter(0xffffffff, 0x00222222));
			}
			float radius = GEPoint.scale(5.7f);
			float innerRadius = GEPoint.scale(5f);
			RectF r = new RectF(innerWidth, innerWidth, width - innerWidth, width - innerWidth);
			p.setStyle(Paint.Style.FILL);
			p.setColor(0xffffffff);
			canvas.drawRoundRect(r, radius, radius, p);
			// A second fill covers from width / 2 down, so the upper and lower halves of the tile
			// get different shades.
			r = new RectF(innerWidth, width / 2, width - innerWidth, width - innerWidth);
			p.setColor(0xffeeeeee);
			canvas.drawRoundRect(r, radius, radius, p);
			r = new RectF(borderWidth, borderWidth, width - borderWidth, width - borderWidth);
			
			p.setStyle(Paint.Style.STROKE);
			p.setColor(0xff111111);
			p.setStrokeWidth(GEPoint.scale(2.25f));
			canvas.drawRoundRect(r, innerRadius, innerRadius, p);
			p.setColor(node.getColor());
			p.setStrokeWidth(txtWidth);
			p.setTextSize(txtSize);
			p.setStyle(Paint.Style.FILL);
			p.setFakeBoldText(true);
			int xOffset = 0;
			// The disabled check comes first, so a tile that is both disabled and current gets the
			// disabled colour.
			if (!node.isEnabled()) {
				p.setColor(0xff777777);
			} else if (node.isCurrent()) {
				p.setColor(0xff33aa33);
			}
			// The number's size picks the horizontal text scale. For example, 7 gives 1.0 plus an
			// extra 4-unit shift right, 42 gives 0.9, 345 gives 0.6, 5000 gives 0.45, and
			// 1,000,000 or more gives 0.28.
			if (node.getNumber() < 10) {
				p.setTextScaleX(1f);
				xOffset = (int)GEPoint.scale(4);
			} else if (node.getNumber() < 100) {
				p.setTextScaleX(0.9f);
			} else if (node.getNumber() < 1000) {
				p.setTextScaleX(0.6f);
			} else if (node.getNumber() < 10000) {
				p.setTextScaleX(0.45f);
			} else if (node.getNumber() < 100000) {
				p.setTextScaleX(0.37f);
			} else if (node.getNumber() < 1000000) {
				p.setTextScaleX(0.33f);
			} else {
				p.setTextScaleX(0.28f);
			}
			// MessageFormat fills the node's format pattern with its string. The text starts at
			// the margin plus a sixth of the text size, with its baseline one text size below the
			// top margin.
			canvas.drawText(MessageFormat.format(node.getFormat(), node.toString()), xOffset + CENTERING_MARGIN + txtSize / 6f, CENTERING_MARGIN + txtSize, p);
			// Bold, the colour filter and the text scale are reset, so later uses of this Paint do
			// not inherit them.
			p.setFakeBoldText(false);
			p.setColorFilter(null);
			p.setTextScaleX(1);
		}
		// Runs on every draw, including when the cached bitmap is reused.
		p.setColor(0xffffffff); // Revert back to full opaque.
		c.drawBitmap(buf, node.getRect().getDevLeftX(), node.getRect().getDevTopY(), p);
	}
	
	@Override
	public void reset() {
		// Forces a rebuild on the next draw, whatever the node's state.
		buf = null;
	}
}
