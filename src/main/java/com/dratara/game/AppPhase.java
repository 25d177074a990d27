package com.dratara.game;

/** This enumeration holds each of the states
 * for the menu scene. */
public enum AppPhase
{
	APP_INIT,
	GAME_INIT,
	GAME_START,
	GAME_TITLE,
	GAME_MAIN,
	GAME_PAUSE,
	WAIT_INIT,
	GAME_END,
	GAME_MAX
}
