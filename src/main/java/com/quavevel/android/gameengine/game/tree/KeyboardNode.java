/*
 * Builds an on-screen keyboard as a subtree. The subtree has a label showing the typed string, a
 * seven-column grid of keys for A–Z, '.' and '-', and a bottom row with DEL and SPACE. Every key's
 * listener edits one shared ObjectRef, and the label is given that same holder as its text, so
 * typing needs no separate label update. PressListener appends its character while the length is
 * below maxLen, and DelListener drops the last character. getText and setText read and replace the
 * shared value.
 */
package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.ObjectRef;

public class KeyboardNode extends PhysicalNode
{
	/**
	 * The same holder the label displays; the key listeners read and overwrite it through the
	 * outer instance.
	 */
	private ObjectRef text = new ObjectRef("");
	private int maxLen = 20;

	public KeyboardNode(GEPoint location, int maxLen)
	{
		super(location);

		this.maxLen = maxLen;
		
		// Columns sit on a 28-unit pitch while each key is 24 wide, which leaves a 4-unit gap.
		// x1..x7 are x, x+28, ..., x+168.
		int buttonWidth = 28;
		
		int x1 = (int) location.getX();
		int x2 = x1 + buttonWidth;
		int x3 = x2 + buttonWidth;
		int x4 = x3 + buttonWidth;
		int x5 = x4 + buttonWidth;
		int x6 = x5 + buttonWidth;
		int x7 = x6 + buttonWidth;
		
		int buttonHeight = 20;

		// Rows start one button height below the location, leaving room for the label; y1..y5 are
		// y+20 to y+100. Each ButtonNode rect is 16 tall (12+4) and starts 9 above its row, so
		// rows 20 apart leave a 4-unit gap.
		int y1 = (int) location.getY() + buttonHeight;
		int y2 = y1 + buttonHeight;
		int y3 = y2 + buttonHeight;
		int y4 = y3 + buttonHeight;
		int y5 = y4 + buttonHeight;

		ButtonNode a = new ButtonNode(new GEPoint(x1, y1), "A", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode b = new ButtonNode(new GEPoint(x2, y1), "B", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode c = new ButtonNode(new GEPoint(x3, y1), "C", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode d = new ButtonNode(new GEPoint(x4, y1), "D", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode e = new ButtonNode(new GEPoint(x5, y1), "E", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode f = new ButtonNode(new GEPoint(x6, y1), "F", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode g = new ButtonNode(new GEPoint(x7, y1), "G", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);

		ButtonNode h = new ButtonNode(new GEPoint(x1, y2), "H", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode i = new ButtonNode(new GEPoint(x2, y2), "I", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode j = new ButtonNode(new GEPoint(x3, y2), "J", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode k = new ButtonNode(new GEPoint(x4, y2), "K", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode l = new ButtonNode(new GEPoint(x5, y2), "L", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode m = new ButtonNode(new GEPoint(x6, y2), "M", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode n = new ButtonNode(new GEPoint(x7, y2), "N", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);

		ButtonNode o = new ButtonNode(new GEPoint(x1, y3), "O", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode p = new ButtonNode(new GEPoint(x2, y3), "P", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode q = new ButtonNode(new GEPoint(x3, y3), "Q", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode r = new ButtonNode(new GEPoint(x4, y3), "R", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode s = new ButtonNode(new GEPoint(x5, y3), "S", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode t = new ButtonNode(new GEPoint(x6, y3), "T", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode u = new ButtonNode(new GEPoint(x7, y3), "U", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);

		ButtonNode v = new ButtonNode(new GEPoint(x1, y4), "V", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode w = new ButtonNode(new GEPoint(x2, y4), "W", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode x = new ButtonNode(new GEPoint(x3, y4), "X", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode y = new ButtonNode(new GEPoint(x4, y4), "Y", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode z = new ButtonNode(new GEPoint(x5, y4), "Z", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode dot = new ButtonNode(new GEPoint(x6, y4), ".", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);
		ButtonNode dash = new ButtonNode(new GEPoint(x7, y4), "-", 0xFFEEEEEE, 12, buttonWidth-4/*24*/);

		// DEL spans columns 1–2 (2·28−4 = 52) and SPACE starts at column 3 spanning three columns
		// (80), so the bottom row is empty at columns 6–7.
		ButtonNode del = new ButtonNode(new GEPoint(x1, y5), "DEL", 0xFFEEEEEE, 12, (buttonWidth*2)-4/*52*/);
		ButtonNode space = new ButtonNode(new GEPoint(x3, y5), "SPACE", 0xFFEEEEEE, 12, (buttonWidth*3)-4/*80*/);

		a.addActionListener(new PressListener("A"));
		b.addActionListener(new PressListener("B"));
		c.addActionListener(new PressListener("C"));
		d.addActionListener(new PressListener("D"));
		e.addActionListener(new PressListener("E"));
		f.addActionListener(new PressListener("F"));
		g.addActionListener(new PressListener("G"));

		h.addActionListener(new PressListener("H"));
		i.addActionListener(new PressListener("I"));
		j.addActionListener(new PressListener("J"));
		k.addActionListener(new PressListener("K"));
		l.addActionListener(new PressListener("L"));
		m.addActionListener(new PressListener("M"));
		n.addActionListener(new PressListener("N"));

		o.addActionListener(new PressListener("O"));
		p.addActionListener(new PressListener("P"));
		q.addActionListener(new PressListener("Q"));
		r.addActionListener(new PressListener("R"));
		s.addActionListener(new PressListener("S"));
		t.addActionListener(new PressListener("T"));
		u.addActionListener(new PressListener("U"));

		v.addActionListener(new PressListener("V"));
		w.addActionListener(new PressListener("W"));
		x.addActionListener(new PressListener("X"));
		y.addActionListener(new PressListener("Y"));
		z.addActionListener(new PressListener("Z"));
		dot.addActionListener(new PressListener("."));
		dash.addActionListener(new PressListener("-"));

		space.addActionListener(new PressListener(" "));

		// DEL gets its own listener, and SPACE appends " ", so neither button's caption is ever
		// typed.
		del.addActionListener(new DelListener());

		// The label shares the keyboard's origin, one row above the first key row, and uses size
		// 16 against the keys' 12.
		addChild(new TextNode(location, text, 0xFFEEEEEE, 16));
		addChild(a);
		addChild(b);
		addChild(c);
		addChild(d);
		addChild(e);
		addChild(f);
		addChild(g);

		addChild(h);
		addChild(i);
		addChild(j);
		addChild(k);
		addChild(l);
		addChild(m);
		addChild(n);

		addChild(o);
		addChild(p);
		addChild(q);
		addChild(r);
		addChild(s);
		addChild(t);
		addChild(u);

		addChild(v);
		addChild(w);
		addChild(x);
		addChild(y);
		addChild(z);
		addChild(dot);
		addChild(dash);

		addChild(del);
		addChild(space);
	}

	public String getText()
	{
		return text.toString();
	}

	public void setText(String text)
	{
		this.text.setRef(text);
	}

	/**
	 * Each instance holds the one string that its key appends.
	 */
	class PressListener implements ButtonListener
	{
		private String cha = null;

		public PressListener(String cha)
		{
			this.cha = cha;
		}

		@Override
		public void onPress(ButtonEvent event)
		{
			String text = KeyboardNode.this.text.toString();

			// At maxLen the press is ignored; with maxLen 20 and 20 characters typed, nothing is
			// added. If maxLen is 0 or less, nothing can be typed at all.
			if(text.length() < maxLen)
				text += cha;

			KeyboardNode.this.text.setRef(text);
		}
	}

	class DelListener implements ButtonListener
	{
		@Override
		public void onPress(ButtonEvent event)
		{
			String text = KeyboardNode.this.text.toString();

			// On an empty string DEL does nothing, which avoids substring(0, -1), a call that
			// throws.
			if(text.length() > 0)
				text = text.substring(0, text.length()-1);

			KeyboardNode.this.text.setRef(text);
		}
	}
}
