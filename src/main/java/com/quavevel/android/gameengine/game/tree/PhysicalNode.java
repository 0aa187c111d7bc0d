package com.quavevel.android.gameengine.game.tree;

import android.view.MotionEvent;

import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.Util;

import org.w3c.dom.Node;

/**
 * A node at a point of the play area, or at none for a plain group of nodes. A hidden node draws
 * nothing and takes no touch.
 */
public class PhysicalNode extends TreeNode
{
	private GEPoint point = null;
	private boolean display = true;

	public PhysicalNode()
	{
		super();
	}

	public PhysicalNode(GEPoint point)
	{
		this();

		this.point = point;
	}

	public PhysicalNode(Node node)
	{
		super(node);

		this.point = Util.getAttrAsGEPoint(node, "point");
		this.display = Util.getAttrAsBool(node, "display");
	}

	@Override
	public void writeXMLAttrs(StringBuffer sb)
	{
		Util.writeXMLAttr(sb, "point", point);
		Util.writeXMLAttr(sb, "display", display);

		super.writeXMLAttrs(sb);
	}

	public GEPoint getPoint()
	{
		return point;
	}

	public void setPoint(GEPoint point)
	{
		this.point = point;
	}

	public boolean isDisplay()
	{
		return display;
	}

	public void setDisplay(boolean display)
	{
		this.display = display;
	}

	/** Only a subclass that knows its area can contain a point. */
	public boolean contains(GEPoint point)
	{
		return false;
	}

	public boolean isSelectable()
	{
		return display;
	}

	public void onSelected(MotionEvent event)
	{
	}
}
