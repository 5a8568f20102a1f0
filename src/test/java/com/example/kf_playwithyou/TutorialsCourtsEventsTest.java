/*
 * Robolectric tests for the tutorials list (PlayTeachActivity), the courts list
 * (PlayWhereActivity) and the events tab (TeamFragment inside MainActivity), run against the
 * replacement server held in server. They cover list rows, paging, pull-down refresh, switching
 * sport, search, detail screens and the web pages those screens load. The helpers wait on the main
 * looper for rows or pictures, since replies and pictures arrive from background threads. Tests
 * change server.table data and Util.Url to make replies fail, and forgetPictures empties the
 * shared picture cache after each test.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.kf_playwithyou.entity.Comments;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.fragment.TeamFragment;
import com.example.kf_playwithyou.main.home.HttpActivity;
import com.example.kf_playwithyou.main.home.playteach.PlayTeachActivity;
import com.example.kf_playwithyou.main.home.playteach.Raiders_DetailsActivity;
import com.example.kf_playwithyou.main.home.playwhere.Field_DetailsActivity;
import com.example.kf_playwithyou.main.home.playwhere.Field_DetailsAdapter2;
import com.example.kf_playwithyou.main.home.playwhere.PlayWhereActivity;
import com.example.kf_playwithyou.main.team.Event_DetailsActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.lidroid.xutils.BitmapUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** D1 tutorials, D2 courts, D3 events. */
public class TutorialsCourtsEventsTest extends AppTest {

	@After
	public void forgetPictures() {
		// The stub BitmapUtils keeps one static cache for all instances, so without clearing it a
		// picture fetched in one test would show at once in the next and waitForPicture would
		// prove no download.
		new BitmapUtils(RuntimeEnvironment.getApplication()).clearCache();
	}

	private static MainActivity main() {
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out and can be clicked.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The rows the list shows once it holds n of them (n counts the data rows, not the footer). */
	private static ListView rows(View root, final int n) {
		final ListView lv = ((PullToRefreshListView) root.findViewById(R.id.listView1)).getRefreshableView();
		// With one footer, a getCount of 8 meets n = 7; the child-count check also waits until
		// layout has made row views, which tapRow and rowText read.
		waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == n && lv.getChildCount() > 0);
		return lv;
	}

