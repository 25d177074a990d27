/*
 * Waits 10 seconds on its own thread, then posts an AdLoadTask to the UI thread to reload the
 * banner; an interrupt only cuts the wait short.
 */
package com.dratara.game;

final class AdRetryTask implements Runnable {
	final MainGameAdListener listener;

    AdRetryTask(MainGameAdListener mainGameAdListener) {
		listener = mainGameAdListener;
	}

	@Override
	public final void run() {
        try {
                Thread.sleep(10000);
        } catch (InterruptedException e) {
        }

        listener.game.runOnUiThread(new AdLoadTask(this));
}
}
