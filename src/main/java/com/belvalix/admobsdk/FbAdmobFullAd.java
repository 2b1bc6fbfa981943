/*
 * Wraps a Google Mobile Ads interstitial for the shared base class. requestAds builds and loads a
 * new InterstitialAd, and the one adListener sets the inherited adLoaded flag on load, sets
 * mIsClickInterstitial when the user leaves the app, and routes closing through admobClosed to the
 * inherited onAdClosed. showAd records the position, posts the show to the UI thread and can chain
 * the next request. requestAds or startRequestAd must run before showAd, because showAd reads the
 * interstitial field.
 */
package com.belvalix.admobsdk;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalix.admobsdk.other.Tool;

public class FbAdmobFullAd extends FbXallBase {
	private InterstitialAd interstitial;
	public String TAG   =  "FBAdmobXALL";
	/**
	 * One listener instance is attached to every InterstitialAd that requestAds creates, so
	 * callbacks from an older ad set the same inherited flags as the current one.
	 */
	private AdListener  adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			adLoaded = true;
			Tool.log_v(TAG, "onAdLoaded");
		}
		@Override
		public void onAdFailedToLoad(int errorcode) {
			Tool.log_v(TAG, "Ad failed to load: " + errorcode);
		}        
		@Override
		public void onAdClosed() {
			Tool.log_v(TAG, "onInterstitialDismissed");
			admobClosed();
		}
		@Override
		public void onAdOpened() {
			Tool.log_v(TAG, "onInterstitialDisplayed");
		}
		@Override
		public void onAdLeftApplication() {
			Tool.log_v(TAG, "onAdClicked");
			mIsClickInterstitial = true;
		}

	};

	public void startRequestAd() {		
		requestAds();
	}
	
	public FbAdmobFullAd(Activity context, String id,	AdmobListenerForRedSdk closeListener, AdmobListener readerListener,String openName) {
		super(context, id,closeListener,readerListener);
		// The tag gets the caller's name appended, e.g. openName "home" gives "FBAdmobXALL-home".
		TAG += "-" + openName;
		Tool.log_v(TAG, "id: "+id);
	}

	@Override
	public void showAd(String position, final Boolean requestNew,boolean rewardDownload) {
		Tool.log_v(TAG,	"showAd");		
		mCurAdPosition = position;
		final InterstitialAd shown = interstitial;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (shown.isLoaded()) {	
					shown.show();
				}
			}
		});
		// adLoaded is cleared as soon as the show is posted to the UI thread; the show itself
		// checks isLoaded() on the ad held at the call, not this flag or the next ad.
		adLoaded = false;
		if(requestNew) {
			requestAds();
		}
	}

	/**
	 * Each call makes a new InterstitialAd and replaces the field, so a loaded but unshown ad is
	 * no longer reachable from here.
	 */
	public void requestAds() {
		Tool.log_v(TAG, "Requesting an ad..."); 


		interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId(unitId);		 
		interstitial.setAdListener(adListener);

		AdRequest adRequest =
				new AdRequest.Builder()									
				.build();
		interstitial.loadAd(adRequest);
	}


	/**
	 * Protected hook between the close callback and the inherited onAdClosed, so a subclass can
	 * change what closing does.
	 */
	protected void admobClosed() {
		onAdClosed();	
	}

}
