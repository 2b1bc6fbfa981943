// Stand-in for the Google Mobile Ads SDK (see adstandin.AdServer): a full-screen ad; a click that
// leaves the app calls onAdLeftApplication.
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.AdServer;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdServer.load(adUnitId, ad -> {
			loaded = true;
			listener.onAdLoaded();
		}, () -> listener.onAdFailedToLoad(3) /* no fill */);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		AdServer.shown(listener::onAdLeftApplication, listener::onAdClosed);
		listener.onAdOpened();
	}
}
