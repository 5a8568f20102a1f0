/*
 * Robolectric tests of the play-with list and of user homepages, run against AppTest's fake
 * server. The list side covers paging, pull-down refresh, search, filters and failure handling.
 * The homepage side covers profile pages in a ViewPager, posts and likes, the blacklist and report
 * menu, the hand-off to IM chat, and recreation. The helpers navigate from MainActivity and wait
 * on asynchronous loads with waitFor. loaded waits until both pager fragments have views, because
 * most assertions read views inside the pager. Network loss comes from offline() and is undone by
 * setting Util.Url back to server.url(), which a test must do before any request that should
 * succeed.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kf_playwithyou.Zdy_View.ImageShower;
import com.example.kf_playwithyou.main.Information1;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.XFragment;
import com.example.kf_playwithyou.main.ZFragment;
import com.example.kf_playwithyou.main.ZhuyeActivity;
import com.example.kf_playwithyou.main.home.playwith.PlayWithActivity;
import com.example.kf_playwithyou.main.home.playwith.PlayerDataActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayersTest extends AppTest {

	@Test
	public void playWithListPagesRefreshesSearchesAndOpensHomepage() {
		// An empty ID means a logged-out user; the list loads without a login.
		loggedIn("");
		PlayWithActivity a = openPlayWith();
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView1);
		final ListView lv = p.getRefreshableView();
		// golf players and coaches, best rated first, 7 a page
		waitFor(() -> rows(lv) == 7);
		assertEquals(Arrays.asList("王建国", "孙悦", "刘婷", "郑凯", "陈思远", "赵磊", "吴倩"), names(lv));
		// Row 0 is rendered directly from the adapter to read its club, hourly price and years
		// played.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("现任： 翠湖高尔夫俱乐部", text(row, R.id.tvgrades));
		assertEquals("￥ 300/每小时", text(row, R.id.tvprice));
		assertEquals("球龄： 15年", text(row, R.id.tvdistance));

		// Reaching the end requests page 2, which holds the last two players, so the list grows
		// from 7 to 9.
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 9);
		assertEquals(Arrays.asList("宋涛", "周航"), names(lv).subList(7, 9));

		// A pull-down reloads page 1 only and drops page 2.
		pullDown(p);
		waitFor(() -> rows(lv) == 7);
		assertEquals("王建国", names(lv).get(0));
		scrollToEnd(lv); // page 2 again
		waitFor(() -> rows(lv) == 9);

		// The search button opens a dialog; answerDialog types the text and confirms it.
		a.findViewById(R.id.search).performClick();
		answerDialog("冯");
		waitFor(() -> rows(lv) == 1);
		assertEquals(Arrays.asList("冯雪"), names(lv));

		// Clicking the row opens that player's homepage with their user ID in u_id.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ZhuyeActivity z = next(ZhuyeActivity.class);
		assertEquals("11", z.getIntent().getStringExtra("u_id"));
		waitFor(() -> text(z, R.id.textView2).equals("冯雪"));
	}

	@Test
	public void playWithSearchIsOnePageAndPullDownEndsOnFailure() {
		loggedIn("");
		PlayWithActivity a = openPlayWith();
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView1);
		final ListView lv = p.getRefreshableView();
		waitFor(() -> rows(lv) == 7);
		a.findViewById(R.id.search).performClick();
		answerDialog("冯");
		waitFor(() -> rows(lv) == 1);
		scrollToEnd(lv); // no golf page 2 under the match
		// The loading dialog closing shows that the scroll's request finished without adding rows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("冯雪"), names(lv));

		// Choosing 全部 in the first filter leaves the search and turns paging back on.
		pick(a, R.id.button1, "全部"); // the list pages again
		waitFor(() -> rows(lv) == 7);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 9);
		// With the network gone, the pull-down must show the network toast and close its header
		// instead of spinning on.
		offline();
		pullDown(p);
		waitFor(() -> wangluo().equals(toast()));
		assertFalse(refreshing(p)); // the header closed
		Util.Url = server.url();
		scrollToEnd(lv); // the rows kept are pages 1 and 2: page 3 follows, and is empty
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(9, rows(lv));

		// A non-object in the users table makes the server reply with state "0", so the refresh
		// fails after reaching it.
		server.table("users").add(new JsonPrimitive(0)); // the server fails: state "0"
		pullDown(p);
		waitFor(() -> toast().startsWith("服务器错误"));
		assertFalse(refreshing(p));
		// The failed refresh cleared every row, leaving only the footer.
		assertEquals(lv.getFooterViewsCount(), lv.getCount());
	}

	@Test
	public void filtersSendTheirLabelsAndRestartAtPageOne() {
		loggedIn("");
		PlayWithActivity a = openPlayWith();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		waitFor(() -> rows(lv) == 7);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 9);

		// Each filter pick restarts at page one. Three female players fit on less than a page.
		pick(a, R.id.button1, "女");
		waitFor(() -> rows(lv) == 3);
		assertEquals(Arrays.asList("孙悦", "刘婷", "吴倩"), names(lv));
		pick(a, R.id.button2, "教练");
		waitFor(() -> rows(lv) == 1);
		assertEquals(Arrays.asList("孙悦"), names(lv));
		((RadioButton) a.findViewById(R.id.rd02)).performClick();
		waitFor(() -> rows(lv) == 2);
		assertEquals(Arrays.asList("林溪", "冯雪"), names(lv));
		pick(a, R.id.button1, "男");
		waitFor(() -> names(lv).equals(Arrays.asList("高原", "韩冰")));
		pick(a, R.id.button2, "陪练");
		waitFor(() -> names(lv).equals(Arrays.asList("何川", "杨帆")));
		// 好评排序 changes only the order, so the test waits for its request to end before the next
		// pick.
		pick(a, R.id.button3, "好评排序");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With 陪练 still picked, resetting gender to 全部 gives four rows in the chosen order.
		pick(a, R.id.button1, "全部");
		waitFor(() -> names(lv).equals(Arrays.asList("许诺", "何川", "白露", "杨帆")));
	}

	@Test
	public void homepageShowsProfileInfoAndPostsAndLikesAPost() {
		loggedIn("1");
		final ZhuyeActivity z = homepageFromPlayWith();
		// The first play-with row is user 2.
		assertEquals("2", z.getIntent().getStringExtra("u_id"));
		waitFor(() -> text(z, R.id.textView2).equals("王建国"));
		assertEquals("专注短杆教学二十年", text(z, R.id.textView1));
		// The avatar background is the boy drawable resource, checked through the shadow's source
		// resource ID.
		assertEquals(R.drawable.boy, shadowOf(z.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, z.findViewById(R.id.setup).getVisibility());
		// a coach (IsRegType 2): page 0 is XFragment
		final View pager = z.findViewById(R.id.viewPager);
		// A user with IsRegType 2 gets XFragment as the first pager page.
		assertTrue(page(z, 0) instanceof XFragment);
		waitFor(() -> text(pager, R.id.age).equals("41"));
		assertEquals("男", text(pager, R.id.sex));
		assertEquals("15", text(pager, R.id.ballage));
		assertEquals("翠湖高尔夫俱乐部", text(pager, R.id.now));

		z.findViewById(R.id.face).performClick();
		// Tapping the face passes the full avatar URL, built from the server base, to ImageShower.
		assertEquals(server.base() + "/img/u2.png", next(ImageShower.class).getIntent().getStringExtra("iv"));

		((RadioButton) z.findViewById(R.id.rd02)).performClick();
		assertTrue(page(z, 1) instanceof ZFragment);
		final ListView posts = ((PullToRefreshListView) pager.findViewById(R.id.listView1)).getRefreshableView();
		waitFor(() -> rows(posts) == 2);
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("明天早上七点开球，还差一位", text(row, R.id.tvcontext));
		// The like count is shown with a trailing space.
		assertEquals("1 ", text(row, R.id.zan));
		row.findViewById(R.id.btzan).performClick();
		// The row is rendered again from the adapter because the old view is not updated in place.
		waitFor(() -> text(posts.getAdapter().getView(0, null, posts), R.id.zan).equals("2 "));
		// The like reaches the server as post ID and user ID strings.
		assertTrue(server.table("likes").toString().contains("{\"PostID\":\"14\",\"UserID\":\"1\""));
	}

	@Test
	public void homepageMenuBlacklistsAndReports() {
		loggedIn("1");
		ZhuyeActivity z = homepageFromPlayWith();
		waitFor(() -> text(z, R.id.textView2).equals("王建国"));
		// In the menu, rl_xiangji blacklists the viewed user and rl_xiangce reports them.
		menu(z, R.id.rl_xiangji);
		waitFor(() -> "已加入黑名单".equals(toast()));
		assertEquals("1", server.table("blacklist").get(0).getAsJsonObject().get("UserID").getAsString());
		assertEquals("2", server.table("blacklist").get(0).getAsJsonObject().get("ToUID").getAsString());

		menu(z, R.id.rl_xiangce);
		// The typed reason is stored as Remark, with TypeID 0.
		answerDialog("发广告");
		waitFor(() -> "举报成功".equals(toast()));
		JsonObject r = server.table("reports").get(0).getAsJsonObject();
		assertEquals("[1, 2, 0, 发广告]", Arrays.asList(r.get("UserID").getAsString(), r.get("ToID").getAsString(),
				r.get("TypeID").getAsString(), r.get("Remark").getAsString()).toString());
	}

	@Test
	public void privateChatHandsThePlayerToTheIm() {
		loggedIn("1");
		// 张晓雨 (IsRegType 0) from her post's avatar in the feed: page 0 is Information1
		final ZhuyeActivity z = homepageFromFeed(0);
		assertTrue(page(z, 0) instanceof Information1);
		final View pager = z.findViewById(R.id.viewPager);
		waitFor(() -> text(pager, R.id.name).equals("张晓雨"));
		assertEquals("女", text(pager, R.id.sex));
		pager.findViewById(R.id.button1).performClick();
		// The IM records the target and title of the last private chat started and caches the user
		// info passed to it.
		RongIM im = RongIM.getInstance();
		assertEquals("3", im.getLastChatTargetId());
		assertEquals("张晓雨", im.getLastChatTitle());
		assertEquals("张晓雨", im.getCachedUserInfo("3").getName());
		assertEquals(server.base() + "/img/u3.png", im.getCachedUserInfo("3").getPortraitUri().toString());
	}

	@Test
	public void chatSendsALoggedOutUserToLogin() {
		loggedIn("");
		ZhuyeActivity z = homepageFromPlayWith();
		waitFor(() -> text(z.findViewById(R.id.viewPager), R.id.name).equals("王建国"));
		z.findViewById(R.id.viewPager).findViewById(R.id.button2).performClick();
		next(LoginActivity.class);
		// A logged-out user is sent to login before any chat starts.
		assertNull(RongIM.getInstance().getLastChatTargetId());

		// no ID stored at all: the homepage opens and chat asks to log in too
		config().edit().remove("ID").commit();
		// Building the homepage directly shows that a missing ID is also treated as logged out.
		ZhuyeActivity y = loaded(Robolectric.buildActivity(ZhuyeActivity.class, homepage("3")).setup().get());
		y.findViewById(R.id.viewPager).findViewById(R.id.button1).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void homepageClosesItsDialogsWhenRequestsFailAndChatStillOpens() throws Exception {
		loggedIn("1");
		offline();
		// Offline, the homepage's own request must toast and close its loading dialog.
		Robolectric.buildActivity(ZhuyeActivity.class, homepage("2")).setup();
		waitFor(() -> wangluo().equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the profile pages' own requests fail: their dialogs close and chat opens without the avatar
		String[][] pages = { { "3", "" + R.id.button1 }, { "2", "" + R.id.button2 } };
		for (String[] page : pages) {
			Util.Url = server.url();
			ShadowToast.reset();
			ZhuyeActivity z = homepagePagesOffline(page[0]);
			waitFor(() -> wangluo().equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			z.findViewById(R.id.viewPager).findViewById(Integer.parseInt(page[1])).performClick();
			// Chat still starts with the right target even though the profile request failed.
			assertEquals(page[0], RongIM.getInstance().getLastChatTargetId());
		}

		Util.Url = server.url();
		final ZhuyeActivity z = loaded(Robolectric.buildActivity(ZhuyeActivity.class, homepage("2")).setup().get());
		waitFor(() -> text(z, R.id.textView2).equals("王建国"));
		offline();
		ShadowToast.reset();
		// The blacklist request fails offline and must still close its dialog.
		menu(z, R.id.rl_xiangji);
		waitFor(() -> wangluo().equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a pull-down refresh of the posts ends when it fails (still offline) or gets a web page, not JSON
		((RadioButton) z.findViewById(R.id.rd02)).performClick();
		final PullToRefreshListView p = (PullToRefreshListView) z.findViewById(R.id.viewPager).findViewById(R.id.listView1);
		// The first pass is still offline. The second points Util.Url at a server page that
		// returns HTML, which must also end the refresh.
		for (String url : new String[] { Util.Url, server.base() + "/page/court/1" }) {
			Util.Url = url;
			pullDown(p);
			assertTrue(refreshing(p));
			waitFor(() -> !refreshing(p));
		}
	}

	@Test
	public void homepageWorksAfterRecreation() {
		loggedIn("1");
		String[][] pages = { { "3", "张晓雨" }, { "2", "王建国" } };
		for (String[] page : pages) {
			ActivityController<ZhuyeActivity> c = Robolectric.buildActivity(ZhuyeActivity.class, homepage(page[0])).setup();
			loaded(c.get());
			// recreate rebuilds the activity. The pager fragments must come back with views and
			// show the name again.
			c.recreate();
			final View pager = loaded(c.get()).findViewById(R.id.viewPager);
			waitFor(() -> text(pager, R.id.name).equals(page[1]));
		}
	}

	@Test
	public void ownHomepageShowsInformation1WithoutBlacklistReportOrChat() {
		loggedIn("1");
		// the feed's third post is the user's own (李明, IsRegType 0)
		ZhuyeActivity z = homepageFromFeed(2);
		assertEquals("1", z.getIntent().getStringExtra("u_id"));
		assertTrue(page(z, 0) instanceof Information1);
		// On the user's own homepage the menu button and both chat buttons are hidden.
		assertEquals(View.GONE, z.findViewById(R.id.setup).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.button1).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.viewPager).findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void playerDataScreenOpensItsLayout() {
		PlayerDataActivity a = Robolectric.buildActivity(PlayerDataActivity.class).setup().get();
		// The first child of the content root is the inflated layout, whose first child is the
		// title.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("球员资料", ((TextView) root.getChildAt(0)).getText().toString());
		assertFalse(a.isFinishing());
	}

	/** Main screen → 陪你玩 → the first row (王建国, a golf coach) → his homepage, once it has loaded. */
	private static ZhuyeActivity homepageFromPlayWith() {
		PlayWithActivity a = openPlayWith();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		waitFor(() -> rows(lv) == 7);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Row 0 is clicked through performItemClick so the list's item listener runs.
		return loaded(next(ZhuyeActivity.class));
	}

	/** Main screen → the feed tab → the avatar of the row's post → its author's homepage. */
	private static ZhuyeActivity homepageFromFeed(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView lv = ((PullToRefreshListView) main.findViewById(R.id.container).findViewById(R.id.listView1))
				.getRefreshableView();
		// The feed's first page holds 15 posts.
		waitFor(() -> rows(lv) == 15);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.tvimage).performClick();
		return loaded(next(ZhuyeActivity.class));
	}

	private static Intent homepage(String uid) {
		return new Intent(RuntimeEnvironment.getApplication(), ZhuyeActivity.class).putExtra("u_id", uid);
	}

	/** The homepage of that user; its answer arrives, but its pages' own requests then find no network. */
	private static ZhuyeActivity homepagePagesOffline(String uid) throws InterruptedException {
		ZhuyeActivity z;
		// Holding the server's lock keeps its reply back until setup has finished.
		synchronized (server) { // the server answers only once the screen is up
			z = Robolectric.buildActivity(ZhuyeActivity.class, homepage(uid)).setup().get();
		}
		// Waits, up to five seconds, until the main looper has work queued, meaning the homepage
		// reply was posted. Only then does the network go away, so just the pages' later requests
		// fail.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		offline();
		return loaded(z);
	}

	private static ZhuyeActivity loaded(final ZhuyeActivity z) {
		// Page 1 is created last by the pager; both pages need views before their widgets can be
		// read.
		waitFor(() -> page(z, 1) != null && page(z, 1).getView() != null && page(z, 0).getView() != null);
		return z;
	}

	/** The fragment the homepage's pager shows at that position. */
	private static Fragment page(ZhuyeActivity z, int position) {
		// FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>".
		return z.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** Opens the homepage's menu (更多) and taps one of its rows. */
	private static void menu(ZhuyeActivity z, int row) {
		z.findViewById(R.id.setup).performClick();
		// The menu is the most recently shown popup window; the row is found in its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row)
				.performClick();
	}

	private static PlayWithActivity openPlayWith() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		return next(PlayWithActivity.class);
	}

	/** Opens a filter's drop-down and taps the entry with that label. */
	private static void pick(Activity a, int button, String label) {
		a.findViewById(button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menulist);
		// Every entry with the label is clicked. The button text must then equal the label, which
		// fails if no entry matched.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (text(item, R.id.menuitem).equals(label)) {
				menu.performItemClick(item, i, i);
			}
		}
		assertEquals(label, ((Button) a.findViewById(button)).getText().toString());
	}

	private static int rows(ListView lv) {
		// Counts data rows only, leaving out the loading footer.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.tvname));
		}
		return l;
	}
}
