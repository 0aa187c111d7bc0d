/*
 * Moves a text node by a fixed step on each tick and counts down its lifetime. Once the count
 * reaches zero the node reports itself exhausted.
 */
package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.util.GEPoint;

import java.util.List;

/**
 * Text that moves (dx, dy) game units a tick and is exhausted after the given number of ticks.
 */
public class TextMoveNode extends TextNode
{
	private final float dx;
	private final float dy;
	private int ticksLeft;

	public TextMoveNode(GEPoint location, Object text, String format, int color, float size, float dx, float dy, int ticks)
	{
		super(location, text, format, color, size);

		this.dx = dx;
		this.dy = dy;
		this.ticksLeft = ticks;
	}

	public TextMoveNode(GEPoint location, Object text, int color, float size, float dx, float dy, int ticks)
	{
		this(location, text, "{0}", color, size, dx, dy, ticks);
	}

	@Override
	public void tick(List<TreeNode> children)
	{
		super.tick(children);

		// Builds a new GEPoint instead of changing the old one, so a step of (1,-1) from (0,0)
		// gives (1,-1).
		setPoint(new GEPoint(getPoint().getX() + dx, getPoint().getY() + dy));
		ticksLeft--;
	}

	@Override
	public boolean isExausted()
	{
		// A tick count of 0 or less at construction makes the node exhausted from the start.
		return ticksLeft <= 0;
	}

	@Override
	public int timeToExausted()
	{
		return ticksLeft;
	}
}
