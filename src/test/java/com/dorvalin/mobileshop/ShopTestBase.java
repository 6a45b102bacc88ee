/*
 * Shared base for the Robolectric tests. Before each test a new ShopLevelServer is started on the
 * port named by the http.proxyPort system property, reloading its data file. After the test it is
 * stopped, so data changed by one test never reaches the next. Tests open screens with open and
 * drive them with click, type and pull. The app's HTTP answers are posted to the main looper, so
 * after anything that sends a request a test calls waitUntil or waitForHome, which idle that
 * looper until the answer has run. logIn writes the user's values before a screen is opened, and
 * record reads the server's in-memory data for checks.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shoplevel.ShopLevelServer;

/** Starts the ShopLevel replacement from its seeded data for every test; the build's proxy setting points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected ShopLevelServer server;

	@Before
	public void startServer() throws Exception {
		// Integer.getInteger gives null when http.proxyPort is not set, and unboxing that to
		// start's int parameter throws, so the property must be given.
		server = ShopLevelServer.start(Integer.getInteger("http.proxyPort"));
	}

	@After
	public void stopServer() {
		// The server stops with no delay, which frees the port for the next test's server on the
		// same port.
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitUntil(Callable<Boolean> condition) {
		// Ten-second deadline, polled every 10 ms. fail throws an AssertionError, which is not an
		// Exception, so it passes the catch below unchanged.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("condition not reached in time");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Checked exceptions from the condition, and an interrupt during sleep, are rethrown
			// unchecked, so callers need no throws clause.
			throw new AssertionError(e);
		}
		// One more idle after the condition holds, so tasks posted in the same round as the last
		// change also run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the home tab's banner, tiles and grid are filled from the server. */
	protected static void waitForHome(final MainActivity main) {
		final ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		final MyGridView grid = (MyGridView) main.findViewById(R.id.gv_product);
		// grid.getAdapter() is called without a null check, so the grid must already have an
		// adapter when waiting starts; the banner's adapter may arrive later.
		waitUntil(() -> banner.getAdapter() != null && grid.getAdapter().getCount() > 0
				&& !"".equals(text(main, R.id.tv_homea2)));
	}

	/**
	 * Set these before opening the screen that reads them; nothing here refreshes a screen that is
	 * already open.
	 */
	protected static void logIn(String userid, String username, int usertype) {
		SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "userid", userid);
		SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "username", username);
		SharePreferenceUtil.setSharedIntData(RuntimeEnvironment.getApplication(), "usertype", usertype);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, postCreate, resume and visible, so the
		// returned activity is already shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity the screen started last (consumed). */
	protected static Intent nextStarted(Activity activity) {
		// Gives null when nothing was started since the last call.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with that id is not a TextView, and
		// NullPointerException if there is no such view.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
		// Idling runs what the click posted to the main looper. A server answer comes later from
		// another thread and still needs waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Drags the list down past its refresh header and lets go. */
	protected static void pull(ListView list) {
		// All three events share one timestamp and move only along y, from 0 to 400. No idle
		// follows, unlike click, so the caller must wait for the refresh itself.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** The server's record in the data array whose key has that value. */
	protected JsonObject record(String array, String key, String value) {
		// getAsJsonArray gives null for an array name the data lacks, and the loop then throws
		// NullPointerException. A record without that key also throws, since get(key) is null.
		for (JsonElement e : server.data().getAsJsonArray(array)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
