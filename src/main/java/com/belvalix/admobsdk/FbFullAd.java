/*
 * Facebook interstitial counterpart for the shared base class. requestAds creates a new
 * InterstitialAd with this object as its listener, onAdLoaded sets the inherited adLoaded flag, a
 * click sets mIsClickInterstitial, and dismissal calls the inherited onAdClosed. showAd records
 * the position, shows the current ad, clears adLoaded and may request the next one.
 */
package com.belvalix.admobsdk;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.belvalix.admobsdk.other.Tool;

public class FbFullAd extends FbXallBase implements InterstitialAdListener {
	private InterstitialAd interstitial;
	public String TAG   =  "FBXALL";
	public void startRequestAd() {		
		requestAds();
	}
	
	public FbFullAd(Activity context, String id,	AdmobListenerForRedSdk closeListener, AdmobListener readerListener,String openName) {
		super(context, id,closeListener,readerListener);
		TAG += "-" + openName;
		Tool.log_v(TAG, "id: "+id);
	}

	@Override
	public void showAd(String position, final Boolean requestNew,boolean rewardDownload) {
		Tool.log_v(TAG,	"showAd");		
		mCurAdPosition = position;
		// Called directly on the caller's thread; requestAds must have run first, or interstitial
		// is null.
		interstitial.show();				
		adLoaded = false;
		if(requestNew) {
			requestAds();
		}
	}

	public void requestAds() {
		Tool.log_v(TAG, "Requesting an ad..."); 
		
		interstitial = new InterstitialAd(mContext, unitId);
		interstitial.setAdListener(this);
		interstitial.loadAd();
	}


	@Override
	public void onError(Ad ad, AdError error) {
		Tool.log_v(TAG, "Ad failed to load: " + error.getErrorMessage());
	}
	@Override
	public void onAdClicked(Ad ad) {
		Tool.log_v(TAG, "onAdClicked");
		mIsClickInterstitial  = true;
	}	
	
	@Override
	public void onAdLoaded(Ad ad) {
		// Ignores loads from an ad that requestAds has since replaced, so only the current
		// interstitial can set adLoaded.
		if (ad == null || interstitial != ad) {        	 
			return;
		}
		adLoaded = true;
		Tool.log_v(TAG, "onAdLoaded");

	}
	@Override
	public void onInterstitialDismissed(Ad ad) {
		Tool.log_v(TAG, "onInterstitialDismissed");
		onAdClosed();		
	}
	@Override
	public void onInterstitialDisplayed(Ad ad) {
		Tool.log_v(TAG, "onInterstitialDisplayed");
		
	}

}
