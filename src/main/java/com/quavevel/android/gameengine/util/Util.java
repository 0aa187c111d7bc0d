package com.quavevel.android.gameengine.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers for saved state. Each getAttrAs... reads back what writeXMLAttr wrote and throws when
 * the attribute is missing or malformed, so callers can catch that and keep their defaults.
 */
public class Util {

	/** Appends name="value" with the value's text escaped; a null value writes nothing. */
	public static void writeXMLAttr(StringBuffer sb, String name, Object value) {
		if (value == null) {
			return;
		}
		String text = value.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append(' ').append(name).append("=\"").append(text).append('"');
	}

	public static Document toDocument(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The attribute's text, or null when the node has no such attribute. */
	public static String getAttr(Node node, String name) {
		Node attr = node.getAttributes().getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}

	public static int getAttrAsInt(Node node, String name) {
		return Integer.parseInt(getAttr(node, name));
	}

	public static long getAttrAsLong(Node node, String name) {
		return Long.parseLong(getAttr(node, name));
	}

	public static float getAttrAsFloat(Node node, String name) {
		return Float.parseFloat(getAttr(node, name));
	}

	public static boolean getAttrAsBool(Node node, String name) {
		String value = getAttr(node, name);
		if ("true".equals(value) || "false".equals(value)) {
			return Boolean.parseBoolean(value);
		}
		throw new IllegalArgumentException(name + "=" + value);
	}

	public static IntRef getAttrAsIntRef(Node node, String name) {
		return new IntRef(getAttrAsInt(node, name));
	}

	public static GEPoint getAttrAsGEPoint(Node node, String name) {
		return new GEPoint(getAttr(node, name));
	}

	public static GERect getAttrAsGERect(Node node, String name) {
		return new GERect(getAttr(node, name));
	}
}
