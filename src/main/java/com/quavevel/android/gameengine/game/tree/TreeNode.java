/*
 * Forms the base of the scene tree. Each node has a parent, a child list created on first add, a
 * Rendable (RendererBase by default) and a layer. Methods that change the list, and getChildren,
 * are synchronized on the node, and readers receive a shallow copy that later list changes do not
 * alter. tick recurses through the children and removes those that report isExausted.
 * getChildNodeAt flattens the subtree and returns the first selectable PhysicalNode that contains
 * the point.
 */
package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.game.rend.Rendable;
import com.quavevel.android.gameengine.game.rend.RendererBase;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class TreeNode implements Comparable<TreeNode>
{
	private TreeNode parent = null;
	private ArrayList<TreeNode> children = null;

	private Rendable rendable = null;
	
	/**
	 * Default layer; compareTo sorts higher layers first.
	 */
	private int layer = 5;

	public TreeNode()
	{
		setRendable(new RendererBase(this));
	}

	public TreeNode(Node node)
	{
		this();

		this.layer = Util.getAttrAsInt(node, "layer");
	}

	/**
	 * Writes nothing for this node itself and recurses only into SaveStateAware children; other
	 * children and their subtrees are skipped.
	 */
	public void writeXML(StringBuffer sb)
	{
		ArrayList<TreeNode> children = getChildren();

		if(children != null)
		{
			for(TreeNode child : children)
			{
				if(child instanceof SaveStateAware)
					child.writeXML(sb);
			}
		}
	}

	public void writeXMLAttrs(StringBuffer sb)
	{
		Util.writeXMLAttr(sb, "layer", layer);
	}

	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public void setRendable(Rendable rendable)
	{
		this.rendable = rendable;
	}

	public boolean isRendable()
	{
		return getRendable() != null;
	}

	public Rendable getRendable()
	{
		return rendable;
	}

	public synchronized void addChild(TreeNode child)
	{
		child.setParent(this);

		if(children == null)
			children = new ArrayList<TreeNode>();

		children.add(child);
	}
	
	public synchronized void addChildLast(TreeNode child)
	{
		child.setParent(this);

		if(children == null)
			children = new ArrayList<TreeNode>();

		// Inserts before the current last child, so that child stays last; with no children it is
		// the only one.
		children.add(Math.max(children.size()-1, 0), child);
	}
	
	public synchronized void removeChild(TreeNode child)
	{
		if(children != null)
			children.remove(child);
	}

	public synchronized void clearChildren()
	{
		if(children != null)
			children.clear();
	}

	public synchronized void sortChildren()
	{
		if(children != null)
			Collections.sort(children);
	}

	/**
	 * Walks parent links up to the node with no parent; recursion depth equals the node's depth.
	 */
	public TreeNode getGod()
	{
		if(parent == null)
			return this;

		return parent.getGod();
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public void setParent(TreeNode parent)
	{
		this.parent = parent;
	}

	public synchronized ArrayList<TreeNode> getChildren()
	{
		if(children == null)
			return null;

		// Shallow copy: the list is new but the child nodes are shared. The cast is needed because
		// clone returns Object.
		return (ArrayList<TreeNode>)children.clone();
	}
	
	/**
	 * Matches exact classes with getClass().equals, so subclass instances are left out. Returns
	 * null when no child list exists yet, but an empty list when none match.
	 */
	public ArrayList<? extends TreeNode> getChildren(Class clazz)
	{
		synchronized(this)
		{
			ArrayList<TreeNode> retval = new ArrayList<TreeNode>();

			ArrayList<TreeNode> children = getChildren();

			if(children != null)
			{
				for(TreeNode child : children)
				{
					if(child.getClass().equals(clazz))
						retval.add(child);
				}

				return retval;
			}

			return null;
		}
	}

	/**
	 * Appends all direct children first, then recurses into each. A root with A(A1) and B(B1)
	 * yields [A, B, A1, B1].
	 */
	public void getChildrenFlat(ArrayList<TreeNode> flat)
	{
		if(this.children != null)
		{
			ArrayList<TreeNode> children = getChildren();
			
			flat.addAll(children);

			for(TreeNode child : children)
				child.getChildrenFlat(flat);
		}
	}

	public PhysicalNode getChildNodeAt(GEPoint point)
	{
		ArrayList<TreeNode> flat = new ArrayList<TreeNode>();
		getChildrenFlat(flat);

		for(TreeNode node : flat)
		{
			if(!(node instanceof PhysicalNode))
				continue;
			
			PhysicalNode childAt = (PhysicalNode)node;
			// The first match in flattened order wins, so a direct child is found before a deeper
			// node at the same point.
			if(childAt.contains(point) && childAt.isSelectable())
				return childAt;
		}

		return null;
	}

	/**
	 * Iterates the list passed in, which callers give as a getChildren() copy, and removes
	 * exhausted children from the real list only after the loop.
	 */
	public synchronized void tick(List<TreeNode> children)
	{
		if(children == null)
			return;		
		
		ArrayList<TreeNode> removeNodes = null;

		for(TreeNode child : children)
		{
			// A child ticks its own subtree before its exhaustion is checked, so its descendants
			// still tick on the pass that removes it.
			child.tick(child.getChildren());

			if(child.isExausted())
			{
				if(removeNodes == null)
					removeNodes = new ArrayList<TreeNode>();

				removeNodes.add(child);
			}
		}

		if(this.children != null && removeNodes != null)
		{
			synchronized(this.children)
			{
				this.children.removeAll(removeNodes);
			}
		}
	}

	/**
	 * Base nodes never expire; subclasses override this to have tick remove them.
	 */
	public boolean isExausted()
	{
		return false;
	}
	
	public int timeToExausted()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public int compareTo(TreeNode another)
	{
		// The comparison is reversed, so layer 7 sorts before layer 5.
		return Integer.valueOf(another.getLayer()).compareTo(this.layer);
	}
}
