/*
 * Base listener for touch and key events that keeps a TreeRoot for subclasses; both callbacks here
 * return false, so every event counts as unhandled and the view keeps its default handling.
 */
package com.quavevel.android.gameengine.user;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavevel.android.gameengine.game.tree.TreeRoot;

public class Interact implements View.OnTouchListener, View.OnKeyListener {

	protected TreeRoot root = null;
	
	public Interact(TreeRoot root) {
		this.root = root;
	}
	
  public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;		// do nothing
	}
	    
	  public boolean onTouch(View v, MotionEvent event) {
			return false;		// do nothing
		}
}
