package com.quavevel.android.gameengine.util;

/** Reference this pass-by-reference.
 *
 */
public class LongRef extends ObjectRef {

	public LongRef(String s) {
		super(Long.parseLong(s));
	}
	
	public LongRef(Long l) {
		super(l);
	}
	
	/** Add the passed number to our number.
	 * 
	 * @param num Number to add to our number.
	 */
	public void add(long num) {
		// The held reference must be a Long or the cast throws. Each call stores a new Long, and
		// overflow wraps without error.
		setRef(new Long(((Long)getRef()).longValue()+num));
	}

	/** Subtract the passed number from our number.
	 * 
	 * @param num Number to subtract from our number.
	 */
	public void sub(long num) {
		setRef(new Long(((Long)getRef()).longValue()-num));
	}
	
	/** Increment this number by 1.
	 * 
	 */
	public void inc() {
		setRef(new Long(((Long)getRef()).longValue()+1));
	}
	
	/** Multiply this number by a float factor
	 * 
	 * @param factor Multiply our number with this factor
	 */
	public void multi(float factor) {
		// Computed in double and truncated toward zero: 7 times 0.5 gives 3.
		setRef(new Long((long)((double)((Long)getRef()).longValue() * factor)));
	}
	
	/**
	 * @return our long value
	 */
	public long longValue() {
		return ((Long)getRef()).longValue();
	}
}


/* Fin */
