/*
 * Lazily created wrapper around the system Vibrator, fetched once from the game activity.
 * vibrate() does nothing unless the service was obtained and the VIBRATE_ON preference, which
 * defaults to off, is true.
 */
package com.quavevel.android.numbergame;

import android.content.Context;
import android.os.Vibrator;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.numbergame.game.OptionsRoot;

public class VibrateMan 
{

private static VibrateMan inst;

public static final int STD_LEN = 125;
public static final int LONG_LEN = 250;

// Get instance of Vibrator from current Context
private Vibrator vibrator;

private VibrateMan()
{
	try
	{
		this.vibrator = (Vibrator) Game.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	}
	catch(Exception ex) { }
}

public static VibrateMan inst()
{
	if(inst==null)
		inst = new VibrateMan();
	return inst;
}

public void vibrate(int len)
{
	// len is in milliseconds, for example STD_LEN for 125 ms.
	if (this.vibrator != null && Game.inst().getSharedPrefAsBool(OptionsRoot.VIBRATE_ON, false) ) {
	    // Vibrate for the given number of milliseconds
	    vibrator.vibrate(len);
	}
}

}
