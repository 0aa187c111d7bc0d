package com.quavevel.android.gameengine.game.rend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;

import java.text.MessageFormat;

/**
 * Draws a button: its rect in its background colour and its label inside, from the rect's left
 * edge with the baseline one text size below its top. A pressed button's background has
 * HIGHLIGHT_COLADD added to each channel; a disabled button is grey, and one that is not selected in
 * its group shows a faded background.
 */
public class ButtonRenderer extends RendererBase {

	public static int HIGHLIGHT_COLADD = 32;

	private static final int COL_DISABLED_BG = 0xff888888;
	private static final int COL_DISABLED_FG = 0xffbbbbbb;
	private static final int UNSELECTED_ALPHA = 0x55000000;
	private static final float MARGIN = 2;

	public ButtonRenderer(ButtonNode node) {
		super(node);
	}

	@Override
	public void draw(Canvas canvas, Paint pa) {
		ButtonNode but = (ButtonNode)node;
		if (!but.isDisplay())
			return;
		GERect rect = but.getRect();

		int bg = but.getBGColour();
		int fg = but.getColor();
		if (!but.isEnabled()) {
			bg = COL_DISABLED_BG;
			fg = COL_DISABLED_FG;
		} else if (!but.isSelected()) {
			bg = (bg & 0x00ffffff) | UNSELECTED_ALPHA;
		} else if (but.isFeedback() && !but.isNoBGHighlight()) {
			bg = addToChannels(bg, HIGHLIGHT_COLADD);
		}
		pa.setStyle(Paint.Style.FILL);
		pa.setColor(bg);
		canvas.drawRect(rect.getDevLeftX(), rect.getDevTopY(), rect.getDevRightX(), rect.getDevBottomY(), pa);

		pa.setColor(fg);
		pa.setTextSize(GEPoint.scale(but.getSize()));
		pa.setFakeBoldText(but.getBold());
		canvas.drawText(MessageFormat.format(but.getFormat(), but.toString()),
				GEPoint.transform(rect.getX() + MARGIN + but.getXOffset()),
				GEPoint.transform(rect.getY() + but.getSize() + but.getYOffset()), pa);
		pa.setFakeBoldText(false);
	}

	private static int addToChannels(int colour, int add) {
		int result = colour & 0xff000000;
		for (int shift = 0; shift < 24; shift += 8) {
			int channel = Math.max(0, Math.min(255, ((colour >> shift) & 0xff) + add));
			result |= channel << shift;
		}
		return result;
	}
}
