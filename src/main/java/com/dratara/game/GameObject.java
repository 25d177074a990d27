/*
 * Empty base type with only a no-argument constructor.
 */
package com.dratara.game;

public class GameObject
{
	public GameObject(){}
}
