package com.quavevel.android.gameengine.util;

public class GeomUtil {

	public static final double _PI = Math.PI;  ///< PI
	public static final double _PI2 = Math.PI*2;  ///< 2*PI
	public static final double _PIB2 = Math.PI/2;  ///< PI/2
	public static final double _PI_SQR = _PI*_PI;  ///< PI*PI

	/*****************************************************************
	 * These are calculated once here to improve speed:
	 */
	public static final double _4BPI = 4/_PI;      ///< Pre calculated 4/PI
	public static final double _4BPISQR = 4/_PI_SQR;  ///< Pre calculated 4/(PI*PI)


	public static float distance(GEPoint p1, GEPoint p2) {
		double x = p1.getX()-p2.getX();
		double y = p1.getY()-p2.getY();
		// fsqrt stops once guess squared is within 0.1 of x, so short distances are rough: 0.01
		// returns about 0.26 rather than 0.1.
		return (float)fsqrt(x*x+y*y);
	}
	
   private static final double BOUNDARY = .1;  ///< Boundary for square root calculator
   
   public static double fsqrt(double x) {
      double guess = 1;

      while (true) {
         guess = (guess+x/guess)/2;
         if (Math.abs(guess*guess-x)>BOUNDARY) {
            continue;
         } else {
            return guess;
         }
      }
   }
   
	/**
	 * Fast cosine function.
	 * 
	 * Cosine is cos(x) = sin(x+PI/2), so compute sin(x) instead.
	 * 
	 * @param x Angle in radians.
	 * @return Cosine of x.
	 */
	public static double fcos(double x) {
		// phase shift 90 degrees, or PI/2 in radians
		x += _PIB2;
		if (x>_PI) x -= _PI2;
		return (x<0 ? _4BPI*x+_4BPISQR*x*x : _4BPI*x-_4BPISQR*x*x);
	}
	
	/**
	 * Parabola approximation of sine, exact at 0, plus or minus PI/2 and plus or minus PI. Input
	 * must lie in -PI..PI; fcos stays in range with one wrap after its shift.
	 */
	public static double fsin(double x) {
		return (x<0 ? _4BPI*x+_4BPISQR*x*x : _4BPI*x-_4BPISQR*x*x);
	}
}
