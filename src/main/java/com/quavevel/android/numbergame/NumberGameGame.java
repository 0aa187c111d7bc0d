package com.quavevel.android.numbergame;

import android.view.Menu;
import android.view.MenuItem;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.GameEngineActivity;
import com.quavevel.android.numbergame.game.GameRoot;
import com.quavevel.android.numbergame.game.TitleRoot;

public class NumberGameGame extends Game {

    //=================
    // Menu Section
    //=================
    private static final int MENU_STOP = 2;
    private static final int MENU_PAUSE = 3;
    
	/**
	 * "and_numgame" and the tick rate are handed to the engine's Game base.
	 */
	public NumberGameGame(GameEngineActivity gea, int ticks_per_second) {
		super("and_numgame", gea, ticks_per_second);
	}

	@Override
	public void setTitleRoot() {
	    this.setRoot(new TitleRoot());
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Android calls this before each menu display, so clearing stops items from piling up.
        menu.clear();
    	
        // But only if we're in a game!
        if (this.getRoot() instanceof GameRoot) {
            // A paused game shows only Resume and a running one only Quit, so one entry appears at
            // a time.
            if (this.isPause()) {
                menu.add(0, MENU_PAUSE, 0, "Resume");
            } else {
                menu.add(0, MENU_STOP, 0, "Quit game");
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_STOP:
            if (Game.inst().getRoot() instanceof GameRoot) {
                ((GameRoot)Game.inst().getRoot()).quitGame();
            } else {
                // Possible race condition if a game quiter is waiting,
                // but then again, that resets the game root, and we can
                // start a new game in the meantime, so just return true!
            }
            return true;
        // Resume maps to toggling pause, and it is only offered while paused.
        case MENU_PAUSE:
            Game.inst().togglePause();
            return true;
        }
        // Unknown ids return false, so the selection is not consumed.
        return false;
    }
}
