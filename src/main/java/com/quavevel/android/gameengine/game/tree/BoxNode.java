/*
 * Draws a rectangle of fixed size and colour from the node's top-left point. The renderer reads
 * the node's point and display flag on every draw, so moving or hiding the node moves or hides the
 * box without any other update.
 */
package com.quavevel.android.gameengine.game.tree;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavevel.android.gameengine.game.rend.RendererBase;
import com.quavevel.android.gameengine.util.GEPoint;

/** A filled rectangle, with rounded corners when the radius is above 0. */
public class BoxNode extends PhysicalNode
{
	private final float width;
	private final float height;
	private final int colour;
	private final float radius;

	public BoxNode(GEPoint topLeft, float width, float height, int colour, float radius)
	{
		super(topLeft);

		this.width = width;
		this.height = height;
		this.colour = colour;
		this.radius = radius;

		setRendable(new RendererBase(this) {
			@Override
			public void draw(Canvas canvas, Paint pa) {
				if (!isDisplay())
					return;
				GEPoint p = getPoint();
				// Left and top are the point's device coordinates. Right and bottom add width and
				// height in game units before transforming, so a point x of 10 with a width of 20
				// gives a right edge of transform(30).
				RectF r = new RectF(p.getDevX(), p.getDevY(), GEPoint.transform(p.getX() + BoxNode.this.width), GEPoint.transform(p.getY() + BoxNode.this.height));
				pa.setStyle(Paint.Style.FILL);
				pa.setColor(colour);
				// A radius of 0 or below draws square corners.
				if (radius > 0)
					canvas.drawRoundRect(r, GEPoint.scale(radius), GEPoint.scale(radius), pa);
				else
					canvas.drawRect(r, pa);
			}
		});
	}
}
