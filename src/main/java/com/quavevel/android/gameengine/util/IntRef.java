/*
 * Keeps an int in a shared holder. Each change stores a new Integer, so every sharer sees it.
 */
package com.quavevel.android.gameengine.util;

/** Reference to an Integer, passed by reference. */
public class IntRef extends ObjectRef {

	public IntRef(int i) {
		super(Integer.valueOf(i));
	}

	public void add(int num) {
		setRef(Integer.valueOf(intValue() + num));
	}

	public void sub(int num) {
		setRef(Integer.valueOf(intValue() - num));
	}

	public void inc() {
		add(1);
	}

	public int intValue() {
		// Throws ClassCastException if setRef has replaced the held object with a non-Integer.
		return ((Integer)getRef()).intValue();
	}
}
