/*
 * Draws a ParaNode's text word-wrapped into at most getMaxLines() lines, shrinking the font until
 * the text fits or the node's minimum size is reached. draw() runs calcLines() once, which calls
 * splitLines() repeatedly, then paints the lines into a cached bitmap that later draws reuse. The
 * fields textLines, fontSize, maxLines and overrun carry results between these methods.
 */
package com.quavevel.android.gameengine.game.rend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quavevel.android.gameengine.game.tree.ParaNode;
import com.quavevel.android.gameengine.util.GEPoint;

import java.util.StringTokenizer;

public class ParaRenderer extends RendererBase {

	/**
	 * Built on the first draw that has text and never cleared here, so later draws reuse it
	 * unchanged.
	 */
	private Bitmap buf = null;

	int bufHeight = -1;
	
	private String textBlock = null;
	private String[] textLines = null;
	/**
	 * Text that did not fit in maxLines at the last font size tried, or null when everything fit.
	 */
	private String overrun = null;
	private int fontSize = -1;
	
	private int maxLines;
	private int maxWidth;
	

	public ParaRenderer(ParaNode node) {
		super(node);
	}

	public void draw(Canvas canvas, Paint pa) {
		ParaNode tex = (ParaNode)node;
		if(tex.getPoint() == null)
			return;

		textBlock = tex.getText();
		
		if(textBlock == null || textBlock.length() == 0)
			return;

		if(buf == null)	{
			calcLines(tex);

			// Finally, generate the Bitmap
			buf = Bitmap.createBitmap(maxWidth + 1, (fontSize + 3) * maxLines, Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(buf);
			
	        pa.setColor(tex.getColor());
	        pa.setTextSize(fontSize);
	        pa.setTextAlign(Paint.Align.LEFT);

	        int y = fontSize;
	        for(int i = 0; i < textLines.length; i++)	{
				c.drawText(textLines[i], 0, y, pa);
				y += fontSize + 1;
	        }
	        
		
		}
    
        if(buf != null)	{
			canvas.drawBitmap(buf, tex.getPoint().getDevX(), tex.getPoint().getDevY(), pa);
        }
	}

	private void calcLines(ParaNode tex) {
		maxWidth = (int)GEPoint.scale(tex.getWidth()) - 1;
		maxLines = tex.getMaxLines();
		// Starts one above the scaled maximum because the loop decrements before each try; with
		// maximum 14 and minimum 10 it tries sizes 14 down to 10 at most.
		fontSize = (int)GEPoint.scale(tex.getMaxSize()) + 1;
		int minSize = (int)GEPoint.scale(tex.getMinSize());

		// Find a font size that fits
		do	{
			fontSize--;
			splitLines();
		} while(overrun != null && fontSize > minSize);
	}
	
	private void splitLines()	{
		textLines = new String[maxLines];
		for(int i = 0; i < textLines.length; i++)
			textLines[i] = "";
		overrun = null;
		
		// A word is accepted only if the line stays narrower than maxWidth minus this margin.
		int spaceWidth = (int)GEPoint.scale(3);
		String currToDate = "";
		String currTokens = "";
		int currLine = 0;

		StringTokenizer strtok = new StringTokenizer(textBlock, " ");
		while(strtok.hasMoreTokens() && currLine < textLines.length)	{
			String tok = strtok.nextToken();
			
			if(currTokens.length() > 0)
				currTokens += " ";
			currTokens += tok;
			
			// Greedy wrap: keep the longer candidate while it fits, otherwise emit the last
			// fitting text as a line and start the next line with this word.
			if(getStringWidth(fontSize, currTokens) < maxWidth-spaceWidth)	{
				currToDate = currTokens;
			}
			else	{
				textLines[currLine++] = currToDate;
				currTokens = tok;
				currToDate = tok;
			}
		}
		
		if(currLine < textLines.length)	{
			textLines[currLine++] = currToDate;
		} else	{
			// All lines are used, so the unplaced current words plus every remaining token become
			// the overrun that makes calcLines try a smaller size.
			overrun = currTokens;
			
			while(strtok.hasMoreTokens())	{
				String tok = strtok.nextToken();
			
				if(overrun.length() > 0)
					overrun += " ";
				overrun += tok;
			}
		}
	}
	
	private int getStringWidth(int fntSize, String msg)	{
		// A fresh Paint measures with default settings plus the given size, unaffected by the
		// colour and alignment set on the drawing paint.
		Paint pa = new Paint();
		pa.setTextSize(fntSize);
		
		Rect rc = new Rect();
		pa.getTextBounds(msg, 0, msg.length(), rc);
		return rc.width();
	}
}
