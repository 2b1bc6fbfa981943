/*
 * Checks both interstitial wrappers against queued AdServer answers: one load per answer, a show
 * only when an ad is loaded, and each close reported first to the AdmobListenerForRedSdk, then to
 * the AdmobListener, with the show position and click flag. Loads answer on the main looper, so
 * idle() runs before isAdLoaded is read.
 */
package com.belvalix.admobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Both listeners append here in call order, so the assertions also check that red reports
	 * before reader.
	 */
	private final List<String> reports = new ArrayList<>();
	private final AdmobListenerForRedSdk red = (position, clicked) -> reports.add("red " + position + " " + clicked);
	private final AdmobListener reader = (position, clicked) -> reports.add("reader " + position + " " + clicked);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void facebookInterstitialLoadsShowsAndReportsTheClose() {
		AdServer.serve("fb-full", null, null, null, null);
		FbFullAd ad = new FbFullAd(activity, "fb-full", red, reader, "test");
		ad.startRequestAd();
		ad.requestAds(); // replaces the first, which loads; the second gets no fill
		idle();
		assertFalse(ad.isAdLoaded());

		// One answer for this load and one for the reload the test expects after a show with
		// requestNew true.
		AdServer.serve("fb-full", null, null, null, null);
		AdServer.serve("fb-full", null, null, null, null);
		ad.startRequestAd();
		idle();
		assertTrue(ad.isAdLoaded());
		ad.showAd("menu", true, false);
		AdServer.clickShown();
		AdServer.closeShown();
		assertEquals(List.of("red menu true", "reader menu true"), reports);

		idle();
		assertTrue(ad.isAdLoaded());
		ad.showAd("level", false, false);
		AdServer.closeShown();
		// subList(2, 4) skips the first close; the click flag reads false again because
		// FbXallBase.onAdClosed resets it.
		assertEquals(List.of("red level false", "reader level false"), reports.subList(2, 4));
	}

	@Test
	public void admobInterstitialShowsOnTheUiThreadOnlyWhenLoaded() throws Exception {
		AdServer.serve("am-full", null, null, null, null);
		FbAdmobFullAd ad = new FbAdmobFullAd(activity, "am-full", red, reader, "test");
		ad.startRequestAd();
		// This show comes before the load answer has run, so no ad reaches the screen.
		ad.showAd("early", false, false);
		assertThrows(IllegalStateException.class, AdServer::closeShown);

		idle();
		assertTrue(ad.isAdLoaded());
		Thread app = new Thread(() -> ad.showAd("menu", true, false)); // the show must keep the loaded ad
		app.start();
		// join() proves the show call has returned, yet the ad is not on screen until the looper
		// runs.
		app.join();
		assertThrows(IllegalStateException.class, AdServer::clickShown); // waits for the UI thread
		idle();
		AdServer.clickShown();
		AdServer.closeShown();
		assertEquals(List.of("red menu true", "reader menu true"), reports);
	}
}
