package com.dratara.game;

/**
 * One queued touch: the MotionEvent action and its position in logical pixels.
 */
public final class TouchEvent {
    /**
     * All fields are final, so a queued event never changes.
     */
    public final int action;
    public final int x;
    public final int y;

    public TouchEvent(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
