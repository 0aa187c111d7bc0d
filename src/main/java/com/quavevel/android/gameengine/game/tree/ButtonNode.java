/*
 * Turns a text node into a pressable button with a touch rectangle, a background colour drawn by
 * ButtonRenderer, and enabled and selected state. The rectangle can be derived from a location,
 * text size and width, passed in directly, or read from an XML node together with the other state.
 * writeXMLAttrs writes the same attributes back before the text attributes. onSelected clears the
 * button's group, selects the button, notifies its one listener and records the time that
 * isFeedback measures from.
 */
package com.quavevel.android.gameengine.game.tree;

import android.graphics.Color;
import android.view.MotionEvent;

import com.quavevel.android.gameengine.game.rend.ButtonRenderer;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonGroup;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.Util;

import java.util.List;

import org.w3c.dom.Node;

public class ButtonNode extends TextNode
{
	private GERect rect = null;
	private int bgColour = Color.DKGRAY;
	private boolean enabled = true;

	private boolean noBGHighlight = false;
	private boolean selected = true;
	private ButtonGroup group;
	private ButtonListener listener;

	/**
	 * Time in milliseconds of the last accepted press; 0 until the first press.
	 */
	private long feedback = 0;

	private float yOffset = 0.0f;
	private float xOffset = 0.0f;

	public ButtonNode(GEPoint location, Object text, int colour, int bgColour, float textSize, int buttonWidth)
	{
		this(location, text, colour, textSize, buttonWidth);
		// setBGColour also resets the renderer, so it has to run after the delegated constructor
		// has installed ButtonRenderer.
		setBGColour(bgColour);
	}

	public ButtonNode(GEPoint location, Object text, int colour, float textSize, float buttonWidth)
	{
		super(location, text, colour, textSize);

		// The rectangle starts 9 units above the location and is textSize+4 tall. For example,
		// location (10,50), size 12 and width 24 give left 10, top 41, right 34, bottom 57.
		rect = new GERect(location.getX(), location.getY()-9, location.getX()+buttonWidth, location.getY()+textSize+4-9);

		// The super constructor installs a TextRenderer, and this line replaces it so the node is
		// drawn as a button.
		setRendable(new ButtonRenderer(this));
	}

	public ButtonNode(GERect buttonRect, Object text, int colour, int bgColour, float textSize)
	{
		this(buttonRect, text, colour, textSize);
		setBGColour(bgColour);
	}

	public ButtonNode(GERect buttonRect, Object text, int colour, float textSize)
	{
		super(buttonRect.getTopLeftPoint(), text, colour, textSize);

		this.rect = buttonRect;

		setRendable(new ButtonRenderer(this));
	}

	public ButtonNode(Node node)
	{
		super(node);

		// Unlike the offsets below, these reads have no try/catch, so any exception from Util
		// escapes the constructor.
		this.rect = Util.getAttrAsGERect(node, "rect");
		this.bgColour = Util.getAttrAsInt(node, "bgColour");
		this.enabled = Util.getAttrAsBool(node, "enabled");
		this.selected = Util.getAttrAsBool(node, "selected");
		this.feedback = Util.getAttrAsLong(node, "feedback");

		try
		{
			// Each offset has its own try block, so a failed yOffset read does not stop xOffset
			// from loading.
			this.yOffset = Util.getAttrAsFloat(node, "yOffset");
		}
		catch (Exception e)
		{
			// attribute may be missing; keep the default
		}

		try
		{
			this.xOffset = Util.getAttrAsFloat(node, "xOffset");
		}
		catch (Exception e)
		{
			// attribute may be missing; keep the default
		}

		setRendable(new ButtonRenderer(this));
	}

	@Override
	public void writeXMLAttrs(StringBuffer sb)
	{
		// These names match the ones the Node constructor reads, so the node can be reloaded.
		// noBGHighlight is not written, so it reloads as false.
		Util.writeXMLAttr(sb, "rect", rect);
		Util.writeXMLAttr(sb, "bgColour", bgColour);
		Util.writeXMLAttr(sb, "enabled", enabled);
		Util.writeXMLAttr(sb, "selected", selected);
		Util.writeXMLAttr(sb, "feedback", feedback);

		Util.writeXMLAttr(sb, "yOffset", yOffset);
		Util.writeXMLAttr(sb, "xOffset", xOffset);

		super.writeXMLAttrs(sb);
	}

	public GERect getRect()
	{
		return rect;
	}

	public void setRect(GERect rect)
	{
		this.rect = rect;
	}
	
	public int getBGColour()
	{
		return bgColour;
	}

	public void setBGColour(int bgColour)
	{
		this.bgColour = bgColour;
		getRendable().reset();
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setButtonGroup(ButtonGroup group)
	{
		this.group = group;
	}

	public boolean isFeedback()
	{
		// True for 400 ms after the last press; a press at t=1000 gives true up to t=1399.
		return (System.currentTimeMillis()-feedback)<400;
	}

	public boolean isNoBGHighlight()
	{
		return noBGHighlight;
	}

	public void setNoBGHighlight(boolean noBGHighlight)
	{
		this.noBGHighlight = noBGHighlight;
	}

	public float getYOffset()
	{
		return yOffset;
	}

	public void setYOffset(float yOffset)
	{
		this.yOffset = yOffset;
	}

	public float getXOffset()
	{
		return xOffset;
	}

	public void setXOffset(float xOffset)
	{
		this.xOffset = xOffset;
	}

	@Override
	public boolean contains(GEPoint point)
	{
		// Compares in device coordinates with inclusive edges, so a point exactly on the right or
		// bottom edge counts as inside.
		if(point.getDevX() < rect.getDevLeftX())
			return false;
		else if(point.getDevX() > rect.getDevRightX())
			return false;
		else if(point.getDevY() < rect.getDevTopY())
			return false;
		else if(point.getDevY() > rect.getDevBottomY())
			return false;

		return true;
	}

	@Override
	public void onSelected(MotionEvent event)
	{
		// A disabled button leaves its selection, listener and feedback time untouched.
		if(!enabled)
			return;
		
		// Only one button of the same group can be selected
		if(group != null)
			group.unselect();
		
		// Selecting after group.unselect() keeps this button selected even if the group clears all
		// its members.
		setSelected(true);

		if(listener != null)
		{
			ButtonEvent ev = new ButtonEvent(this);
			listener.onPress(ev);
		}

		feedback = System.currentTimeMillis();
	}
	
	/**
	 * Only one listener is held, so a second call replaces the first.
	 */
	public void addActionListener(ButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void tick(List<TreeNode> children)
	{
		super.tick(children);
	}
}
