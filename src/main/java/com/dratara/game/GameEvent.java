/*
 * Names the events that select which scene the game thread builds.
 */
package com.dratara.game;

public enum GameEvent
{ 
	EVT_NONE,
	EVT_LOGO,
	EVT_MAINMENU,
	EVT_EVENT,
	EVT_NETWORK,
	EVT_SELECTGAME,
	EVT_GAME1,
	EVT_GAME2,
	EVT_GAME3,
	EVT_GAME4,
	EVT_END,
	EVT_MAX
}
