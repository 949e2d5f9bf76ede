package com.mh.aqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;


import com.mh.aqi.stub.AqiServiceStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part of a run, for the tests and the start: the web-service stand-in, the launcher
 * activity, each Activity that the app asks for, and a tab's Activity started from the tab's
 * intent as a phone's LocalActivityManager would (Robolectric's TabHost starts no tab content).
 */
final class AppHost {
	private AppHost() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Started before every launch, so the splash's site fetch always has a service to call.
	 */
	static void serviceUp() {
		AqiServiceStandIn.start();
	}

	/** Launches `welcome` as a phone's launcher does. */
	static Activity launch() {
		serviceUp();
		// Built as a launcher intent, so welcome sees the same action and category it gets from
		// the home screen.
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), welcome.class);
		return Robolectric.buildActivity(welcome.class, i).setup().get();
	}

	/** The main screen, reached from `welcome` with "start" = 1, once SiteTesk has refreshed the sites. */
	static MH_AQIActivity main() {
		Activity w = launch();
		SharedPreferences sp = app().getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
		// Set between launch and the splash's 1 s timer, so welcome's routing sees 1 and opens the
		// main screen rather than help.
		sp.edit().putInt("start", 1).commit();
		MH_AQIActivity main = (MH_AQIActivity) afterSplash(w);
		// main returns only after SiteTesk has stored "site"="1", so callers always see a
		// refreshed site list.
		waitUntil(() -> "1".equals(sp.getString("site", "")));
		return main;
	}

	/** Lets the splash's 1 s pass and its background fetch of the sites end; the Activity it opens, started. */
	static Activity afterSplash(Activity w) {
		// The 1 s is looper time, not wall time. The wait that follows covers the background
		// fetch, which must end before welcome finishes.
		pass(1000);
		waitUntil(w::isFinishing);
		return follow(w);
	}

	/** Starts an Activity with the host's full lifecycle. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		return (T) controller(intent).get();
	}

	/** As start, keeping the controller, so that a test can pause, resume or destroy that Activity. */
	static ActivityController<? extends Activity> controller(Intent intent) {
		try {
			// The class comes from the intent's explicit component. follow filters out intents
			// without one before reaching here. setup runs create, start and resume in the
			// platform's order.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next Activity that `from` asked for, started; null when it asked for none. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null component means an implicit request, which this helper does not start.
		return next == null || next.getComponent() == null ? null : start(next);
	}

	/** The Activity in tab `index` of a tab screen, started from the tab's intent. */
	static Activity tab(TabActivity host, int index) {
		return tabController(host, index).get();
	}

	/** As tab, keeping the controller. */
	static ActivityController<? extends Activity> tabController(TabActivity host, int index) {
		TabHost th = host.getTabHost();
		ShadowTabHost s = shadowOf(th);
		// Switching tabs first makes this tab's spec the current one. Each call builds a new
		// Activity, so two calls for one tab give two instances.
		th.setCurrentTab(index);
		return controller(shadowOf(s.getCurrentTabSpec()).getContentAsIntent());
	}

	/** Runs the main looper for the given time, as the phone's clock would pass it. */
	static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Waits for background work (AsyncTask, threads) while the main looper runs. */
	static void waitUntil(BooleanSupplier done) {
		// Ten seconds of wall time, not looper time, because AsyncTask threads run on the real
		// clock.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling the main looper delivers onPostExecute and posted callbacks, which the
			// condition often depends on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever the final background step posted after the condition turned
		// true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app's connectivity checks report offline for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The visible text of a view tree, one line per TextView. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Skips GONE and INVISIBLE subtrees, so hidden panels add no lines.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing; lines come out depth-first, in layout order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
