/*
 * Builds a fresh ad request and loads it into the game's banner AdView; AdRetryTask posts it to
 * the UI thread.
 */
package com.dratara.game;

import com.google.android.gms.ads.AdRequest;

final class AdLoadTask implements Runnable {

	private AdRetryTask task;

	AdLoadTask(AdRetryTask adRetryTask) {
		task = adRetryTask;
	}

	@Override
	public final void run() {
        AdRequest adRequest = new AdRequest.Builder().build();
		task.listener.game.adView.loadAd(adRequest);
}
}
