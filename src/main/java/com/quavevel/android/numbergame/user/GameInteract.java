package com.quavevel.android.numbergame.user;

import android.view.MotionEvent;
import android.view.View;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.Interact;
import com.quavevel.android.gameengine.util.GEPoint;

/**
 * Sub class of interact for this game
 *
 */
public class GameInteract extends Interact
{
	public static final int DIFEV_SEL_RACK_NUMBER = 1;
	public static final int DIFEV_SEL_SUBMIT = 2;
	public static final int DIFEV_SEL_OP = 3;
	public static final int DIFEV_SEL_CLEAR = 4;
	public static final int DIFEV_SEL_SOLVE = 5;
	public static final int DIFEV_GEN_RESULT = 6;

	public GameInteract( TreeRoot root) {
		super( root);
	}

	/**
	 * Consumes the event only when a down touch lands on a node. Touches while paused, other
	 * actions and misses all return false.
	 */
	public boolean onTouch( View view, MotionEvent event) {
		// Only do something if we're not on pause
		if( !Game.inst().isPause()) {
			
			if( event.getAction() == MotionEvent.ACTION_DOWN) {
				// We know the x and y, so what to do?
				float x = event.getX();
				float y = event.getY();
				
				// know the width and height of the view
				float size = view.getWidth();
				if( view.getHeight() < size) {
					size = view.getHeight();
				}
				
				// map the touch into node coordinates, centred on the view
				float minusXY = size / 2;
				float unitSize = minusXY / 100;
				float newX = (x - minusXY) / unitSize;
				float newY = (y - minusXY) / unitSize;
				
				// did we touch something?
				PhysicalNode node = root.getChildNodeAt(new GEPoint( newX, newY));
				if( node != null) {
					node.onSelected( event);
					return true;
				}
			}
		}
		return false;
	}
}
