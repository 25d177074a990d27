package com.dratara.game;

/**
 * Per-key press state; the keyboard argument is not kept.
 */
public final class KeySlot {
    public int keyCode = 0;
    public int pressCount = 0;
    public int releaseCount = 0;
    public boolean pressed = false;

    public KeySlot(KeyBoard keyBoard) {
    }
}
