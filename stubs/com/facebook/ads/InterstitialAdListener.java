// Stand-in for the Facebook Audience Network SDK (see adstandin.AdServer): an interstitial's answers.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
