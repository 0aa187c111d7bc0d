/*
 * Adds a shaded 200 by 20 strip at the top-left corner and the given title over it at size 18,
 * giving screens one shared title bar layout.
 */
package com.quavevel.android.gameengine.game;

import com.quavevel.android.gameengine.game.tree.BoxNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.util.GEPoint;

public class LayoutHelper {
	public static void addTitleBar(TreeNode base, String title, int color) {
		base.addChild(new BoxNode(new GEPoint(-100, -100), 200, 20, 0x22000000, 0));
		base.addChild(new TextNode(new GEPoint(-99, -85), title, color, 18));
	}
}
