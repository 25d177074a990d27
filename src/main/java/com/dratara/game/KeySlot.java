package com.dratara.game;

/**
 * Per-key press state: a touch position, or the code of a chosen button or dialog answer; the
 * keyboard argument is not kept.
 */
public final class KeySlot {
    public int x = 0;
    public int y = 0;
    public int code = 0;
    public boolean pressed = false;

    public KeySlot(KeyBoard keyBoard) {
    }
}
