package com.quavevel.android.gameengine.util;

import com.quavevel.android.gameengine.game.tree.ButtonNode;

import java.util.ArrayList;

/** Buttons of which only one is selected: a press unselects the others first. */
public class ButtonGroup {

	private final ArrayList<ButtonNode> buttons = new ArrayList<ButtonNode>();

	public void add(ButtonNode button) {
		buttons.add(button);
	}

	public void unselect() {
		for (ButtonNode button : buttons) {
			button.setSelected(false);
		}
	}
}
