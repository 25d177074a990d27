/*
 * Phases of the logo scene; its update steps LOGO_INIT, LOGO_TITLE and LOGO_RANK.
 */
package com.dratara.game;

public enum LogoState
{
	APP_INIT,
   LOGO_INIT,
   LOGO_START,
   LOGO_TITLE,
   LOGO_MAIN,
   LOGO_RANK,
   WAIT_INIT,
   LOGO_END,
   LOGO_MAX
}
