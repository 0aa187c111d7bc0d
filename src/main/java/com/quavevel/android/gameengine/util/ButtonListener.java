package com.quavevel.android.gameengine.util;

/** Told when its button is pressed. */
public interface ButtonListener {
	void onPress(ButtonEvent event);
}
