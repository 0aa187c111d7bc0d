/*
 * Renders one TextNode or TextZoomNode as a single line into a cached bitmap, then draws that
 * bitmap so the text baseline lands on the node's point. The bitmap is rebuilt only when the
 * formatted text, the size or the zoom differs from the last build, as tracked in txt, wasSize and
 * wasZoom. Text settings go on the shared Paint and are reset afterwards, while the final draw
 * uses its own Paint for the optional darkening.
 */
package com.quavevel.android.gameengine.game.rend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TextZoomNode;
import com.quavevel.android.gameengine.util.GEPoint;

import java.text.MessageFormat;

public class TextRenderer extends RendererBase {
	private Bitmap buf = null;
	private String txt = null;

	int bufHeight = -1;
	int baseline = -1;
	float wasSize = 0;
	float wasZoom = 1;

	public TextRenderer(TextNode node) {
		super(node);
	}

	
	public void draw(Canvas canvas, Paint pa) {
		TextNode tex = (TextNode)node;
		if(tex.getPoint() == null)
			return;
		
		if(!tex.isDisplay())
			return;

		//
		// Format and validate
		//
		String text = MessageFormat.format(tex.getFormat(), tex.toString());
		if(text == null || text.length() == 0)
			return;
		
		//
		// Zoom ?
		//
		boolean doing_zoom = false;
		float zoom = 1;
		if(tex instanceof TextZoomNode)	{
			doing_zoom = true;
			zoom = ((TextZoomNode)tex).getZoom();
		}

		//
		// Really set the text and zoom
		//
		if(this.txt == null || !this.txt.equals(text)
				|| wasSize != tex.getSize()
				|| zoom != wasZoom
		) {
			this.txt = text;
			buf = null;
			wasSize = tex.getSize();
			// For a zoom node wasZoom records the zoom; otherwise it records the horizontal text
			// scale, which also widens the bitmap.
			if(doing_zoom)
				wasZoom = zoom;
			else 
				wasZoom = tex.getScaleX();
			bufHeight = -1;
		}

		//
		// What size ?
		//
		if(bufHeight == -1)	{
			// Twice the scaled size, with the baseline in the middle; a scaled size of 16 gives a
			// 32 pixel bitmap with its baseline at 16, leaving room above and below the baseline.
			bufHeight = (int) GEPoint.scale(tex.getSize()) <<1;
			baseline = bufHeight >>1;
		}
		
		//
		// The text does not exist yet
		//
		if(buf == null)	{
			// Width estimates one scaled size per character, times the scale; 5 characters at
			// scaled size 16 and scale 1 give 80 pixels.
			buf = Bitmap.createBitmap((int)(((int)(GEPoint.scale(tex.getSize()) * text.length())) * wasZoom), bufHeight, Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(buf);
		
		
		
	        pa.setTextSize(GEPoint.scale(tex.getSize()));
	        if(doing_zoom)
	        	pa.setTextScaleX(zoom);
	        else 
	        	pa.setTextScaleX(tex.getScaleX());
	        
	        pa.setStrokeWidth(1);
	        pa.setStyle(Paint.Style.FILL);
	        pa.setColorFilter(null);

	        if(tex.getBold())
		        pa.setFakeBoldText(true);
	        else
		        pa.setFakeBoldText(false);
	        pa.setTextAlign(Paint.Align.LEFT);
	
	        // Right aligned text is drawn from the right edge of the bitmap
	        int rightAlignAdj = 0;
	        if(tex.isRightAlign())	{
	        	rightAlignAdj = buf.getWidth(); 
	        	pa.setTextAlign(Paint.Align.RIGHT);
	        }
	        
	        // Shadow
	        if(tex.getScolor() != -1)	{
	        	// The shadow is drawn first, one scaled unit right and down, so the main text
	        	// covers it.
	        	float dropd = GEPoint.scale(1);
		        pa.setColor(tex.getScolor());
		        
				c.drawText(this.txt, rightAlignAdj + dropd, baseline + dropd, pa);
	        }
	        
			// Draw
	        pa.setColor(tex.getColor());
			c.drawText(this.txt, rightAlignAdj, baseline, pa);
	        
			//
			// Reset state
			//
			pa.setTextScaleX(1.0f);
			pa.setFakeBoldText(false);
			pa.setTextAlign(Paint.Align.LEFT);
		}
    
		// A separate Paint keeps the darkening filter off the shared Paint.
		Paint paint = new Paint();
		
		// exausted ?
		if(tex.timeToExausted() <= 1 && tex.isDarkenOnExaust())	{
			// Multiplies each colour channel by 0x88/0xff, about 53 percent, once timeToExausted()
			// is 1 or less.
			paint.setColorFilter(new LightingColorFilter(0xff888888, 0x000000));
		}
		
		// now at is, go for it.
        if(buf != null)	{
        	if(tex.isRightAlign())	{
    			// A right-aligned bitmap ends at the point; both branches subtract baseline so the
    			// text baseline, not the bitmap top, sits at the point's y.
    			canvas.drawBitmap(buf, tex.getPoint().getDevX() - buf.getWidth(), tex.getPoint().getDevY() - baseline, paint);
        	} else	{
    			canvas.drawBitmap(buf, tex.getPoint().getDevX(), tex.getPoint().getDevY() - baseline, paint);
        	}
        }
	}
}
