/*
 * Base of every screen test. Before each test it sets Util.Url, the app's request base, to the
 * local test server and resets that server. Helpers then drive screens the way the app opens them:
 * next takes the intent the app just started and builds that activity from it. waitFor turns the
 * main looper until an asynchronous reply has shown its effect. config and loggedIn stand in for
 * the login state. offline sends every request to a path with no content.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.mine.MySetupActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.util.Util;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacementserver.ReplacementServer;

/** Base of the job tests: the app under Robolectric against the replacement server on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so the server is started by the first test that needs it and reused afterwards.
	 */
	protected static ReplacementServer server;

	@Before
	public void pointAppAtServer() throws IOException {
		if (server == null) {
			server = ReplacementServer.start(0);
		}
		// Reset runs before every test. Util.Url is set again because offline() and single tests
		// overwrite that static field.
		server.reset();
		Util.Url = server.url();
	}

	/** Points the app at a path the server doesn't serve, so each request fails as it does with no network. */
	protected static void offline() {
		Util.Url = server.base() + "/offline";
	}

	/** Runs the main looper until the condition holds; fails after 5 s. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 5000;
		try {
			while (true) {
				// Each round runs whatever is due on the main looper, including callbacks that
				// request threads have posted, and then tests the condition.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The deadline is checked only after the condition, so a condition that already
				// holds never times out. This AssertionError is not an Exception, so it passes the
				// catch unchanged.
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				// Gives request threads time to progress between rounds.
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions thrown by the condition or by the sleep are rethrown as test failures.
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started, checked to be of the given class and then run. */
	protected static <T extends Activity> T next(Class<T> cls) {
		// Each call takes the next intent out of the queue, so every started activity is checked
		// once. It is null when none was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The activity is built from the app's own intent, so its extras reach it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Stores a logged-in user the way a successful login does. */
	protected static void loggedIn(String id) {
		// commit writes at once, so the next screen built reads the ID. An empty id stands for
		// logged out.
		config().edit().putString("ID", id).commit();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The main screen, logged in as user 1, showing its own page (radio3). */
	protected static MainActivity ownPage() {
		loggedIn("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		return main;
	}

	/** MySetupActivity as the app opens it: own page → setup. */
	protected static MySetupActivity setup() {
		ownPage().findViewById(R.id.setup).performClick();
		return next(MySetupActivity.class);
	}

	/** Shows the list's last row and stops scrolling there, as a finger flinging to the end does. */
	protected static void scrollToEnd(final ListView lv) {
		// Index of the last data row. Footers are left out, as in isReadyForPullUp.
		final int last = lv.getCount() - lv.getFooterViewsCount() - 1;
		lv.setSelection(last);
		waitFor(() -> lv.getLastVisiblePosition() >= last);
		// setSelection reports no scroll-state change, so the idle state is passed to the recorded
		// listener directly, which triggers the load-more check.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls the list to its top, drags it down past the refresh header's height and lets go, as a finger does. */
	protected static void pullDown(PullToRefreshListView p) {
		final ListView lv = p.getRefreshableView();
		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// A drag from y 10 to 400 (390 px) with two moves; the header must be shorter than that
		// for a refresh to start.
		int[] ys = { 10, 200, 400, 400 };
		for (int i = 0; i < actions.length; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message the app shows when a request fails. */
	protected static String wangluo() {
		return RuntimeEnvironment.getApplication().getString(R.string.wangluo);
	}

	/** Types into the text box of the dialog just shown (the app's search and report dialogs) and presses OK. */
	protected static void answerDialog(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.nickname)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The pull-refresh header still stands open. */
	protected static boolean refreshing(PullToRefreshListView p) {
		// Reads the layout height of the container's first child; a height of 0 counts as closed.
		return p.getChildAt(0).getLayoutParams().height > 0;
	}

	/** Pulls the list down with no network, then when a web page answers: each time its header closes. */
	protected static void refreshEndsOnFailureAndOnABadReply(PullToRefreshListView p) {
		offline();
		// Clears earlier toasts, so a failure message from before can't satisfy the wait.
		ShadowToast.reset();
		pullDown(p);
		waitFor(() -> wangluo().equals(toast()));
		assertFalse(refreshing(p));
		// This path answers with a web page instead of the expected reply, and the header must
		// close anyway.
		Util.Url = server.base() + "/page/court/1";
		pullDown(p);
		waitFor(() -> !refreshing(p));
	}
}
