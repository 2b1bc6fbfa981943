// Stand-in for the Facebook Audience Network SDK (see adstandin.AdServer): an ad whose parts the
// app lays out itself.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import adstandin.AdServer;

public class NativeAd implements Ad {
	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String placementId;
	private AdListener listener;
	private String[] ad;
	private View view;

	/**
	 * The context is ignored here, unlike in the real SDK.
	 */
	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the next answer queued in AdServer for the placement, with no network request as in
	 * the real SDK.
	 */
	public void loadAd() {
		AdServer.load(placementId, ad -> {
			this.ad = ad;
			listener.onAdLoaded(this);
		}, () -> listener.onError(this, new AdError("No fill")));
	}

	public boolean isAdLoaded() {
		return ad != null;
	}

	public String getAdTitle() {
		return ad[0];
	}

	public String getAdBody() {
		return ad[1];
	}

	public Image getAdIcon() {
		return new Image(ad[2]);
	}

	public Image getAdCoverImage() {
		return new Image(ad[3]);
	}

	/** A click on the view reaches this ad. */
	public void registerViewForInteraction(View view) {
		this.view = view;
		view.setOnClickListener(v -> listener.onAdClicked(this));
	}

	public void unregisterView() {
		if (view != null) view.setOnClickListener(null);
		view = null;
	}
}
