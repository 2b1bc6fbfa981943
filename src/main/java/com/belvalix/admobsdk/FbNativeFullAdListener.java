package com.belvalix.admobsdk;

/**
 * Handed to FbNativeFullAdActivity with the ad it shows.
 */
public interface FbNativeFullAdListener {
	public boolean beRewardDownload();

	/** Called once, when the person closes the full-screen ad. */
	public void onInterstitialDismissed();
}
