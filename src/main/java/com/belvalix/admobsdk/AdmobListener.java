package com.belvalix.admobsdk;

/**
 * Told by FbXallBase when the person closes an interstitial.
 */
public interface AdmobListener {
	/**
	 * @param position : showAd 时的位置
	 * @param clicked : 广告是否被点击
	 */
	public void onAdClosed(String position, boolean clicked);
}
