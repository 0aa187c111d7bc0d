/*
 * Draws a node's children in list order, so later children paint over earlier ones; children that
 * report they are not rendable are skipped, and a null node or a null child list draws nothing.
 */
package com.quavevel.android.gameengine.game.rend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavevel.android.gameengine.game.tree.TreeNode;

import java.util.Iterator;
import java.util.List;

public class RendererBase implements Rendable {
	protected TreeNode		node = null;
	
	public RendererBase(TreeNode n)	{
		node = n;
	}
	
	public void reset()	{
		
	}

	public void draw(Canvas canvas, Paint pa) {
		if(node == null)
			return;
		List<TreeNode> lst = node.getChildren();
		if(lst == null)
			return;
		Iterator<TreeNode> lite = lst.iterator();
		while(lite.hasNext())	{
			TreeNode ln = lite.next();
			if(!ln.isRendable())
				continue;
			ln.getRendable().draw(canvas, pa);
		}
	}

}
