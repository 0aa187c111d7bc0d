package com.quavevel.android.gameengine.game.exception;

/** A saved game that cannot be loaded: from an older version, or failing its validity check. */
public class SaveGameException extends RuntimeException {

	public enum Type {
		OLD_FILE,
		INVALID_FILE
	}

	private final Type type;

	public SaveGameException(Type type) {
		super(type.name());
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
