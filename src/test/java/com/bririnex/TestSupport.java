package com.bririnex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.bririnex.keeper.UserPreference;
import com.bririnex.view.account.LoadingActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import backend.BackendServer;

/** Helpers for the tests: the backend replacement, waiting on the main looper, a pull, a sign-in. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startBackend() {
		BackendServer.start();
	}

	/** Runs the main looper, letting time pass, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 10 s limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Advances the paused main looper by 50 ms and runs what became due. The real sleep
			// gives background threads, such as network calls, time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** What the user's pull does: the layout starts refreshing and runs its refresh listener. */
	public static void pull(SwipeRefreshLayout layout) throws Exception {
		// Reads the private field of the support library class; if it is renamed, this throws
		// NoSuchFieldException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// Refreshing is set before the listener runs, so callers can wait for isRefreshing() to
		// turn false.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** The item page the trade SDK opened from this activity is that of the given open id. */
	public static void assertOpensItem(Activity activity, String openIid) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The trailing "&" keeps an id from matching as the prefix of a longer one ("id=12&" is
		// not found in "id=123&"). It also means the id cannot be the last parameter.
		assertTrue(intent.getDataString(), intent.getDataString().contains("id=" + openIid + "&"));
	}

	/** Signs in with name and password through LoadingActivity, as a user does. */
	public static LoadingActivity signIn(final String name, String password) throws Exception {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_loading).performClick();
		// If this name is already stored from an earlier sign-in, the wait ends at once.
		waitFor(() -> name.equals(UserPreference.readUser().name));
		return activity;
	}
}
