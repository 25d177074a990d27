package com.dratara.game;

/**
 * Scene-local states; MenuScene2 handles only the title and menu entries.
 */
public enum SceneState 
{
	APP_INIT,
	S_INIT, 
	S_START,
	S_TITLE,
	S_MAINMENU,
	S_GROUPMENU,
	S_GAMEMENU,
	S_RANKMENU,
	S_OPTIONMENU,
	S_SELECTCHAR,
	S_MAIN,
	S_END,
	S_MAX
}
