/*
 * Axis-aligned rectangle that reuses GEPoint's x and y as its left and top edges and adds a right
 * and a bottom edge. It converts to RectF for overlap tests, reads and writes the four edges as
 * comma-separated text, and maps each edge to device pixels through GEPoint's shared SCALE and
 * TRANS.
 */
package com.quavevel.android.gameengine.util;

import android.graphics.RectF;

import java.util.StringTokenizer;

public class GERect extends GEPoint {

	private float rightx=0;
	private float bottomy=0;
	
	public GERect() {
		super();
	}
	
	public GERect(float lx, float ty, float rx, float by) {
		super(lx, ty);
		rightx = rx;
		bottomy = by;
	}

	/**
	 * Expects left, top, right and bottom as comma-separated numbers, the form toString writes;
	 * fewer than four tokens throw NoSuchElementException, and extra tokens are ignored.
	 */
	public GERect(String coords) {
		super();
		StringTokenizer t = new StringTokenizer(coords, ",");
		float lx = Float.parseFloat(t.nextToken());
		float ty = Float.parseFloat(t.nextToken());
		this.setX(lx);
		this.setY(ty);
		this.rightx = Float.parseFloat(t.nextToken());
		this.bottomy = Float.parseFloat(t.nextToken());
	}

	public RectF toRectF() {
		return new RectF(this.getX(), this.getY(), rightx, bottomy);
	}
	
	public float getRightX() {
		return rightx;
	}
	
	public void setRightX(float rightx) {
		this.rightx = rightx;
	}
	
	public float getBottomY() {
		return bottomy;
	}
	
	public void setBottomY(float bottomy) {
		this.bottomy = bottomy;
	}
	/**
	 * Does this rectangle insersect the passed one?
	 * Passed null yields false (intersection) result.
	 * 
	 * @param two Second rectangle.
	 * @return true if these two rectangles overlap.
	 */
	public boolean intersect(GERect two) {
		if (two==null) {
			return false;
		}
		// RectF.intersect overwrites the rectangle it is called on, so it runs on a fresh copy and
		// this object keeps its edges; rectangles that only share an edge do not count as
		// overlapping.
		RectF r = this.toRectF();
        return r.intersect(two.toRectF());
	}
	
	public String toString() {
		return this.getX()+","+this.getY()+","+rightx+","+bottomy;
	}
	
	public GEPoint getTopLeftPoint() {
		return new GEPoint(this.getX(),this.getY());
	}
	
	public int getDevLeftX() {
		return super.getDevX();
	}

	public int getDevTopY() {
		return super.getDevY();
	}
	
	public int getDevRightX() {
		// Computed on every call, unlike the cached left edge; on a 480x800 device TRANS is 240
		// and SCALE is 2.4, so rightx 50 gives 360.
		return (int)(this.rightx*GEPoint.SCALE+GEPoint.TRANS);
	}

	public int getDevBottomY() {
		return (int)(this.bottomy*GEPoint.SCALE+GEPoint.TRANS);
	}

	public float getWidth() {
		return Math.abs(this.getX()-rightx);
	}
	
	public float getHeight() {
		return Math.abs(this.getY()-bottomy);
	}
}
