/*
 * Draws a TimeNode's time bar into a cached bitmap that is rebuilt only when the node's time value
 * changes. The filled length is proportional to time over max. Its colour steps down as the time
 * falls, and near the end the bar flashes on even values and gets thinner. A fixed rounded outline
 * is drawn over the fill.
 */
package com.quavevel.android.numbergame.game.rend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavevel.android.gameengine.game.rend.RendererBase;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.numbergame.game.tree.TimeNode;

/**
 * Game time renderer.
 */
public class TimeRenderer extends RendererBase {
	
	// Stores last time for buffer comparison.
	private int wasTime = 0;
	/**
	 * Cached bar image; null before the first draw and after reset, which forces a rebuild
	 * regardless of wasTime.
	 */
	private Bitmap buf = null;
	/**
	 * Constructor.
	 */
	public TimeRenderer(TimeNode node) {
		super(node);
	}
	
	@Override
	public void draw(Canvas c, Paint p) {

		TimeNode node = (TimeNode)super.node;
		if (node.getPoint() == null) return; // Something went wrong.
		// If time changes update buffer.
		if (buf == null || wasTime != node.getTime()) {
			wasTime = node.getTime();
			int border = (int)GEPoint.scale(1);
			int border2 = border * 2;
			int totalWidth = (int)GEPoint.scale(195);
			int totalHeight = (int)GEPoint.scale(12);
			int barInset = 0; 
			// The fill width is time / max of the full width plus 3 scaled units, clamped to
			// totalWidth. For example, time 30 with max 60 gives half the width plus 3.
			int timeWidth = (int)(((float)node.getTime() / node.getMax()) * totalWidth) + (int)GEPoint.scale(3);
			if (timeWidth > totalWidth) {
				timeWidth = totalWidth;
			}
			buf = Bitmap.createBitmap(totalWidth + border2, totalHeight + border2, Bitmap.Config.ARGB_4444);
			Canvas bufCanvas = new Canvas(buf);
			// Values above 40 use one colour, 21 to 40 a second, and 20 or below a third. Below
			// 12, even values switch to a pale colour so the bar flashes as the time ticks. Below
			// 7, the bar is also inset 1.6 units at top and bottom.
			if (wasTime > 40) {
				p.setColor(0xff22ee22);
			} else if (wasTime > 20) {
				p.setColor(0xffeecc22);
			} else { 
				p.setColor(0xffee2222);
				if (wasTime < 12 && wasTime % 2 == 0) {
					p.setColor(0xffffeeee);
				}
				if (wasTime < 7) {
					barInset = (int)GEPoint.scale(1.6f);
				}
			}
			// At 1 or below, no fill is drawn and only the outline remains.
			if (wasTime > 1) {
				RectF r1 = new RectF(border, border + barInset, timeWidth - border, totalHeight - barInset - border);
				p.setStyle(Paint.Style.FILL);
				bufCanvas.drawRoundRect(r1, GEPoint.scale(8), GEPoint.scale(7), p);
			}
			// The highlight line is drawn only for values above 8, so it disappears during most of
			// the flashing phase.
			if (wasTime > 8) {
				// Highlight line along the top of the bar.
				float timeLineX = GEPoint.scale(3.6f);
				p.setColor(0xccffffff);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(GEPoint.scale(1));
				float y = border + timeLineX;
				bufCanvas.drawLine(y, y, border + timeWidth - timeLineX, y, p);
			}
			float stroke = GEPoint.scale(2);
			RectF r2 = new RectF(border * 2, border * 2, totalWidth - border * 2, totalHeight - border * 2);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(0xff111111);
			p.setStrokeWidth(stroke);
			bufCanvas.drawRoundRect(r2, GEPoint.scale(4), GEPoint.scale(4), p);
		}
		// The bitmap is drawn at the node's point in device coordinates.
		c.drawBitmap(buf, node.getPoint().getDevX(), node.getPoint().getDevY(), p);
	}
	
	
	@Override
	public void reset() {
		buf = null;
	}
}
