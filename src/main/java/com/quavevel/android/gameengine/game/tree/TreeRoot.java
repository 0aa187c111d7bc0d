/*
 * Roots a scene tree and adds an Interact handler, a background Rendable and a queue of
 * DifferedEvent objects. tearDown is empty, and doBack and isTitle return false. The queue is
 * created on first add, and every queue method synchronizes on the root. The getters return
 * copies, and getAndClearDifferedEvents takes the copy and empties the queue in one synchronized
 * call.
 */
package com.quavevel.android.gameengine.game.tree;

import com.quavevel.android.gameengine.game.rend.Rendable;
import com.quavevel.android.gameengine.user.DifferedEvent;
import com.quavevel.android.gameengine.user.Interact;

import java.util.ArrayList;

public class TreeRoot extends TreeNode
{
	private Interact interact = null;
	private Rendable bgRendable = null;
	private ArrayList<DifferedEvent> differedEvents = null;

	public Rendable getBgRendable()
	{
		return bgRendable;
	}

	public void setBgRendable(Rendable bgRendable)
	{
		this.bgRendable = bgRendable;
	}

	protected void setInteract(Interact interact)
	{
		this.interact = interact;
	}

	public Interact getInteract()
	{
		return interact;
	}
	
	public void tearDown()
	{
		
	}

	public boolean doBack()
	{
		return false;
	}
	
	public boolean isTitle()
	{
		return false;
	}

	public synchronized void addDifferedEvent(DifferedEvent evt)
	{
		addDifferedEvent(evt, false);
	}
	
	public synchronized void addDifferedEvent(DifferedEvent evt, boolean unique)
	{
		if(differedEvents == null)
			differedEvents = new ArrayList<DifferedEvent>();

		// The unique check relies on DifferedEvent's equals through contains, and it costs a
		// linear scan per add.
		if(unique && differedEvents.contains(evt))
			return;
		
		differedEvents.add(evt);
	}

	public synchronized ArrayList<DifferedEvent> getDifferedEvents()
	{
		// Returns null before the first add, not an empty list; callers must check.
		if(differedEvents == null)
			return null;

		return (ArrayList<DifferedEvent>)differedEvents.clone();
	}
	
	public synchronized ArrayList<DifferedEvent> getAndClearDifferedEvents()
	{
		if(differedEvents == null)
			return null;
		
		ArrayList<DifferedEvent> retval = (ArrayList<DifferedEvent>)differedEvents.clone();
		
		differedEvents.clear();
		
		return retval;
	}
	
	public synchronized void clearDifferedEvents()
	{
		if(differedEvents == null)
			return;
		
		differedEvents.clear();
	}
}
