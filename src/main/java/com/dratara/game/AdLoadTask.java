package com.dratara.game;

import com.google.android.gms.ads.b_2;

/**
 * Runs on the UI thread and sends a fresh ad request to the game's current ad view.
 */
final class AdLoadTask implements Runnable {

	private AdRetryTask task;

	AdLoadTask(AdRetryTask adRetryTask) {
		task = adRetryTask;
	}

	@Override
	public final void run() {
        b_2 adRequest = new com.google.android.gms.ads.c().a();
		task.listener.game.adView.a(adRequest);
}
}
