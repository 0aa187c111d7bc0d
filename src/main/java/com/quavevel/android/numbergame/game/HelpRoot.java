package com.quavevel.android.numbergame.game;

import com.quavevel.android.gameengine.game.HelpBaseRoot;
import com.quavevel.android.numbergame.game.rend.BgTitleRenderer;

/** Defines a help initial screen */
public class HelpRoot extends HelpBaseRoot {

	/** Initialize this screen */
	public HelpRoot() {
		// The help screen reuses the title screen's background renderer.
		super(new BgTitleRenderer());	   
	}
}
