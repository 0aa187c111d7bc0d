package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.game.rend.ParaRenderer;
import com.quavevel.android.gameengine.util.GEPoint;

/**
 * A paragraph word-wrapped into a width of at most maxLines lines, at the largest font size from
 * maxSize down to minSize that fits.
 */
public class ParaNode extends PhysicalNode
{
	private final String text;
	private final int color;
	private final float width;
	private final int maxLines;
	private final float maxSize;
	private final float minSize;

	public ParaNode(GEPoint location, String text, int color, float width, int maxLines, float maxSize, float minSize)
	{
		super(location);

		this.text = text;
		this.color = color;
		this.width = width;
		this.maxLines = maxLines;
		this.maxSize = maxSize;
		this.minSize = minSize;

		setRendable(new ParaRenderer(this));
	}

	public String getText()
	{
		return text;
	}

	public int getColor()
	{
		return color;
	}

	public float getWidth()
	{
		return width;
	}

	public int getMaxLines()
	{
		return maxLines;
	}

	public float getMaxSize()
	{
		return maxSize;
	}

	public float getMinSize()
	{
		return minSize;
	}
}
