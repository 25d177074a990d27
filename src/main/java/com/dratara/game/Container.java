/*
 * Wraps one package-visible GameObject reference and adds no behavior.
 */
package com.dratara.game;

public final class Container
{ 
		GameObject state;
}
