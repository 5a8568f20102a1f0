/*
 * Exercises the social feed on the main screen's radio1 tab with Robolectric: paging and
 * pull-to-refresh, likes, post details with comments and reports, writing a post, the logged-out
 * state and the relative times from MyDate.getdate. openFeed() must run first in each feed test:
 * it logs in, or not, builds MainActivity through a controller kept in main, and fills the feed
 * and lv fields that row() and rows() read. Tests that open a post pause and stop main, then
 * restart and resume it after going back, so the feed row can be checked for counts carried back
 * from the details.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.kf_playwithyou.Zdy_View.ImageShower;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.ZhuyeActivity;
import com.example.kf_playwithyou.main.social.DoneActivity;
import com.example.kf_playwithyou.main.social.WriteDoneActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.MyDate;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppTest {
	/**
	 * Kept so tests can pause, stop and restart the main screen around a detail screen, as the
	 * user's navigation would.
	 */
	private ActivityController<MainActivity> main;
	private PullToRefreshListView feed;
	/**
	 * The pull-to-refresh view's inner list; its adapter also counts footer views, which rows()
	 * subtracts.
	 */
	private ListView lv;

	@Test
	public void feedPagesRefreshesAndOpensPicturesAndHomepages() {
		openFeed("1");
		View first = row(0);
		assertEquals("张晓雨", text(first, R.id.tvname));
		assertEquals("求推荐适合新手的滑雪镜", text(first, R.id.tvcontext));
		assertEquals("10分钟前", text(first, R.id.time));
		assertEquals("1 ", text(first, R.id.zan));
		assertEquals("1 ", text(first, R.id.write));

		// Scrolling to the end appends page two's 3 rows to the first 15; a pull-down refresh
		// replaces the list with page one, and paging then starts again from page two.
		scrollToEnd(lv);
		waitFor(() -> rows() == 18);
		assertEquals("今天带学员练了两个小时短杆，进步很明显！", text(row(17), R.id.tvcontext));
		pullDown(feed);
		waitFor(() -> rows() == 15);
		scrollToEnd(lv); // page 2 again
		waitFor(() -> rows() == 18);

		// 金沙湾的日落 has a picture
		row(5).findViewById(R.id.imageView1).performClick();
		ImageShower shower = next(ImageShower.class);
		assertEquals(server.base() + "/img/p13.png", shower.getIntent().getStringExtra("iv"));
		waitFor(() -> ((ImageView) shower.findViewById(R.id.imageView1)).getDrawable() != null);

		row(0).findViewById(R.id.tvimage).performClick();
		// tvimage opens the poster's home page; post 18's poster is user 3.
		assertEquals("3", next(ZhuyeActivity.class).getIntent().getStringExtra("u_id"));
	}

	@Test
	public void likeSendsIsType1UnlikeIsType2AndTheRowTakesTheServersCount() {
		openFeed("1");
		// someone else likes post 18 meanwhile: the server's count is 2 before the tap
		JsonObject other = new JsonObject();
		other.addProperty("PostID", "18");
		other.addProperty("UserID", "2");
		server.table("likes").add(other);

		// The row takes the count from the like's answer, 3, not the local 1 + 1, and switches to
		// zan; unliking drops it to the server's 2.
		row(0).findViewById(R.id.btzan).performClick();
		waitFor(() -> text(row(0), R.id.zan).equals("3 "));
		assertEquals(R.drawable.zan, shadowOf(row(0).findViewById(R.id.btzan).getBackground()).getCreatedFromResId());
		assertTrue(liked("18", "1"));
		row(0).findViewById(R.id.btzan).performClick();
		waitFor(() -> text(row(0), R.id.zan).equals("2 "));
		assertEquals(R.drawable.zan0, shadowOf(row(0).findViewById(R.id.btzan).getBackground()).getCreatedFromResId());
		assertFalse(liked("18", "1"));
	}

	@Test
	public void failedRequestsAndABadRefreshLeaveTheFeedAndDetailsUsable() {
		openFeed("1");
		offline();
		row(0).findViewById(R.id.btzan).performClick();
		waitFor(() -> wangluo().equals(toast()));
		// the like did not happen: the row stays unliked
		assertEquals(R.drawable.zan0, shadowOf(row(0).findViewById(R.id.btzan).getBackground()).getCreatedFromResId());

		// the post does not load; its like button then only tells of the network, and going back
		// leaves the row as it was
		lv.performItemClick(row(0), 0, 0);
		// Pausing and stopping main is what the screen does when covered, so the resume below runs
		// the feed's return path.
		main.pause().stop();
		DoneActivity d = next(DoneActivity.class);
		// Reset so the wait below sees the detail screen's own toast, not the earlier one with the
		// same text.
		ShadowToast.reset();
		d.findViewById(R.id.btzan).performClick();
		waitFor(() -> wangluo().equals(toast()));
		d.findViewById(R.id.fanhui).performClick();
		main.restart().start().resume();
		assertEquals("1 ", text(row(0), R.id.zan));

		refreshEndsOnFailureAndOnABadReply(feed);
	}

	@Test
	public void loggedOutFeedShowsALoginButton() {
		// An empty id means no one is logged in: the list is hidden and the tab's login button
		// opens LoginActivity.
		openFeed("");
		assertEquals(View.GONE, feed.getVisibility());
		Button login = (Button) main.get().findViewById(R.id.container).findViewById(R.id.button1);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		next(LoginActivity.class);
	}

	@Test
	public void postDetailsCommentLikeReportAndCountsCarryBack() {
		openFeed("1");
		// Row 0 is post 18, passed to the details in the done extra.
		lv.performItemClick(row(0), 0, 0);
		main.pause().stop();
		DoneActivity d = next(DoneActivity.class);
		assertEquals("18", d.getIntent().getStringExtra("done"));
		waitFor(() -> text(d, R.id.tvname).equals("张晓雨"));
		assertEquals("求推荐适合新手的滑雪镜", text(d, R.id.tvcontext));
		ListView comments = (ListView) d.findViewById(R.id.listView1);
		assertEquals(1, comments.getAdapter().getCount());
		// The comment row is built straight from the adapter, so no layout pass is needed.
		View c = comments.getAdapter().getView(0, null, comments);
		assertEquals("冯雪", text(c, R.id.username));
		assertEquals("看看商城里的滑雪镜", text(c, R.id.tvcontext));

		d.findViewById(R.id.btwrite).performClick();
		EditText input = (EditText) d.findViewById(R.id.editText1);
		// the user taps into the input (Robolectric keeps the activity's focus apart from the views')
		input.requestFocus();
		shadowOf(d).setCurrentFocus(input);
		input.setText("防雾的就好");
		Button send = (Button) d.findViewById(R.id.button1);
		// With text entered the send button is white; the empty case in the next test shows it
		// black and not clickable.
		assertEquals(Color.WHITE, send.getCurrentTextColor());
		// tap() is a real touch, so it passes through the button's clickability.
		tap(send);
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("防雾的就好", text(comments.getAdapter().getView(1, null, comments), R.id.tvcontext));
		assertEquals("2", text(d, R.id.write));
		// After sending, the comment count reads 2 and the input row rl is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.rl).getVisibility());
		assertEquals("防雾的就好", last("comments").get("Remark").getAsString());

		d.findViewById(R.id.btzan).performClick();
		waitFor(() -> text(d, R.id.zan).equals("2"));
		assertTrue(liked("18", "1"));

		d.findViewById(R.id.button2).performClick();
		// The dialog is answered with 广告; the report row stores type 1, target user 3 and that
		// reason.
		answerDialog("广告");
		waitFor(() -> "举报成功".equals(toast()));
		JsonObject r = last("reports");
		assertEquals("1 3 广告", r.get("TypeID").getAsString() + " " + r.get("ToID").getAsString() + " "
				+ r.get("Remark").getAsString());

		d.findViewById(R.id.fanhui).performClick();
		assertTrue(d.isFinishing());
		// Back on the feed, row 0 shows the comment and like counts the details ended with, and
		// the liked icon.
		main.restart().start().resume();
		assertEquals("2 ", text(row(0), R.id.zan));
		assertEquals("2 ", text(row(0), R.id.write));
		assertEquals(R.drawable.zan, shadowOf(row(0).findViewById(R.id.btzan).getBackground()).getCreatedFromResId());
	}

	@Test
	public void anEmptyCommentCannotBeSentAndLeavingUpdatesOnlyItsRow() {
		openFeed("1");
		// the second post's comment button (刘婷's post, liked by the user, no comments)
		row(1).findViewById(R.id.btwrite).performClick();
		main.pause().stop();
		DoneActivity d = next(DoneActivity.class);
		waitFor(() -> text(d, R.id.tvname).equals("刘婷"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl).getVisibility());
		Button send = (Button) d.findViewById(R.id.button1);
		assertFalse(send.isClickable());
		assertEquals(Color.BLACK, send.getCurrentTextColor());
		// The details' latest dialog must stay the latest: tapping the unclickable send opens no
		// new dialog, and the comments table keeps its 10 rows.
		Dialog loading = ShadowDialog.getLatestDialog();
		tap(send);
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertEquals(10, server.table("comments").size());

		// Leaving changes only the opened row: row 0 keeps its 1 comment and its unliked icon.
		d.findViewById(R.id.fanhui).performClick();
		main.restart().start().resume();
		assertEquals("1 ", text(row(0), R.id.write));
		assertEquals(R.drawable.zan0, shadowOf(row(0).findViewById(R.id.btzan).getBackground()).getCreatedFromResId());
	}

	@Test
	public void writtenPostHeadsTheFeedAfterARefreshAndAnEmptyOneIsRefused() {
		openFeed("1");
		main.get().findViewById(R.id.container).findViewById(R.id.search).performClick();
		WriteDoneActivity w = next(WriteDoneActivity.class);
		((EditText) w.findViewById(R.id.editText1)).setText("  ");
		w.findViewById(R.id.send).performClick();
		assertEquals("请输入内容", toast());
		assertFalse(w.isFinishing());
		assertEquals(18, server.table("posts").size());

		((EditText) w.findViewById(R.id.editText1)).setText("今天去练了推杆");
		w.findViewById(R.id.send).performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("发表成功", toast());
		assertEquals("1", last("posts").get("UserID").getAsString());

		// A new post shows only after a refresh, at the head, with the user's name and 刚刚 as its
		// time.
		pullDown(feed);
		waitFor(() -> text(row(0), R.id.tvcontext).equals("今天去练了推杆"));
		assertEquals("李明", text(row(0), R.id.tvname));
		assertEquals("刚刚", text(row(0), R.id.time));
	}

	@Test
	public void postTimesReadAsHowLongAgo() {
		// Each pair is seconds ago and the expected text: under 60 s is 刚刚; 180 is 3分钟前, yet 240
		// to 1798 read 10分钟前; 1800 and 2400 to 3598 read 30 and 40 minutes; then come hours, days,
		// weeks and months. Values 2 s below a boundary stay below it while a second passes during
		// the test.
		String[][] cases = { { "0", "刚刚" }, { "58", "刚刚" }, { "60", "1分钟前" }, { "120", "2分钟前" },
				{ "180", "3分钟前" }, { "240", "10分钟前" }, { "1798", "10分钟前" }, { "1800", "30分钟前" },
				{ "2400", "40分钟前" }, { "3598", "40分钟前" }, { "3600", "1小时前" }, { "7200", "2小时前" },
				{ "18000", "5小时前" }, { "43200", "12小时前" }, { "86398", "12小时前" }, { "86400", "1天前" },
				{ "172800", "2天前" }, { "259200", "3天前" }, { "345600", "4天前" }, { "604798", "4天前" },
				{ "604800", "1星期前" }, { "1209600", "2星期前" }, { "1814400", "3星期前" }, { "3023998", "3星期前" },
				{ "3024000", "1个月前" }, { "5184000", "2个月前" }, { "7776000", "3个月前" }, { "10367998", "3个月前" } };
		for (String[] c : cases) {
			assertEquals(c[0] + " s ago", c[1], MyDate.getdate(ago(Long.parseLong(c[0]))));
		}
		// older than 4 months: the date itself
		String old = ago(10368000);
		assertEquals(old.substring(6, 10) + "-" + old.substring(0, 2) + "-" + old.substring(3, 5) + old.substring(10),
				MyDate.getdate(old));
	}

	/** A time that many seconds before now, the way the server writes it. */
	private static String ago(long seconds) {
		// Locale.US keeps the digits and pattern fixed whatever the default locale.
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	/** The main screen's feed tab, with its first page loaded. */
	private void openFeed(String id) {
		loggedIn(id);
		// setup() creates and resumes MainActivity; clicking radio1 and idling the looper shows
		// the feed tab before its views are looked up.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.radio1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		feed = (PullToRefreshListView) main.get().findViewById(R.id.container).findViewById(R.id.listView1);
		lv = feed.getRefreshableView();
		// 15 rows is one page.
		waitFor(() -> rows() == 15);
	}

	private int rows() {
		// Leaves out the footer views the adapter counts, e.g. 16 entries with one footer are 15
		// rows.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** The feed row as the list shows it now. */
	private View row(int i) {
		// Builds a fresh row view with no convert view, so it shows the data now even before the
		// list lays out.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static boolean liked(String post, String user) {
		// Scans the likes table for a row matching both post and user; duplicates still give true.
		for (int i = 0; i < server.table("likes").size(); i++) {
			JsonObject l = server.table("likes").get(i).getAsJsonObject();
			if (l.get("PostID").getAsString().equals(post) && l.get("UserID").getAsString().equals(user)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject last(String table) {
		// The table's newest row; an empty table makes the get throw.
		return server.table(table).get(server.table(table).size() - 1).getAsJsonObject();
	}

	/** A finger tap: down and up on the view, so a view that is not clickable ignores it. */
	private static void tap(View v) {
		// Both events share one down time with the up 50 ms later; idling the looper then runs the
		// click a released press posts.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
