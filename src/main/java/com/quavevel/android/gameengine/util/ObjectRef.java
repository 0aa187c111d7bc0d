package com.quavevel.android.gameengine.util;

/** Holds an object by reference, so nodes that share the holder see every change to it. */
public class ObjectRef {

	private Object ref;

	public ObjectRef(Object ref) {
		this.ref = ref;
	}

	public Object getRef() {
		return ref;
	}

	public void setRef(Object ref) {
		this.ref = ref;
	}

	/** The held object's text, which is what a TextNode showing this holder draws. */
	@Override
	public String toString() {
		return ref == null ? "" : ref.toString();
	}
}
