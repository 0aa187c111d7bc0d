package com.quavevel.android.gameengine.util;

/**
 * A point in game coordinates. Device coordinates come from the shared static scale and
 * translation set by setDevice.
 */
public class GEPoint {

	/** Device resolution, X. */
	private static int MAX_X=-1;
	/** Device resolution, Y. */
	private static int MAX_Y=-1;
	/** Scaling value. */
	protected static float SCALE = 1.0f;
	/** Translation value. */
	protected static int TRANS = 0;

	private float x=0;
	private float y=0;
	/** Device X, for caching only. */
	private int devx=-1;
	/** Device Y, for caching only. */
	private int devy=-1;

	public GEPoint() {
	}
	
	public GEPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Needs "x,y". Without a comma, substring gets -1 and throws, and a bad number throws
	 * NumberFormatException.
	 */
	public GEPoint(String coord) throws IndexOutOfBoundsException {
		int cut = coord.indexOf(",");
		this.x = Float.parseFloat(coord.substring(0, cut));
		this.y = Float.parseFloat(coord.substring(cut+1));
	}
	
	public String toString() {
		return this.x+","+this.y;
	}
	
	/**
	 * Set the dimesions of the display device.  You must, somewhere in
	 * your startup code, call this to set up the scaling and translation
	 * properly.
	 * 
	 * @param max_x
	 * @param max_y
	 */
	public static void setDevice(int max_x, int max_y) {
		// Only a change in width recomputes; a call with the same width keeps the earlier height
		// and scaling. Example: 480x800 gives TRANS 240 and SCALE 2.4, so game -100..100 spans
		// 0..480 on the shorter side.
		if (MAX_X != max_x) {
			MAX_X = max_x;
			MAX_Y = max_y;
			// Translation is the same for both:
			// find the smaller of the x and y sizes
			TRANS = MAX_X;
			if (MAX_Y < TRANS) {
				TRANS = MAX_Y;
			}
			// Move the center to that by dividing by 2
			TRANS = (int)(TRANS/2.0);
			// Scale:
			// Divide device size by our standard size metric
			// We're using max/min of -100,100 as a baseline:
			SCALE = TRANS/100.0f;
		}
	}

	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setX(float x) {
		this.x = x;
		// Invalidate cache
		devx=-1;
	}
	
	public void setY(float y) {
		this.y = y;
		// Invalidate cache
		devy=-1;
	}
	
	/**
	 * Get x coordinate in device space.  Use this when
	 * drawing to the screen, otherwise you'll get negative 
	 * coordinates and other bad things.
	 * 
	 * @return x in device coords
	 */
	public int getDevX() {
	    // -1 marks the cache as empty, so a real result of -1 is simply recomputed on each call.
	    if (devx == -1) {
	        devx = GEPoint.transform(this.x);
	    }
		return devx;
	}

	/**
	 * Get y coordinate in device space.  Use this when
	 * drawing to the screen, otherwise you'll get negative 
	 * coordinates and other bad things.
	 * 
	 * @return y in device coords
	 */
	public int getDevY() {
        if (devy == -1) {
            devy = GEPoint.transform(this.y);
        }
		return devy;
	}
	
	public static float scale(float x) {
		return (x*SCALE);
	}

    public static float getScaleFactor() {
        return SCALE;
    }
    
    /** Linearly transform a value in game coords to a value in device coords. **/
    public static int transform(float coord) {
        // The product is truncated toward zero before TRANS is added; with SCALE 2.4 and TRANS
        // 240, 10 gives 264.
        return ((int)(coord*SCALE))+TRANS; 
    }

	public static int getDevXMax() {
		return MAX_X;
	}

	public static int getDevYMax() {
		return MAX_Y;
	}
	
	public static float getDevRatio() {
		// This is float division, so a zero width yields infinity or NaN instead of throwing.
		return (float)MAX_Y/MAX_X;
	}
	
    /** Check if the point is equal in our cooridante system to the passed
     *  point in (x,y).  All this method does is cast to an integer and see
     *  if we have are on the same coordinate. 
     * @param p GEPoint to check.
     * @return true if equal, false if otherwise. 
     */
    public boolean equalsLocation(GEPoint p) {
        // Casting truncates toward zero, so 0.9 and -0.9 both land on 0 and compare equal.
        return ((int)this.getX() == (int)p.getX()) 
            && ((int)this.getY() == (int)p.getY());
    }
}
