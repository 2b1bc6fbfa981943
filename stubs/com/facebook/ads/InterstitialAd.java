// Stand-in for the Facebook Audience Network SDK (see adstandin.AdServer): a full-screen ad.
package com.facebook.ads;

import android.content.Context;

import adstandin.AdServer;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers come from AdServer's queue for the placement and arrive on the main looper, with no
	 * network request as in the real SDK; the context passed in is ignored.
	 */
	public void loadAd() {
		AdServer.load(placementId, ad -> {
			loaded = true;
			listener.onAdLoaded(this);
		}, () -> listener.onError(this, new AdError("No fill")));
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		AdServer.shown(() -> listener.onAdClicked(this), () -> listener.onInterstitialDismissed(this));
		listener.onInterstitialDisplayed(this);
	}
}
