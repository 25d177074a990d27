/*
 * Rebuilds a dialog on the UI thread for MainCanvas.showDialog, removing it first so the activity
 * creates it again instead of reusing an earlier instance with that ID.
 */
package com.dratara.game;

/**
 * ダイアログ生成のために使用する、スレッドのための内部クラス
 */
final class DialogRunnable implements Runnable {

    private final int dialogId;
    private MainCanvas canvas;

    /**
     * コンストラクタ
     * @param canvas メインの描画クラスのインスタンス
     * @param dialogId ダイアログの固有のID
     */
    DialogRunnable(MainCanvas canvas, int dialogId) {
        this.canvas = canvas;
        this.dialogId = dialogId;
    }

    /**
     * スレッドを実行
     */
    public final void run() {
        canvas.game.removeDialog(dialogId);
        canvas.game.showDialog(dialogId);
    }
}
