package com.quavevel.android.gameengine.util;

import com.quavevel.android.gameengine.game.tree.ButtonNode;

/** A press of a button, handed to its ButtonListener. */
public class ButtonEvent {

	private final ButtonNode source;

	public ButtonEvent(ButtonNode source) {
		this.source = source;
	}

	public ButtonNode getSource() {
		return source;
	}
}
