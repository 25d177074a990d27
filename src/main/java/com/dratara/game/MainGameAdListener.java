/*
 * Handles ad events for the banner created in MainGame.addContent: a loaded ad is moved to the end
 * of the root layout, and a no-fill failure while online starts one delayed reload.
 */
package com.dratara.game;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class MainGameAdListener extends AdListener {

	final MainGame game;

	MainGameAdListener(MainGame activity) {
		this.game= activity;
	}

	@Override
	public final void onAdLoaded() {
			// Removing and then re-adding puts the banner last in the vertical layout, below the
			// canvas, keeping the width and height it was first added with.
			game.rootLayout.removeView(game.adView);
			game.rootLayout.addView(game.adView);
	}

	@Override
	public final void onAdOpened() {
	}

	@Override
	public final void onAdClosed() {
	}

	@Override
	public final void onAdLeftApplication() {
	}

	@Override
	public final void onAdFailedToLoad(int pErrorCode) {
		// No fill with a live network schedules a single reload after a delay; other codes
		// are only logged.
		if(AdRequest.ERROR_CODE_INTERNAL_ERROR == pErrorCode) {
	        Log.e(game.logTag, "interval");
		}else if(AdRequest.ERROR_CODE_INVALID_REQUEST == pErrorCode){
	        Log.e(game.logTag, "req");
		}else if(AdRequest.ERROR_CODE_NETWORK_ERROR == pErrorCode){
            Log.e(game.logTag, "network");
		}else if(AdRequest.ERROR_CODE_NO_FILL == pErrorCode){
            Log.e(game.logTag, "no fill");
			if(game.isNetworkConnected()) {
				// The retry sleeps on its own thread so that the UI thread is not blocked.
				Thread adRefreshThread = new Thread(new AdRetryTask(this));
				adRefreshThread.start();
			}
		}
	}
}
