/*
 * A View that fills one ad slot, numbered idx, with a Facebook native ad and falls back to a
 * Google interstitial only when the native ad fails. When the native ad loads, its icon and cover
 * images are saved as JPEGs and its title and body as text files under filesDir/fbStartAd, each on
 * its own thread. Once the fourth file is written, the static listener gets onAdLoaded(idx, "fb"),
 * while an interstitial load reports onAdLoaded(idx, "am") at once. getFbAdmobOk tells callers
 * which source is ready, showAd either binds the native ad to this view or shows the interstitial,
 * and hideAd unbinds the native ad.
 */
package com.belvalix.admobsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvalix.admobsdk.other.Tool;

import java.io.File;
import java.io.FileOutputStream;

public class FbAdmobStartAd extends View {
	public static String TAG = "FbAdmobStartAd";

	private Activity mContext;
	private String unitIdFb;
	private String unitIdAdmob;
	private NativeAd nativeAd = null;
	private InterstitialAd interstitial;

	private int idx;
	private int downloadFileCount = 0;
	public boolean isAdmobLoaded;
	private OnClickListener mClickListener;
	/**
	 * Static, so one listener serves all instances, and the idx in each callback tells the slots
	 * apart.
	 */
	public static FbAdmobStartAdListener listener  =null ;

	public FbAdmobStartAd(Activity context, String id, String id2,int idx) {
		super(context);		
		mContext = context;
		unitIdFb = id;
		unitIdAdmob = id2;
		this.idx = idx;
		
		Tool.log_v(TAG, "fb: "+id+",admob:"+id2);

		requestFacebookAd();
	}

	@Override 
	public void setOnClickListener(OnClickListener l) {  
		Tool.log_v(TAG, "setOnClickListener called!");
		// Asks the parent not to intercept touches so they reach this view; getParent() needs the
		// view to already be attached.
		getParent().requestDisallowInterceptTouchEvent(true); 
		mClickListener = l; 
		  super.setOnClickListener(l); 
	} 

