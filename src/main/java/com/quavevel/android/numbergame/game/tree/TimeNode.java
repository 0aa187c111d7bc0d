/*
 * A physical node that passes a time value and its maximum to a TimeRenderer for drawing. getTime
 * reads the given IntRef on each call rather than storing a number.
 */
package com.quavevel.android.numbergame.game.tree;

import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.IntRef;
import com.quavevel.android.numbergame.game.rend.TimeRenderer;

public class TimeNode extends PhysicalNode
{
	private IntRef time = null;
	private int max = 100;
	
	public TimeNode( GEPoint p, IntRef t, int max)
	{
		super( p);
		time = t;
		this.max = max;
		setRendable( new TimeRenderer( this));
	}

	public int getTime() {
		return time.intValue();
	}

	public int getMax() {
		return max;
	}
}
