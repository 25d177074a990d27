/*
 * Callback type that subclasses implement to receive one int value.
 */
package com.dratara.game;

public abstract class IntListener
{
	public abstract void onEvent(int param);
}
