/*
 * Holds a positioned piece of text and its display settings for TextRenderer. The settings are
 * colour, size, bold, the second colour scolor, horizontal scale, right alignment, darkenOnExaust
 * and a format string. Every location-based constructor chains into the seven-argument one, which
 * installs the TextRenderer; those without a format use "{0}". The Node constructor and
 * writeXMLAttrs use the same attribute names, so the node can be saved and reloaded.
 */
package com.quavevel.android.gameengine.game.tree;

import android.graphics.Color;

import com.quavevel.android.gameengine.game.rend.TextRenderer;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.Util;

import org.w3c.dom.Node;

public class TextNode extends PhysicalNode
{
	/**
	 * Typed as Object so callers can pass a mutable holder that changes what toString returns, as
	 * KeyboardNode does.
	 */
	private Object text;
	private int color;
	private float size;
	private boolean bold;

	private int scolor = Color.WHITE;
	private float scaleX = 1.0f;
	private boolean darkenOnExaust = true;
	private boolean rightAlign = false;
	
	/**
	 * Protected, so subclasses can read the format directly.
	 */
	protected String format = null;

	public TextNode(GEPoint location, Object text, String format, int color, float size, boolean bold, int scolor)
	{
		super(location);

		this.text = text;
		this.color = color;
		this.scolor = scolor;
		this.size = size;
		this.format = format;
		this.bold = bold;

		setRendable(new TextRenderer(this));
	}

	public TextNode(GEPoint location, Object text, String format, int color, float size, boolean bold)
	{
		this(location, text, format, color, size, bold, Color.WHITE);
	}

	public TextNode(GEPoint location, Object text, int color, float size, boolean bold, int scolor)
	{
		this(location, text, "{0}", color, size, bold, scolor);
	}

	public TextNode(GEPoint location, Object text, int color, float size, boolean bold)
	{
		this(location, text, "{0}", color, size, bold);
	}

	public TextNode(GEPoint location, Object text, String format, int color, float size)
	{
		this(location, text, format, color, size, false);
	}

	public TextNode(GEPoint location, Object text, int color, float size)
	{
		this(location, text, "{0}", color, size);
	}

	public TextNode(Node node)
	{
		super(node);

		// The required attributes are read without a guard, so an exception from Util here escapes
		// the constructor.
		this.text = Util.getAttr(node, "text");
		this.color = Util.getAttrAsInt(node, "color");
		this.size = Util.getAttrAsFloat(node, "size");
		this.format = Util.getAttr(node, "format");
		this.bold = Util.getAttrAsBool(node, "bold");

		// The four optional attributes share one try block. If reading scaleX throws,
		// darkenOnExaust, scolor and rightAlign also keep their defaults even when present.
		try
		{
			this.scaleX = Util.getAttrAsFloat(node, "scaleX");
			this.darkenOnExaust = Util.getAttrAsBool(node, "darkenOnExaust");
			this.scolor = Util.getAttrAsInt(node, "scolor");
			this.rightAlign = Util.getAttrAsBool(node, "rightAlign");
		}
		catch (Exception e)
		{
			// attributes may be missing; keep the defaults
		}

		// The super constructor is PhysicalNode's, so this is where the node gets its text
		// renderer.
		setRendable(new TextRenderer(this));
	}

	@Override
	public void writeXMLAttrs(StringBuffer sb)
	{
		Util.writeXMLAttr(sb, "text", text);
		Util.writeXMLAttr(sb, "color", color);
		Util.writeXMLAttr(sb, "scolor", scolor);
		Util.writeXMLAttr(sb, "size", size);
		Util.writeXMLAttr(sb, "format", format);
		Util.writeXMLAttr(sb, "bold", bold);
		Util.writeXMLAttr(sb, "scaleX", scaleX);
		Util.writeXMLAttr(sb, "darkenOnExaust", darkenOnExaust);
		Util.writeXMLAttr(sb, "rightAlign", rightAlign);

		// This node's attributes are written before those of the superclass.
		super.writeXMLAttrs(sb);
	}

	Object getText()
	{
		return text;
	}

	public void setText(Object text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		// Null text gives an empty string rather than "null".
		return text==null?"":text.toString();
	}

	public boolean getBold()
	{
		return bold;
	}

	public void setBold(boolean bold)
	{
		this.bold = bold;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public int getScolor()
	{
		return scolor;
	}

	public void setScolor(int scolor)
	{
		this.scolor = scolor;
	}

	public boolean isRightAlign()
	{
		return rightAlign;
	}

	public void setRightAlign(boolean rightAlign)
	{
		this.rightAlign = rightAlign;
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}
	
	public float getScaleX()
	{
		return scaleX;
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public boolean isDarkenOnExaust()
	{
		return darkenOnExaust;
	}

	public void setDarkenOnExaust(boolean darkenOnExaust)
	{
		this.darkenOnExaust = darkenOnExaust;
	}
	
}
