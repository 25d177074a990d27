/*
 * Reports a cancel to the game loop: a click marks input key slot 4 as pressed with code 1001,
 * then closes the dialog.
 */
package com.dratara.game;

import android.content.DialogInterface;

/**
 * キャンセルダイアログのため
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    CancelClickListener(MainGame game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        game.canvas.inputState.keys[4].pressed = true;
        game.canvas.inputState.keys[4].code = 1001;
        dialog.dismiss();
    }
}
