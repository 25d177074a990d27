/*
 * Empty class with no members; Graphics extends it and ResourcePool accepts one.
 */
package com.dratara.game;

public class Base
{
}
