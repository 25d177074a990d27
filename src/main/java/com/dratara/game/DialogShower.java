package com.dratara.game;

/**
 * Runs on the UI thread to open the pause dialog.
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
		menu.canvas.game.showDialog(MainGame.DIALOG_PAUSE);
	}
}
