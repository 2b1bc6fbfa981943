package com.belvalix.admobsdk;

/**
 * Called per slot idx, with corpName set to "fb" or "am".
 */
public interface FbAdmobStartAdListener {
	/**
	 * 
	 * @param idx  : 第idx个广告
	 * @param corpName : 是哪个公司
	 */
	public void onAdLoaded(int idx, String corpName);
}
