package com.quavevel.android.numbergame;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.SFXManBase;
import com.quavevel.android.numbergame.game.OptionsRoot;

/** Manages all sound effects for the game. 
 * 
 */
public class SFXMan extends SFXManBase {

	// There's probably a better way to do this but I'm pretty lazy
	public static final int right_index = 0;
	/**
	 * Together with right_index, these slots pair with the addSound calls in NumberGame and must
	 * stay distinct.
	 */
	public static final int wrong_index = 1;
	public static final int shuffle_index = 2;
	public static final int timeUp_index = 3;

	private static SFXMan inst = null;

	private SFXMan() {
	}

	/** Static accessor for the single sound manager instance. */
	public static SFXMan inst() {
		// Created on first call; the private constructor makes this the only instance.
		if (inst==null) {
			inst = new SFXMan();
		}
		return inst;
	}

	@Override
	protected boolean isSoundOption() {
		// Sound is on by default until the "numgame-sfxOn" preference is set to false.
		return Game.inst().getSharedPrefAsBool(OptionsRoot.SOUND_FX_ON, true);
	}
	
	public void playRight() {
		playSound(right_index);
	}

	public void playWrong() {
		playSound(wrong_index); 
	}

	public void playTimeUp() {
		playSound(timeUp_index); 
	}

	public void playShuffle() {
		playSound(shuffle_index); 
	}
}
