/*
 * Checks the start-ad slot and the flash-icon set against queued AdServer answers. The slot tests
 * read the files a Facebook fill saves under fbStartAd, count clicks through the log, and check
 * the fallback to the AdMob unit when Facebook has nothing. The flash tests expect icons already
 * held to be skipped, a run of errors to start the collection over, and the full-screen ad to
 * show, count clicks and start a new collection on close. Loads finish on the main looper and
 * downloads on other threads, so waits idle the looper and poll.
 */
package com.belvalix.admobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adstandin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Filled by the static listeners while await polls it.
	 */
	private final List<Object> loaded = new CopyOnWriteArrayList<>();

	/** Writes a small JPEG and gives its file address. */
	private String image(String name) throws Exception {
		File file = new File(activity.getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Any decodable JPEG will do; the tests check only that images decode and download.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return "file://" + file.getPath();
	}

	/**
	 * Idles the looper every 5 ms until done, failing the test after 10 seconds rather than
	 * hanging.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private static long clicks(String tag) {
		// Counts the "Ad Clicked!" lines logged under a tag, as captured by Robolectric's
		// ShadowLog.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals("Ad Clicked!")).count();
	}

	/**
	 * Depth-first search for the first TextView whose text matches exactly; null when there is
	 * none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private File file(String dir, String name) {
		return new File(new File(activity.getFilesDir(), dir), name);
	}

	@Test
	public void startSlotSavesTheFacebookAdAndBindsIt() throws Exception {
		AdServer.serve("start-fb", "Title", "Body", image("icon"), image("cover"));
		// Records the slot index joined to the network name, so slot 3 filled by Facebook gives
		// "3fb".
		FbAdmobStartAd.listener = (idx, name) -> loaded.add(idx + name);
		FbAdmobStartAd slot = new FbAdmobStartAd(activity, "start-fb", "start-am", 3);
		activity.setContentView(slot);
		await(() -> !loaded.isEmpty());
		assertEquals(List.of("3fb"), loaded);
		assertEquals("fb", slot.getFbAdmobOk());
		// Each saved file name carries the slot index, 3 here.
		assertEquals("Title", Files.readString(file("fbStartAd", "adFbTile3.txt").toPath()));
		assertEquals("Body", Files.readString(file("fbStartAd", "adFbBody3.txt").toPath()));
		assertNotNull(BitmapFactory.decodeFile(file("fbStartAd", "adFbIcon3.jpg").getPath()));
		assertNotNull(BitmapFactory.decodeFile(file("fbStartAd", "adFbCoverImage3.jpg").getPath()));

		slot.showAd(0);
		slot.onClick();
		assertEquals(1, clicks(FbAdmobStartAd.TAG));
		// After hideAd the test expects a click to go uncounted, leaving the count at 1.
		slot.hideAd();
		slot.onClick();
		assertEquals(1, clicks(FbAdmobStartAd.TAG));

		// showAd(1) still counts a click, and the test expects getFbAdmobOk to read empty after
		// it.
		slot.showAd(1);
		slot.onClick();
		assertEquals(2, clicks(FbAdmobStartAd.TAG));
		assertEquals("", slot.getFbAdmobOk());
	}

	@Test
	public void startSlotFallsBackToAdmob() throws Exception {
		// Only the AdMob unit has an answer, so slot 5 is expected to report "am".
		AdServer.serve("start-am2", null, null, null, null);
		FbAdmobStartAd.listener = (idx, name) -> loaded.add(idx + name);
		FbAdmobStartAd slot = new FbAdmobStartAd(activity, "start-fb2", "start-am2", 5);
		await(() -> !loaded.isEmpty());
		assertEquals(List.of("5am"), loaded);
		assertEquals("am", slot.getFbAdmobOk());
		slot.showAd(0);
		// closeShown throws unless the AdMob show put an ad on screen.
		AdServer.closeShown();
	}

	private FbFlashIconAd collect(String placement, int errorLastStop) throws Exception {
		FbFlashIconAd.listener = loaded::add;
		// Asks for 2 icons with the given error limit; the last two arguments are 0.
		FbFlashIconAd ad = new FbFlashIconAd(activity, placement, 2, errorLastStop, 0, 0);
		await(() -> !loaded.isEmpty());
		// The listener must fire once, with the count 2.
		assertEquals(List.of(2), loaded);
		return ad;
	}

	private String titleShown(FbFlashIconAd ad, int idx) {
		ad.showAd(idx);
		// The show hands its ad to the full-screen activity through this static field.
		return FbNativeFullAdActivity.nativeAdStatic.getAdTitle();
	}

	@Test
	public void flashIconsSkipAnIconAlreadyHeld() throws Exception {
		String icon = image("a");
		AdServer.serve("flash", "A", "a", icon, icon);
		// A and "A again" share one icon address, so the second is expected to be skipped and B to
		// fill index 1.
		AdServer.serve("flash", "A again", "a", icon, icon);
		AdServer.serve("flash", "B", "b", image("b"), icon);
		FbFlashIconAd ad = collect("flash", 5);
		assertNotNull(BitmapFactory.decodeFile(file("facebookFlashIcon", "icon0.jpg").getPath()));
		assertNotNull(BitmapFactory.decodeFile(file("facebookFlashIcon", "icon1.jpg").getPath()));
		assertEquals("B", titleShown(ad, 1));
	}

	@Test
	public void flashIconsStartOverAfterErrorsInARow() throws Exception {
		AdServer.serve("flash-err", "A", "a", image("a"), image("a"));
		AdServer.noFill("flash-err");
		AdServer.noFill("flash-err");
		AdServer.serve("flash-err", "X", "x", "file:///missing/icon.jpg", image("x")); // download throws
		AdServer.serve("flash-err", "B", "b", image("b"), image("b"));
		AdServer.serve("flash-err", "C", "c", image("c"), image("c"));
		// A fills index 0, then two no-fills and a failed download come in a row; with a limit of
		// 2 the test expects the set to start over, so B and C take indexes 0 and 1.
		FbFlashIconAd ad = collect("flash-err", 2);
		assertEquals("B", titleShown(ad, 0));
		assertEquals("C", titleShown(ad, 1));
	}

	@Test
	public void flashIconFullScreenAdShowsAndClosesIt() throws Exception {
		AdServer.serve("flash-full", "A", "a", image("a"), image("a"));
		AdServer.serve("flash-full", "B", "Body of B", image("b"), image("b"));
		FbFlashIconAd ad = collect("flash-full", 5);
		ad.showAd(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The intent must resolve to an activity the manifest declares.
		assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
		Activity full = Robolectric.buildActivity(FbNativeFullAdActivity.class, started).setup().get();
		View content = full.findViewById(android.R.id.content);
		assertNotNull(find(content, "Body of B"));
		((View) find(content, "B").getParent()).performClick();
		// The title's parent is the registered adView, so that click reaches the ad and logs once
		// under FbFlashIconAd's tag.
		assertEquals(1, clicks(FbFlashIconAd.TAG));

		// Queued before Close, because closing starts a new collection that takes C and D.
		AdServer.serve("flash-full", "C", "c", image("c"), image("c"));
		AdServer.serve("flash-full", "D", "d", image("d"), image("d"));
		loaded.clear();
		find(content, "Close").performClick();
		assertTrue(full.isFinishing());
		await(() -> !loaded.isEmpty());
		// D at index 1 shows the set was refilled from the new answers.
		assertEquals("D", titleShown(ad, 1));
	}
}
