/*
 * Implements a numbered game tile as a square button, 31 units on a side, labelled with its
 * number. It can be written to XML and rebuilt from it. Each tick it glides toward an optional
 * target point, and it records whether it has been played. nextNumbers deals six new tiles at the
 * origin, drawn from three weighted mixes of large and small values.
 */
package com.quavevel.android.numbergame.game.tree;

import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.Util;
import com.quavevel.android.numbergame.game.rend.NumberRenderer;

import java.util.List;
import java.util.Random;

import org.w3c.dom.Node;

public class NumberNode extends ButtonNode
{
	/**
	 * This is the side length of the tile's square rect, used both by the first constructor and by
	 * setPoint.
	 */
	private static final int SIZE = 31;
	/**
	 * A tile moves at most this many units per axis on each tick.
	 */
	private static final int MOVE_SP = 8;
	private static final int FONT_SIZE = 19;
	private static final int COLOUR = 0xff111111;
	/**
	 * Repeated values weight the random pick: 100 is chosen 3 times in 7, 50 2 times in 7, and 25
	 * and 75 once each.
	 */
	private static final int[] BIGS = { 25, 50, 50, 75, 100, 100, 100 };
	/**
	 * These are the six pairs of distinct large values, larger value first, each pair equally
	 * likely.
	 */
	private static final int[][] BIGS2 = { { 100, 75 }, { 100, 50 }, { 100, 25 }, { 75, 50 }, { 75, 25 }, { 50, 25 } };

	private static Random rand = new Random();
	
	/**
	 * A null value means the tile is at rest.
	 */
	private GEPoint moveTo = null;
	private boolean exausted = false;
	private boolean current = false;
	private int number;
		
	public NumberNode(GEPoint p, int number)
	{
		super( new GERect( p.getX(), p.getY(), p.getX() + SIZE, p.getY() + SIZE), Integer.valueOf(number), COLOUR, FONT_SIZE);
		this.number = number;
		setRendable( new NumberRenderer(this));
	}

	/**
	 * This rebuilds a tile from a <number> element made by writeXML; if reading moveTo throws for
	 * any reason, moveTo stays null and the tile starts at rest.
	 */
	public NumberNode( Node n)
	{
		super( n);
		number = Util.getAttrAsInt(n, "number");
		exausted = Util.getAttrAsBool(n, "exausted");
		try {
			moveTo = Util.getAttrAsGEPoint(n, "moveTo");
		}
		catch( Exception e) {}
		setRendable( new NumberRenderer(this));
	}
	
	@Override
	public void writeXML( StringBuffer sb)
	{
		// The tile's own attributes go on the opening tag, and the superclass's output is nested
		// inside the element.
		sb.append( "<number");
			writeXMLAttrs( sb);
		sb.append( ">");
		super.writeXML( sb);
		sb.append( "</number>");
	}

	@Override
	public void writeXMLAttrs( StringBuffer sb)
	{
		Util.writeXMLAttr( sb, "number", number);
		Util.writeXMLAttr( sb, "exausted", exausted);
		// moveTo is written only while the tile is moving, which matches the optional read in the
		// XML constructor.
		if( moveTo != null)
			Util.writeXMLAttr( sb, "moveTo", moveTo);
		super.writeXMLAttrs(sb);
	}

	public int getNumber() {
		return number;
	}
	
	public boolean isCurrent() {
		return current;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	
	@Override
	public String toString()
	{
		return "" + number;
	}
	
	/**
	 * The rect is rebuilt on every move so that the tile's bounds follow its position.
	 */
	public void setPoint( GEPoint p)
	{
		super.setPoint(p);
		// update rect
		setRect( new GERect(p.getX(),p.getY(),p.getX()+SIZE,p.getY()+SIZE));
	}

	/**
	 * This will move the NumberNode to the specified GEPoint.
	 * Note that this is through movement, not directly. So if it's moved to a new GEPoint while
	 * it is currently moving somewhere, it will move there instead. 
	 * 
	 * @param to
	 */
	public void setMoveTo( GEPoint to)
	{
		moveTo = to;
	}

	/**
	 * The flag only ever goes from false to true; nothing here resets it.
	 */
	public void beenPlayed() {
		exausted = true;
	}
	public boolean isExausted() {
		return exausted;
	}

	/**
	 * Each axis steps MOVE_SP toward the target while farther than that, then snaps to it. For
	 * example, x going from 0 to 20 takes 8, 16, then 20; the node stops once both axes match.
	 */
	@Override
	public void tick(List<TreeNode> children)
	{
		super.tick(children);
		
		if( moveTo != null)
		{
			// Move the node towards where it wants to go
			GEPoint pos = new GEPoint( this.getPoint().getX(), this.getPoint().getY());
			if( pos.getX() - moveTo.getX() > MOVE_SP)
				pos.setX( pos.getX() - MOVE_SP);
			else if( pos.getX() - moveTo.getX() < -MOVE_SP)
				pos.setX( pos.getX() + MOVE_SP);
			else
				pos.setX( moveTo.getX());
			if( pos.getY() - moveTo.getY() > MOVE_SP)
				pos.setY( pos.getY() - MOVE_SP);
			else if( pos.getY() - moveTo.getY() < -MOVE_SP)
				pos.setY( pos.getY() + MOVE_SP);
			else
				pos.setY( moveTo.getY());
			setPoint( pos);
			// Stop moving when it gets there
			if( pos.getX() == moveTo.getX() && pos.getY() == moveTo.getY())
				moveTo = null;
		}
	}

	public static NumberNode[] nextNumbers()
	{
		GEPoint zeroPoint = new GEPoint( 0, 0);
		NumberNode[] nodes = new NumberNode[6];
		
		// The draw is uniform in [0,1): below 0.1 (10%) is case 1, below 0.8 (70%) is case 2, and
		// the remaining 20% is case 3.
		double option = rand.nextFloat();
		if( option < 0.1)
		{
			// case 1 - 7+, 5+, 1-10, 1-10, 1-10, 1-10
			nodes[0] = new NumberNode( zeroPoint, rand.nextInt( 3)+7);
			// nextInt(n) gives 0 to n-1, so the first two values here span 7–9 and 5–9, and the
			// rest span 1–10.
			nodes[1] = new NumberNode( zeroPoint, rand.nextInt( 5)+5);
			nodes[2] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[3] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[4] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[5] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
		}
		else if( option < 0.8)
		{
			// case 2 - 1 biggish, 5 smaller
			nodes[0] = new NumberNode( zeroPoint, BIGS[rand.nextInt( BIGS.length)]);
			nodes[1] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[2] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[3] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[4] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[5] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
		}
		else
		{
			// case 3 - 2 biggish, 4 smaller
			final int[] big2 = BIGS2[rand.nextInt( BIGS2.length)];
			// Both values of the chosen large pair are used, with the larger one first.
			nodes[0] = new NumberNode( zeroPoint, big2[0]);
			nodes[1] = new NumberNode( zeroPoint, big2[1]);
			nodes[2] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[3] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[4] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
			nodes[5] = new NumberNode( zeroPoint, rand.nextInt( 10)+1);
		}
		
		// All six tiles start at (0,0), so the caller must position them.
		return nodes;
	}

}
