/*
 * Serializable progress record; copyFrom copies all five fields from another instance and logs,
 * while clear only logs.
 */
package com.dratara.game;

import android.util.Log;

import java.io.Serializable;

public final class SaveData implements Serializable{

	float     value;
	private int flags=0;
	private int count=0;
	
	int stage,level;
	public final void copyFrom(SaveData table)
	{
		 
	    value = table.value;
		flags = table.flags;
		count = table.count;
		stage = table.stage;
		level = table.level;
		Log.d("GLB", "NEW");
	}
	public static void clear()
	{
		Log.d("GLB", "DEL");
	}
}
