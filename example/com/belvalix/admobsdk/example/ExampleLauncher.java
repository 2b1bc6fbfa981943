/*
 * Drives ExampleActivity as a script under Robolectric. It waits for the slots and icons to load,
 * lists the files they saved, then shows, clicks and closes each ad through AdServer and prints
 * the results. Load answers are posted to the main looper, so the script idles that looper while
 * it waits. The flash icon's full-screen ad is built from the intent the activity recorded, and
 * the last wait expects a second icon load after that ad closes.
 */
package com.belvalix.admobsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvalix.admobsdk.FbNativeFullAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adstandin.AdServer;

/**
 * The example's start, not a test (the test run leaves it out): Robolectric hosts ExampleActivity,
 * and this acts as the person on the ads it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	/**
	 * Up to 1000 rounds of running queued main-thread work and sleeping 10 ms, about 10 seconds in
	 * all. On timeout it returns quietly, so a stalled load shows only in the printed output.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void files(Activity app, String dir) {
		String[] names = new File(app.getFilesDir(), dir).list();
		// Sorted so the printed order does not depend on the file system.
		Arrays.sort(names);
		System.out.println("files in " + dir + ": " + String.join(", ", names));
	}

	@Test
	public void run() throws Exception {
		ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Slot 2 also counts here, through its AdMob fallback.
		waitFor(() -> app.startAdsLoaded == 2 && app.flashIconsLoaded == 1);
		System.out.println("getFbAdmobOk: slot 1 " + app.fbSlot.getFbAdmobOk() + ", slot 2 " + app.admobSlot.getFbAdmobOk());
		files(app, "fbStartAd");
		files(app, "facebookFlashIcon");

		System.out.println("Facebook interstitial loaded: " + app.fbFullAd.isAdLoaded() + "; shown, clicked, closed");
		// clickShown and closeShown act on the last ad shown, so each show gets its click and
		// close before the next show.
		app.fbFullAd.showAd("level-end", false, false);
		AdServer.clickShown();
		AdServer.closeShown();
		System.out.println("AdMob interstitial loaded: " + app.admobFullAd.isAdLoaded() + "; shown, closed");
		app.admobFullAd.showAd("menu", false, false);
		AdServer.closeShown();

		app.fbSlot.showAd(0);
		app.fbSlot.onClick();
		app.admobSlot.showAd(0);
		AdServer.closeShown();
		System.out.println("start slots shown; slot 1 clicked, slot 2 closed");

		app.flashIcons.showAd(0);
		// Robolectric records the started activity instead of launching it, so the script builds
		// it from the intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		System.out.println("flash icon 0 opens " + intent.getComponent().getShortClassName());
		Activity full = Robolectric.buildActivity(FbNativeFullAdActivity.class, intent).setup().get();
		// Back closes the ad; the icon set then reloads from the two flash answers still queued.
		full.onBackPressed();
		System.out.println("full-screen ad closed with Back; finishing: " + full.isFinishing());
		waitFor(() -> app.flashIconsLoaded == 2);
	}
}
