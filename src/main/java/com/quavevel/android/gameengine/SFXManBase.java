package com.quavevel.android.gameengine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Sound effects over a SoundPool: each raw sound resource loads into a numbered slot, and a slot
 * plays only while the game's sound option is on.
 */
public abstract class SFXManBase {

	private static final int MAX_STREAMS = 4;

	private Context context;
	private SoundPool pool;
	/** Slot to the pool's sound id. */
	private final SparseIntArray sounds = new SparseIntArray();

	public void init(Context context) {
		this.context = context;
		AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build();
		pool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attrs).build();
	}

	public void addSound(int slot, int resId) {
		sounds.put(slot, pool.load(context, resId, 1));
	}

	protected abstract boolean isSoundOption();

	public void playSound(int slot) {
		if (pool == null || sounds.indexOfKey(slot) < 0 || !isSoundOption())
			return;
		pool.play(sounds.get(slot), 1f, 1f, 1, 0, 1f);
	}

	public void cleanup() {
		if (pool != null)
			pool.release();
		pool = null;
		sounds.clear();
	}
}
