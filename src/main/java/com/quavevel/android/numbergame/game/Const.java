package com.quavevel.android.numbergame.game;

/** Defines per application constants */
public class Const {
	
	/** Ticks per second to run the game */
	public static final int TICK_PER_SEC = 20;
}
