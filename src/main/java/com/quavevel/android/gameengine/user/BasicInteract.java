package com.quavevel.android.gameengine.user;

import android.view.MotionEvent;
import android.view.View;

import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.util.GEPoint;

/**
 * Touch handler of the menu screens: a down touch selects the node under it, found in game units
 * (the view's shorter side spans -100 to 100).
 */
public class BasicInteract extends Interact {

	public BasicInteract(TreeRoot root) {
		super(root);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;
		float unit = Math.min(view.getWidth(), view.getHeight()) / 200f;
		PhysicalNode node = root.getChildNodeAt(new GEPoint(event.getX() / unit - 100, event.getY() / unit - 100));
		if (node == null)
			return false;
		node.onSelected(event);
		return true;
	}
}
