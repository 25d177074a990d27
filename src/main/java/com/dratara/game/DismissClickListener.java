/*
 * Closes the dialog on click without touching input state; the game passed in is not kept.
 */
package com.dratara.game;

import android.content.DialogInterface;

/**
 * 触らずにダイアログを消す
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(MainGame Game) {
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
