/*
 * Collects iconCnt Facebook native ads with distinct icon URLs, one request at a time. For each
 * newly loaded ad whose icon URL is new, the icon is saved as facebookFlashIcon/icon<n>.jpg on a
 * worker thread and the ad is then appended to adArray. When adArray reaches iconCnt, the static
 * listener gets onAdLoaded(iconCnt); otherwise another request is scheduled. Every retry goes
 * through requestAdDelay, which sleeps on a thread and then posts to handler so that requestAd
 * runs on the handler's thread. showAd passes a chosen ad to FbNativeFullAdActivity, and
 * dismissing it clears everything and starts collecting again.
 */
package com.belvalix.admobsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.belvalix.admobsdk.other.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FbFlashIconAd implements FbNativeFullAdListener {
	public static String TAG = "FbFlashIconAd";

	private Activity mContext;
	private String unitId ;	
	public static FbFlashIconAdListener listener  =null ;

	/**
	 * Counts load errors since the last successful load; it resets on any load and when it reaches
	 * errorLastStop.
	 */
	private int errorAppear = 0;
	private int errorLastStop = 5;
	/**
	 * These delays are in seconds and are passed to requestAdDelay; the constructor replaces all
	 * three defaults.
	 */
	private int errorReCheckDelta = 600;
	private int iconCnt;
	private int requestDelta = 3;


	private final ArrayList<NativeAd> adArray = new ArrayList<>();
	/**
	 * Tracks icon URLs that are already saved, so an ad repeating one of them is skipped and
	 * another is requested.
	 */
	private final Map<String, NativeAd> adIconUrlMap = new HashMap<>();

	public FbFlashIconAd(Activity context, String id,int count,int errorLastStop,int errorReCheckDelta,int requestDelta) {
		mContext = context;
		unitId = id;		
		iconCnt = count;
		this.errorLastStop = errorLastStop;
		this.errorReCheckDelta = errorReCheckDelta;
		this.requestDelta = requestDelta;
		Tool.log_v(TAG, "ctor unitId:"+id);

		requestAd();
	}


	private void requestAd(){
		Tool.log_v(TAG, "Requesting an ad..."); 

		NativeAd nativeAd = new NativeAd(mContext, unitId);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				errorAppear ++ ;
				Tool.log_v(TAG, "Ad failed to load: " + error.getErrorMessage());
				Tool.log_v(TAG, "errorAppear:" + errorAppear);
				// E.g. with errorLastStop 5, errors 1 to 4 retry after requestDelta seconds; the
				// fifth resets the count, drops every collected ad and waits errorReCheckDelta
				// seconds.
				if(errorAppear<errorLastStop) {
					requestAdDelay(requestDelta)	;					
				}else{
					errorAppear =  0;
					Tool.log_v(TAG, "失败次数过多一会再检查: 成功个数:"+adArray.size());
					adArray.clear();
					adIconUrlMap.clear();				
					requestAdDelay(errorReCheckDelta);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Tool.log_v(TAG, "onAdLoaded");			
				errorAppear = 0;				
				final String iconUrl = nativeAd.getAdIcon().getUrl();					
				if(!adIconUrlMap.containsKey(iconUrl)){
					Tool.log_v(TAG, "开始下载,不存在:"+iconUrl);
					// The index is taken before the download and the ad is added only after the
					// save. E.g. with 2 ads collected, the icon goes to icon2.jpg and the ad lands
					// at index 2, so file number and list position match.
					final int iconIdx = adArray.size();
					Thread thread = new Thread(new Runnable() {				
						@Override
						public void run() {
							try {
								Bitmap bitMap = Tool.getBitmapForUri(mContext, Uri.parse(iconUrl));
								if(bitMap!=null && Tool.getBitmapSize(bitMap)>0){
									File dir = new File(mContext.getFilesDir(), "facebookFlashIcon");							
									if (!dir.exists()) {
										dir.mkdir();
									}									
									String saveName =  "icon"+iconIdx + ".jpg";
									File oldFile = new File(dir,saveName);					
									FileOutputStream fOut = new FileOutputStream(oldFile);
									bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
									fOut.flush();
									fOut.close();										
									Tool.log_v(TAG, "下载完成"+adArray.size()+",url:"+iconUrl);									
									adArray.add(nativeAd);
									adIconUrlMap.put(iconUrl, nativeAd);									
									if(adArray.size() == iconCnt){
										Tool.log_v(TAG, "请求完成,开始轮播");
										listener.onAdLoaded(iconCnt);
									}else{
										requestAdDelay(requestDelta);
									}
								}else{
									Tool.log_v(TAG, "下载Icon时出错:"+iconUrl);
									requestAdDelay(requestDelta);
								}
							} catch (Exception e) {
								Tool.log_v(TAG, "exception appear:");
								e.printStackTrace();						
								requestAdDelay(requestDelta);
							}
						}
					});
					thread.start();  								
				}else{
					Tool.log_v(TAG, "跳过,存在:"+iconUrl);	
					requestAdDelay(requestDelta);
				}
			}
			@Override
			public void onAdClicked(Ad ad) {
				Tool.log_v(TAG, "Ad Clicked!");
			}


		});
		nativeAd.loadAd();
	}
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so
	 * requestAd runs there rather than on the sleeping thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			requestAd();
		}
	};
	private void requestAdDelay(final int delaySeconds){
		Thread thread = new Thread(new Runnable() {				
			@Override
			public void run() {
				try {
					// The value is multiplied into milliseconds, e.g. 600 waits ten minutes and 0
					// posts at once.
					Thread.sleep(1000 * delaySeconds);								
				} catch (Exception e) {
				}		
				handler.sendEmptyMessage(0);						
			}
		});
		thread.start(); 
	}

	/**
	 * idx must be below adArray.size(). The ad and this listener are handed over through static
	 * fields, which must be set before the activity starts.
	 */
	public void showAd(int idx){
		Tool.log_v(TAG, "showAd @:"+idx);		
		NativeAd ad = adArray.get(idx) ;
		
		FbNativeFullAdActivity.nativeAdStatic= ad;
		FbNativeFullAdActivity.fullAdListener = this;
		Intent i = new Intent(mContext,FbNativeFullAdActivity.class);	 
		mContext.startActivity(i);    		    
		mContext.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	@Override
	public boolean beRewardDownload() {
		return false;
	}

	/**
	 * After a dismissal all collected ads are dropped and collection restarts with no delay.
	 */
	@Override
	public void onInterstitialDismissed() {
		Tool.log_v(TAG, "广告关闭,全部刷新");	
		errorAppear = 0;
		adArray.clear();
		adIconUrlMap.clear();
		requestAdDelay(0);
	}



}
