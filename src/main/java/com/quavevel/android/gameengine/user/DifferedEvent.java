/*
 * Event value holding an int id and an optional payload object, which stays null with the
 * one-argument constructor. Equality and hashing read only the id, so events with id 5 and
 * different payloads compare equal and collapse into one entry in a set.
 */
package com.quavevel.android.gameengine.user;

public class DifferedEvent {
	private int id = -1;
	private Object obj = null;
	
	public DifferedEvent(int id) {
		this.id = id;
	}

	public DifferedEvent(int id, Object obj) {
		this(id);
		this.obj = obj;
	}

	public int getId() {
		return id;
	}

	public Object getObject() {
		return obj;
	}
	
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

	   @Override
	    public boolean equals(Object obj) {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (getClass() != obj.getClass())
	            return false;
	        DifferedEvent other = (DifferedEvent) obj;
    		if (this.id != other.id)
    			return false;
	        return true;
	    }
}
