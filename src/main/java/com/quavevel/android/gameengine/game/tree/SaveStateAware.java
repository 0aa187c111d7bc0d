package com.quavevel.android.gameengine.game.tree;

/** Marks a node whose state goes into the saved game. */
public interface SaveStateAware {
}
