/*
 * Reports a confirm to the game loop: a click marks input key slot 4 as pressed with code 1000,
 * then closes the dialog.
 */
package com.dratara.game;

import android.content.DialogInterface;

/**
 * 確認ダイアログのため
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    ConfirmClickListener(MainGame game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        game.canvas.inputState.keys[4].pressed = true;
        game.canvas.inputState.keys[4].code = 1000;
        dialog.dismiss();
    }
}
