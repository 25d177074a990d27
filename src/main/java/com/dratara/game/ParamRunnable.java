/*
 * Carries one key and value onto the UI thread for MainCanvas.postParam, where run hands them to
 * the game's addContent.
 */
package com.dratara.game;

/**
 * パラメータをUIスレッドで渡すためのクラス
 */
final class ParamRunnable implements Runnable {

    private final String key;
    private final String value;
    private MainCanvas canvas;

    ParamRunnable(MainCanvas canvas, String key, String value) {
        this.canvas = canvas;
        this.key = key;
        this.value = value;
    }

    public final void run() {
        canvas.game.addContent(key, value);
    }
}
