/*
 * Reports the extended choice to the game loop: a click marks input key slot 4 as pressed with
 * code 11002, then closes the dialog.
 */
package com.dratara.game;

import android.content.DialogInterface;

/**
 * 拡張ダイアログのため
 */
final class ExtendedClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    ExtendedClickListener(MainGame game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        game.canvas.inputState.keys[4].pressed = true;
        game.canvas.inputState.keys[4].code = 11002;
        dialog.dismiss();
    }
}