	private static void tapRow(ListView lv, int position) {
		// Children are indexed from the first visible row, so position 3 with first visible
		// position 2 taps child 1; the position doubles as the row id.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}

	private static String rowText(ListView lv, int position, int id) {
		lv.setSelection(position);
		// setSelection only asks for a scroll; rows off screen have no child view, so the wait
		// lets layout bring the row into the visible range before its text is read.
		waitFor(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
		return text(lv.getChildAt(position - lv.getFirstVisiblePosition()), id);
	}

	/** Pulls the root's list down to refresh it. */
	private static void pullDown(View root) {
		pullDown((PullToRefreshListView) root.findViewById(R.id.listView1));
	}

	private static void waitForPicture(Activity a, int id) {
		final ImageView iv = (ImageView) a.findViewById(id);
		// The wait ends only once a BitmapDrawable is set, as the stub's setImageBitmap does on
		// the main thread after a finished download.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
	}

	private static String loadedUrl(Activity a) {
		// The shadow records the last loadUrl call; null means the screen never loaded a page.
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void tutorialRowShowsItsDetails() {
		// button2 opens the tutorials list, and next checks that PlayTeachActivity is what
		// started.
		main().findViewById(R.id.button2).performClick();
		PlayTeachActivity teach = next(PlayTeachActivity.class);
		// Seven rows is the first page of golf tutorials; the sport has nine in all.
		ListView lv = rows(teach.getWindow().getDecorView(), 7);
		assertEquals("高尔夫握杆的三种方式", rowText(lv, 0, R.id.title));
		assertEquals("03/01/2024 10:01:00", rowText(lv, 0, R.id.time));

		tapRow(lv, 0);
		Raiders_DetailsActivity details = next(Raiders_DetailsActivity.class);
		assertEquals("高尔夫握杆的三种方式", text(details, R.id.title));
		assertEquals("03/01/2024 10:01:00", text(details, R.id.time));
		assertTrue(text(details, R.id.content).startsWith("高尔夫握杆的三种方式。先讲动作要领"));
		waitForPicture(details, R.id.imageView1);
		assertEquals(View.VISIBLE, details.findViewById(R.id.webView).getVisibility());
		// The page URL is built from the server base, so the detail screen loaded the tutorial's
		// own page.
		assertEquals(server.base() + "/page/teach/1", loadedUrl(details));

		// the second tutorial has no URLHref: no web page
		tapRow(lv, 1);
		details = next(Raiders_DetailsActivity.class);
		assertEquals("站姿与瞄准要点", text(details, R.id.title));
		assertEquals(View.GONE, details.findViewById(R.id.webView).getVisibility());
		assertNull(loadedUrl(details));
	}

	@Test
	public void tutorialsPageRefreshSwitchSportAndSearch() {
		main().findViewById(R.id.button2).performClick();
		PlayTeachActivity teach = next(PlayTeachActivity.class);
		View root = teach.getWindow().getDecorView();
		ListView lv = rows(root, 7);

		scrollToEnd(lv); // golf has 9: page 2 adds the last two
		rows(root, 9);
		assertEquals("球场礼仪入门", rowText(lv, 8, R.id.title));

		pullDown(root);
		// A pull-down reloads page 1 only, so the list drops from 9 rows back to 7 and starts
		// again at the first tutorial.
		lv = rows(root, 7);
		assertEquals("高尔夫握杆的三种方式", rowText(lv, 0, R.id.title));

		scrollToEnd(lv);
		rows(root, 9);
		((RadioButton) teach.findViewById(R.id.rd02)).performClick(); // ski, page 1 again
		lv = rows(root, 7);
		assertEquals("第一次滑雪要准备什么", rowText(lv, 0, R.id.title));

		teach.findViewById(R.id.search).performClick();
		// answerDialog enters the search word in the dialog that the search button opened; exactly
		// one tutorial matches it.
		answerDialog("推杆");
		lv = rows(root, 1);
		assertEquals("推杆读线方法", rowText(lv, 0, R.id.title));
		// the matches are one page: scrolling adds no ski page 2 under them
		scrollToEnd(lv);
		// The latest dialog must have closed before the list is checked again.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		lv = rows(root, 1);
		((RadioButton) teach.findViewById(R.id.rd01)).performClick(); // golf pages again
		// Switching back to golf must bring paging back: 7 rows, then 9 after a scroll.
		scrollToEnd(rows(root, 7));
		rows(root, 9);
	}

	@Test
	public void tutorialsPullDownEndsOnNetworkFailureAndOnAServerError() {
		main().findViewById(R.id.button2).performClick();
		View root = next(PlayTeachActivity.class).getWindow().getDecorView();
		rows(root, 7);
		// offline makes the next requests fail at the network level.
		offline();
		pullDown(root);
		waitFor(() -> wangluo().equals(toast()));
		// The refresh indicator must stop on failure as well as on success, and the 7 rows already
		// shown stay.
		assertFalse(refreshing((PullToRefreshListView) root.findViewById(R.id.listView1)));
		rows(root, 7);

		// Pointing Util.Url back at the server makes the next request reach it again.
		Util.Url = server.url();
		server.table("tutorials").add(new JsonPrimitive(0)); // the server fails: state "0"
		pullDown(root);
		waitFor(() -> toast().startsWith("服务器错误"));
		assertFalse(refreshing((PullToRefreshListView) root.findViewById(R.id.listView1)));
		// A reply with state "0" empties the list: 0 data rows.
		rows(root, 0);
	}

	@Test
	public void courtRowShowsPictureProjectsAndTheirPages() {
		main().findViewById(R.id.button3).performClick();
		PlayWhereActivity where = next(PlayWhereActivity.class);
		ListView lv = (ListView) where.findViewById(R.id.listView1);
		// This list is a plain ListView with no footer, so getCount is compared with the ten
		// courts directly.
		waitFor(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
		assertEquals("翠湖高尔夫球场", rowText(lv, 0, R.id.tvname));
		assertEquals("北京市海淀区翠湖路8号", rowText(lv, 0, R.id.tvdistance));
		assertEquals("￥ 680", rowText(lv, 0, R.id.tvprice));
		assertTrue(rowText(lv, 0, R.id.tvgrades).startsWith("翠湖高尔夫球场，草坪平整"));

		tapRow(lv, 0);
		Field_DetailsActivity court = next(Field_DetailsActivity.class);
		ListView projects = (ListView) court.findViewById(R.id.myListView1);
		// The adapter stays null until the detail reply arrives; the first court has three
		// projects.
		waitFor(() -> projects.getAdapter() != null && projects.getChildCount() == 3);
		assertEquals("18洞标准场", text(projects.getChildAt(0), R.id.textView1));
		// Project prices show a decimal part ("680.0") while the court list shows "680".
		assertEquals("￥ 680.0", text(projects.getChildAt(0), R.id.textView2));
		waitForPicture(court, R.id.imageView1);

		court.findViewById(R.id.imageView2).performClick(); // laid over the court picture
		assertEquals(server.base() + "/page/court/1", loadedUrl(next(HttpActivity.class)));
		// The booking button in the second project row opens that project's booking page,
		// /page/book/2.
		projects.getChildAt(1).findViewById(R.id.button1).performClick();
		assertEquals(server.base() + "/page/book/2", loadedUrl(next(HttpActivity.class)));
	}

	@Test
	public void courtGoneSinceTheListLeavesDetailsEmpty() {
		main().findViewById(R.id.button3).performClick();
		PlayWhereActivity where = next(PlayWhereActivity.class);
		ListView lv = (ListView) where.findViewById(R.id.listView1);
		waitFor(() -> lv.getChildCount() > 0);
		// The first court is removed after the list has loaded, so the detail request for the row
		// still shown gets state "0".
		server.table("courts").remove(0);

		tapRow(lv, 0);
		Field_DetailsActivity court = next(Field_DetailsActivity.class);
		waitFor(() -> !ShadowLog.getLogsForTag("球场详情").isEmpty()); // the reply (state "0") arrived
		assertTrue(ShadowLog.getLogsForTag("球场详情").get(0).msg.contains("\"state\":\"0\""));
		// Neither projects nor picture are filled in from a state "0" reply.
		assertNull(((ListView) court.findViewById(R.id.myListView1)).getAdapter());
		assertNull(((ImageView) court.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void courtWithoutPicturesListsItsProjectsAndACommentRowDropsAnOldPicture() {
		// An empty Imgs array gives the court no pictures, yet its projects must still load.
		server.table("courts").get(0).getAsJsonObject().add("Imgs", new JsonArray());
		main().findViewById(R.id.button3).performClick();
		ListView lv = (ListView) next(PlayWhereActivity.class).findViewById(R.id.listView1);
		waitFor(() -> lv.getChildCount() > 0);
		tapRow(lv, 0);
		Field_DetailsActivity court = next(Field_DetailsActivity.class);
		ListView projects = (ListView) court.findViewById(R.id.myListView1);
		waitFor(() -> projects.getAdapter() != null && projects.getChildCount() == 3);
		assertEquals("18洞标准场", text(projects.getChildAt(0), R.id.textView1));

		Comments[] comments = { new Comments(), new Comments() };
		for (Comments c : comments) {
			// An empty user picture makes the stub BitmapUtils return at once without a download.
			c.setUserImg("");
			// Only the first comment has a remark picture, served by the test server.
			c.setRemarkImg(c == comments[0] ? server.base() + "/img/u2.png" : "");
		}
		// The test builds its own comment adapter on the court screen to check how a reused row is
		// drawn.
		Field_DetailsAdapter2 adapter = new Field_DetailsAdapter2(court, R.layout.item_lv_comment, Arrays.asList(comments));
		View row = adapter.getView(0, null, projects);
		ImageView picture = (ImageView) row.findViewById(R.id.imageView1);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		// Passing the first row back as convertView must return the same view, and the second
		// comment's missing picture must clear the first one's bitmap instead of leaving it.
		assertEquals(row, adapter.getView(1, row, projects)); // the row reused for a comment with no picture
		assertNull(picture.getDrawable());
	}

	private static View events(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radio2)).performClick();
		// The radio click shows the events fragment through a fragment transaction that commits
		// later, so the wait covers that commit.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
		return ((TeamFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getView();
	}

	@Test
	public void eventRowShowsItsDetailsAndPage() {
		ListView lv = rows(events(main()), 7);
		assertEquals("春季高尔夫友谊赛", rowText(lv, 0, R.id.title));

		tapRow(lv, 0);
		Event_DetailsActivity details = next(Event_DetailsActivity.class);
		assertEquals("春季高尔夫友谊赛", text(details, R.id.title));
		// Start and end times carry their labels in front of the formatted date.
		assertEquals("开始时间：06/11/2025 09:00:00", text(details, R.id.textView1));
		assertEquals("结束时间：06/11/2025 17:00:00", text(details, R.id.textView2));
		assertEquals("人数：6/22", text(details, R.id.number));
		assertEquals("春季高尔夫友谊赛，报名即送纪念品，名额有限。", text(details, R.id.description));
		waitForPicture(details, R.id.imageView1);
		// button1 opens the event's own page in HttpActivity.
		details.findViewById(R.id.button1).performClick();
		assertEquals(server.base() + "/page/event/1", loadedUrl(next(HttpActivity.class)));

		// the second event has no ActURL: no way to a web page
		tapRow(lv, 1);
		details = next(Event_DetailsActivity.class);
		assertEquals("业余高尔夫公开赛", text(details, R.id.title));
		assertEquals(View.GONE, details.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void eventsPageRefreshAndSwitchSport() {
		MainActivity main = main();
		View root = events(main);
		ListView lv = rows(root, 7);

		scrollToEnd(lv); // golf has 9: page 2 adds the last two
		// Like tutorials, golf events fill 7 rows on page 1 and 9 after page 2.
		rows(root, 9);
		assertEquals("秋季高尔夫杯", rowText(lv, 8, R.id.title));

		pullDown(root);
		lv = rows(root, 7);
		assertEquals("春季高尔夫友谊赛", rowText(lv, 0, R.id.title));

		scrollToEnd(lv);
		rows(root, 9);
		((RadioButton) root.findViewById(R.id.rd02)).performClick(); // ski, page 1 again
		lv = rows(root, 7);
		assertEquals("崇礼滑雪节", rowText(lv, 0, R.id.title));
	}

	@Test
	public void eventsRetryAFailedPageAndRefreshEndsOnFailureAndABadReplyAndLeavingBeforeAReplyIsSafe() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View root = events(c.get());
		PullToRefreshListView list = (PullToRefreshListView) root.findViewById(R.id.listView1);
		offline(); // page 2 fails: the next scroll asks for it again
		scrollToEnd(rows(root, 7));
		// The network error toast shows that page 2 failed while the 7 rows stayed.
		waitFor(() -> wangluo().equals(toast()));
		Util.Url = server.url();
		// The same scroll now fetches page 2 again, giving 9 rows.
		scrollToEnd(rows(root, 7));
		rows(root, 9);
		refreshEndsOnFailureAndOnABadReply(list);

		// the user leaves the app before a failing refresh answers
		offline();
		pullDown(root);
		// The activity is torn down while the failing refresh is still out.
		c.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1000;
		// Waits one real second so the failure can come back after the activity is gone; the test
		// passes if nothing throws.
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
