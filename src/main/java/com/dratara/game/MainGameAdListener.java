package com.dratara.game;

import android.util.Log;

import com.google.android.gms.ads.a_2;

/**
 * Ad callbacks; on load the banner is removed and added again so it sits last in the layout.
 */
final class MainGameAdListener extends a_2 {

	final MainGame game;

	MainGameAdListener(MainGame activity) {
		this.game= activity;
	}

	@Override
	public final void a() {
			game.rootLayout.removeView(game.adView);
			game.rootLayout.addView(game.adView);
	}

	@Override
	public final void b() {
	}

	@Override
	public final void c() {
	}

	@Override
	public final void d() {
	}

	@Override
	public final void a(int pErrorCode) {
		// Error code 3 with a live network schedules a single reload after a delay; other codes
		// are only logged.
		if(0 == pErrorCode) {
	        Log.e(game.logTag, "interval");
		}else if(1 == pErrorCode){
	        Log.e(game.logTag, "req");
		}else if(2 == pErrorCode){
            Log.e(game.logTag, "network");
		}else if(3 == pErrorCode){
            Log.e(game.logTag, "no fill");
			if(game.isNetworkConnected()) {
				Thread adRefreshThread = new Thread(new AdRetryTask(this));
				adRefreshThread.start();
			}
		}
	}
}
