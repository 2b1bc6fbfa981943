/*
 * Builds a demo screen whose ads all come from answers queued in AdServer per placement: a
 * Facebook and an AdMob interstitial, two start-ad slots and a set of flash icons, with every
 * report printed to standard output. Each load takes the next queued answer for its placement, so
 * all serve calls come before the constructors and startRequestAd calls that load. The static
 * listeners raise startAdsLoaded and flashIconsLoaded, which ExampleLauncher polls to know when
 * loading has finished.
 */
package com.belvalix.admobsdk.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.belvalix.admobsdk.FbAdmobFullAd;
import com.belvalix.admobsdk.FbAdmobStartAd;
import com.belvalix.admobsdk.FbFlashIconAd;
import com.belvalix.admobsdk.FbFullAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import adstandin.AdServer;

/**
 * An app's part: it puts ads into the stand-ins, creates the library's ads and prints what comes
 * back. ExampleLauncher starts it and acts as the person.
 */
public class ExampleActivity extends Activity {
	FbFullAd fbFullAd;
	FbAdmobFullAd admobFullAd;
	/**
	 * The second slot's Facebook placement has nothing queued, so it can only fill through its
	 * AdMob unit.
	 */
	FbAdmobStartAd fbSlot, admobSlot;
	FbFlashIconAd flashIcons;
	/**
	 * Changed by listeners on the main thread; ExampleLauncher waits for 2 start loads and 1, then
	 * 2, flash loads.
	 */
	int startAdsLoaded, flashIconsLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The images are written first because serve takes their file addresses as icon and cover.
		String red = image("red", Color.RED), green = image("green", Color.GREEN), blue = image("blue", Color.BLUE);
		// The interstitials need only a fill, so title, body and images stay null.
		AdServer.serve("fb-full", null, null, null, null);
		AdServer.serve("am-full", null, null, null, null);
		AdServer.serve("start-fb-1", "Start title", "Start body", red, blue);
		AdServer.serve("start-am-2", null, null, null, null); // start-fb-2 serves nothing: no fill
		// Answers are taken in queue order, one per load: the first two fill the set of 2 asked
		// for below.
		AdServer.serve("flash", "Flash one", "First body", red, blue);
		AdServer.serve("flash", "Flash two", "Second body", green, blue);
		AdServer.serve("flash", "Flash three", "Third body", blue, red); // the set collected after a close
		AdServer.serve("flash", "Flash four", "Fourth body", green, red);

		// FbFullAd gets both listeners, so its close prints two lines; admobFullAd passes null for
		// the first and prints one.
		fbFullAd = new FbFullAd(this, "fb-full", (position, clicked) -> closed("AdmobListenerForRedSdk", position, clicked),
				(position, clicked) -> closed("AdmobListener", position, clicked), "example");
		fbFullAd.startRequestAd();
		admobFullAd = new FbAdmobFullAd(this, "am-full", null, (position, clicked) -> closed("AdmobListener", position, clicked), "example");
		admobFullAd.startRequestAd();

		// The listener is a static field shared by every slot, so it is set before either slot is
		// created.
		FbAdmobStartAd.listener = (idx, corpName) -> {
			System.out.println("start slot " + idx + " loaded by " + corpName);
			startAdsLoaded++;
		};
		LinearLayout layout = new LinearLayout(this);
		fbSlot = new FbAdmobStartAd(this, "start-fb-1", "start-am-1", 1);
		admobSlot = new FbAdmobStartAd(this, "start-fb-2", "start-am-2", 2);
		layout.addView(fbSlot, 300, 300);
		layout.addView(admobSlot, 300, 300);
		setContentView(layout);

		FbFlashIconAd.listener = count -> {
			System.out.println("flash icons loaded: " + count);
			flashIconsLoaded++;
		};
		// Asks for a set of 2 icons, with 5 as the limit the tests call errorLastStop.
		flashIcons = new FbFlashIconAd(this, "flash", 2, 5, 600, 1);
	}

	private void closed(String listener, String position, boolean clicked) {
		System.out.println(listener + ": ad closed at " + position + ", clicked: " + clicked);
	}

	/** Writes a one-colour JPEG and gives its file address. */
	private String image(String name, int color) {
		File file = new File(getCacheDir(), name + ".jpg");
		// 64 by 64 pixels, filled with one colour and saved as a JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A failed write becomes unchecked, so onCreate stops instead of queueing a missing
			// image.
			throw new RuntimeException(e);
		}
		return "file://" + file.getPath();
	}
}
