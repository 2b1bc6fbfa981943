package com.belvalix.admobsdk;

/**
 * Called once the count icons are saved; count equals the configured total.
 */
public interface FbFlashIconAdListener {			 
		/**
		 * 
		 * @param count : 已加载的图标个数
		 */
		public void onAdLoaded( int count);

}
