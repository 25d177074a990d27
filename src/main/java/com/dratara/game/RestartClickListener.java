/*
 * On click, asks the game to open the URL last stored in the canvas updateUrl field, then closes
 * the dialog.
 */
package com.dratara.game;

import android.content.DialogInterface;

/**
 * 開始ダイアログのため
 */
final class RestartClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    RestartClickListener(MainGame game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        game.openUrl(game.canvas.updateUrl);
        dialog.dismiss();
    }
}