	@Override
	public boolean  onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return false;
	}

	/**
	 * Lets a caller fire the stored click listener directly, passing this view as the source.
	 */
	public  void  onClick(){
		Tool.log_v(TAG, "clickFbAdmobAd:"+this.idx);
		if(mClickListener!=null){
			mClickListener.onClick(this);
		}
	}
	/**
	 * 判断哪个请求成功;
	 * @return
	 */
	public String getFbAdmobOk(){
		// The empty string means neither source is ready; the native ad is checked before the
		// interstitial.
		String result = ""; 
		if(nativeAd!=null && nativeAd.isAdLoaded()){
			result = "fb";
		}else if(interstitial!=null && isAdmobLoaded){
			result = "am";
		}		
		return result;
	}

	/**
	 * 显示广告
	 * @param requestNew :1,显示之后重新请求广告
	 */
	public void showAd(int requestNew){
		Tool.log_v(TAG, "showFbAdmobAd:"+this.idx);
		if(nativeAd.isAdLoaded()){
			updateUI();
		}else if(interstitial.isLoaded()){
			interstitial.show();
		}
		// Only the value 1 starts a new load cycle; any other value keeps the current ads.
		if(requestNew==1){
			requestFacebookAd();
		}
	}
	public void hideAd(){
		Tool.log_v(TAG, "closeFbAdmobAd:"+this.idx);
		if(nativeAd.isAdLoaded()){
			nativeAd.unregisterView();
		}
	}

	public  void  requestFacebookAd() {
		Tool.log_v(TAG, "Requesting an ad..."); 

		// Clears both sources, the interstitial flag and the file counter, so nothing from the
		// previous cycle is reported as ready.
		nativeAd = null;
		interstitial = null;
		this.isAdmobLoaded = false;
		this.downloadFileCount = 0;

		nativeAd = new NativeAd(mContext, unitIdFb);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Tool.log_v(TAG, "Ad failed to load: " + error.getErrorMessage());
				// The Google interstitial is requested only from this native error callback.
				requestAdmobAd();
			}
			@Override
			public void onAdLoaded(Ad ad) {
				Tool.log_v(TAG, "onAdLoaded");												
				
				// The names carry idx, e.g. idx 2 gives adFbIcon2.jpg, adFbCoverImage2.jpg,
				// adFbTile2.txt and adFbBody2.txt.
				downloadFBAdImage(mContext, Uri.parse(nativeAd.getAdIcon().getUrl()),"adFbIcon"+idx);		
				downloadFBAdImage(mContext, Uri.parse(nativeAd.getAdCoverImage().getUrl()),"adFbCoverImage"+idx);
				
				saveFBAdTxt(mContext,nativeAd.getAdTitle(),"adFbTile"+idx);
				saveFBAdTxt(mContext,nativeAd.getAdBody(),"adFbBody"+idx);

			}
			@Override
			public void onAdClicked(Ad ad) {
				Tool.log_v(TAG, "Ad Clicked!");
			}
		});
		nativeAd.loadAd();
	}


	private void requestAdmobAd() {
		Tool.log_v(TAG, "Requesting admob ad...");
		interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId(unitIdAdmob);     
		interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				Tool.log_v(TAG, "onAdLoaded");	
				// getFbAdmobOk reads this flag, not interstitial.isLoaded().
				isAdmobLoaded  = true; 
				if(listener !=null){
					listener.onAdLoaded(idx,"am");
			 } 
			} 
			
			@Override
			public void onAdFailedToLoad(int errorcode) {
				Tool.log_v(TAG, "onAdFailedToLoad:"+errorcode);
			}        
			@Override
			public void onAdClosed() {	
				super.onAdClosed();
			}
			@Override
			public void onAdOpened() {         
			}
			/** Called when an ad is clicked and going to start a new Activity that will
			  leave the application (e.g. breaking out to the Browser or Maps
			  application). */
			@Override
			public void onAdLeftApplication() {
			}  
		});

		AdRequest adRequest =
				new AdRequest.Builder()									
				.build();
		interstitial.loadAd(adRequest);
	}
	private void updateUI(){
		// Register this view to listen for clicks.		
		nativeAd.registerViewForInteraction(this);		
	}
	
	/**
	 * Synchronized because the four saver threads call it concurrently. Only the increment that
	 * reaches exactly 4 notifies, so "fb" is reported once per cycle. If any save fails, the count
	 * stays below 4 and no "fb" callback comes for that cycle.
	 */
	private synchronized void downloadedAFile(){
		downloadFileCount++;
		if(downloadFileCount==4){
			Tool.log_v(TAG, "Facebook Res Download Finished! Notification!");
			if(listener !=null){
				listener.onAdLoaded(idx,"fb");
		 } 
		}
	}
	private void downloadFBAdImage(final Activity activity,final Uri uri,final String name){
		Thread thread = new Thread(new Runnable() {				
			@Override
			public void run() {
				try {
					Bitmap bitMap = Tool.getBitmapForUri(activity, uri);
					 // A null or zero-size bitmap skips both the file write and the count.
					 if(bitMap!=null && Tool.getBitmapSize(bitMap)>0){
						 File dir = new File(activity.getFilesDir(), "fbStartAd");							
						 if (!dir.exists()) {
							 dir.mkdir();
						 }
						 String saveName =  name+ ".jpg";									 
						 File oldFile = new File(dir,saveName);					
						 FileOutputStream fOut = new FileOutputStream(oldFile);
						 bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
						 fOut.flush();
						 fOut.close();	
						 downloadedAFile();
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();    
	}
	
	/**
	 * Text is counted whenever the write completes; any exception, including one from
	 * adTxt.getBytes(), is caught and skips the count.
	 */
	private void saveFBAdTxt(final Activity activity,final String adTxt,final String name){
		Thread thread = new Thread(new Runnable() {				
			@Override
			public void run() {
				try {					
					Tool.log_v(TAG, "adTxt:"+adTxt);
					 File dir = new File(activity.getFilesDir(), "fbStartAd");							
					 if (!dir.exists()) {
						 dir.mkdir();
					 }
					 String saveName =  name+ ".txt";									 
					 File oldFile = new File(dir,saveName);					
					 FileOutputStream fOut = new FileOutputStream(oldFile);
					 try {
						 fOut.write(adTxt.getBytes());
					 } finally {
						 fOut.close();
					 }
					 downloadedAFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();    
	}

}
