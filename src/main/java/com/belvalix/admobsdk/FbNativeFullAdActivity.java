/*
 * The ad and its listener come from static fields that must be set before the activity is created;
 * onCreate dereferences nativeAdStatic without a check. The layout is built in code: a cover image
 * above title and body, with a close button pinned over the top-right corner. The cover is
 * downloaded on its own thread and posted back with runOnUiThread.
 */
package com.belvalix.admobsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.belvalix.admobsdk.other.Tool;

/**
 * Shows nativeAdStatic full screen: its cover image, title and body, registered for clicks. Close or
 * Back unregisters the ad, finishes and tells fullAdListener once.
 */
public class FbNativeFullAdActivity extends Activity {
	public static String TAG = "FbNativeFullAdActivity";
	public static NativeAd nativeAdStatic;
	public static FbNativeFullAdListener fullAdListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NativeAd nativeAd = nativeAdStatic;
		LinearLayout adView = new LinearLayout(this);
		adView.setOrientation(LinearLayout.VERTICAL);
		final ImageView cover = new ImageView(this);
		// Height 0 with weight 1 lets the cover take whatever height title and body leave.
		adView.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView title = new TextView(this);
		title.setText(nativeAd.getAdTitle());
		title.setTextSize(24);
		adView.addView(title);
		TextView body = new TextView(this);
		body.setText(nativeAd.getAdBody());
		adView.addView(body);

		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(v -> close());
		FrameLayout root = new FrameLayout(this);
		root.addView(adView);
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(root);
		// Clicks on the cover, title or body reach the ad; the close button sits outside adView,
		// so its taps are not ad clicks.
		nativeAd.registerViewForInteraction(adView);

		new Thread(() -> {
			try {
				// Any download failure is only logged, and the cover stays empty.
				Bitmap bitmap = Tool.getBitmapForUri(this, Uri.parse(nativeAd.getAdCoverImage().getUrl()));
				runOnUiThread(() -> cover.setImageBitmap(bitmap));
			} catch (Exception e) {
				Tool.log_v(TAG, "cover image: " + e);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		// Close and Back can both arrive; this check keeps unregistering and the listener call to
		// one.
		if (isFinishing()) {
			return;
		}
		nativeAdStatic.unregisterView();
		finish();
		fullAdListener.onInterstitialDismissed();
	}
}
