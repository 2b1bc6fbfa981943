// Stand-in, not an ad service: what the stand-ins of the Facebook and AdMob SDKs serve, and the
// person who acts on the ad they show. Ads come only from what the example or a test puts in here.
package adstandin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;

public final class AdServer {
	private static final Map<String, LinkedList<String[]>> answers = new HashMap<>();
	private static Runnable click, close;

	/** Puts in the next ad a placement serves: title, body, icon and cover addresses (null for AdMob). */
	public static void serve(String placement, String title, String body, String iconUrl, String coverUrl) {
		answer(placement).add(new String[] {title, body, iconUrl, coverUrl});
	}

	/** Puts in a no-fill as the next answer; a placement with nothing left answers no-fill too. */
	public static void noFill(String placement) {
		answer(placement).add(null);
	}

	private static LinkedList<String[]> answer(String placement) {
		return answers.computeIfAbsent(placement, p -> new LinkedList<>());
	}

	/** Answers a load on the main thread after the call returns, as the SDKs do. */
	public static void load(String placement, Consumer<String[]> onAd, Runnable onNoFill) {
		String[] ad = answer(placement).poll();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ad != null) onAd.accept(ad); else onNoFill.run();
		});
	}

	/** An SDK calls this when it puts an ad on screen. */
	public static void shown(Runnable onClick, Runnable onClose) {
		click = onClick;
		close = onClose;
	}

	/** The person clicks the ad on screen. */
	public static void clickShown() {
		if (click == null) throw new IllegalStateException("no ad on screen");
		click.run();
	}

	/** The person closes the ad on screen. */
	public static void closeShown() {
		if (close == null) throw new IllegalStateException("no ad on screen");
		Runnable onClose = close;
		click = close = null;
		onClose.run();
	}
}
