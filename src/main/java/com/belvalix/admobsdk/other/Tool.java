package com.belvalix.admobsdk.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Tool {
	public static void log_v(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Reads and decodes the image at an ad's image address (http, https or file). Call it off the
	 * UI thread. Returns null when the data is no image.
	 */
	public static Bitmap getBitmapForUri(Context context, Uri uri) throws IOException {
		try (InputStream in = new URL(uri.toString()).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
