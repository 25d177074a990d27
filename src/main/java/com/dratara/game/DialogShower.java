package com.dratara.game;

/**
 * Runs on the UI thread to open the pause dialog, dialog id 0.
 */
final class DialogShower implements Runnable
{
	private MenuScene menu;
	DialogShower(MenuScene mv)
	{
		menu=mv;
	}

	@Override
	public final void run()
	{
		menu.canvas.game.showDialog(0);
	}
}
