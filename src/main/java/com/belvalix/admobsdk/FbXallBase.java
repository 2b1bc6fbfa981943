package com.belvalix.admobsdk;

import android.app.Activity;

/**
 * An interstitial of either network. The subclass keeps adLoaded and the click flag; onAdClosed()
 * reports the close to the listeners the app handed in.
 */
public abstract class FbXallBase {
	protected Activity mContext;
	protected String unitId;
	protected boolean adLoaded = false;
	protected boolean mIsClickInterstitial = false;
	protected String mCurAdPosition;
	private AdmobListenerForRedSdk closeListener;
	private AdmobListener readerListener;

	public FbXallBase(Activity context, String id, AdmobListenerForRedSdk closeListener, AdmobListener readerListener) {
		mContext = context;
		unitId = id;
		this.closeListener = closeListener;
		this.readerListener = readerListener;
	}

	public abstract void startRequestAd();

	public abstract void showAd(String position, Boolean requestNew, boolean rewardDownload);

	/** True when a show will find an ad. */
	public boolean isAdLoaded() {
		return adLoaded;
	}

	protected void onAdClosed() {
		if (closeListener != null) {
			closeListener.onAdClosed(mCurAdPosition, mIsClickInterstitial);
		}
		if (readerListener != null) {
			readerListener.onAdClosed(mCurAdPosition, mIsClickInterstitial);
		}
		mIsClickInterstitial = false;
	}
}
