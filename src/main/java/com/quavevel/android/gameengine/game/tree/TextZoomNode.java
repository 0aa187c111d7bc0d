package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.util.GEPoint;

/** Text that TextRenderer draws at its zoom as the horizontal scale. */
public class TextZoomNode extends TextNode
{
	private final float zoom;

	public TextZoomNode(GEPoint location, Object text, int color, float size, float zoom)
	{
		super(location, text, color, size);

		this.zoom = zoom;
	}

	public float getZoom()
	{
		return zoom;
	}
}
