// Stand-in for the Google Mobile Ads SDK (see adstandin.AdServer): an ad's answers, each a no-op
// until overridden.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
