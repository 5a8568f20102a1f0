/*
 * Robolectric tests of the user's own page and the settings screens. They cover the profile shown
 * and saved field by field, the signature, cache clearing, feedback, the about page, the settings
 * links, the push switch, the offline toast, and the IM user-info provider with its portrait
 * click. Saves are checked on both sides: the fake server's users table, through user1, and the
 * app's config preferences. imageCache reaches BitmapUtils' static CACHE by reflection so a test
 * can empty it before a screen loads and inspect it afterwards.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.ZhuyeActivity;
import com.example.kf_playwithyou.main.mine.AboutActivity;
import com.example.kf_playwithyou.main.mine.AddressManagementActivity;
import com.example.kf_playwithyou.main.mine.FeedbackActivity;
import com.example.kf_playwithyou.main.mine.MyOrderActivity;
import com.example.kf_playwithyou.main.mine.MySetupActivity;
import com.example.kf_playwithyou.main.mine.PersonalDataActivity;
import com.example.kf_playwithyou.main.mine.ShoppingCarActivity;
import com.example.kf_playwithyou.main.mine.SignatureActivity;
import com.example.kf_playwithyou.main.mine.TSActivity;
import com.example.kf_playwithyou.pullrefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class SettingsTest extends AppTest {

	/**
	 * Row 0 of the server's users table is the account the profile edits below change.
	 */
	private static JsonObject user1() {
		return server.table("users").get(0).getAsJsonObject();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> imageCache() throws Exception {
		// CACHE is static, so get(null) reads it without an instance.
		Field f = BitmapUtils.class.getDeclaredField("CACHE");
		f.setAccessible(true);
		return (Map<String, ?>) f.get(null);
	}

	@Test
	public void ownPageShowsOwnInfoAndOwnPosts() {
		final MainActivity main = ownPage();
		waitFor(() -> text(main, R.id.now).equals("星河科技"));
		assertEquals("李明", text(main, R.id.name));
		assertEquals("男", text(main, R.id.sex));
		assertEquals("28", text(main, R.id.age));
		assertEquals("3", text(main, R.id.ballage));
		final ListView posts = ((PullToRefreshListView) main.findViewById(R.id.listView1)).getRefreshableView();
		// The check also needs the first child laid out, since the count can change before the
		// rows are drawn.
		waitFor(() -> posts.getCount() - posts.getFooterViewsCount() == 3 && posts.getChildAt(0).findViewById(R.id.tvcontext) != null);
		assertEquals("下雨天只能在家练推杆", text(posts.getChildAt(0), R.id.tvcontext));
		assertEquals("李明", text(posts.getChildAt(0), R.id.tvname));
	}

	@Test
	public void ownPostsRefreshEndsOnFailureAndOnABadReply() {
		final MainActivity main = ownPage();
		waitFor(() -> main.findViewById(R.id.listView1) != null);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listView1);
		ListView lv = list.getRefreshableView();
		waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == 3);
		// refreshEndsOnFailureAndOnABadReply comes from AppTest.
		refreshEndsOnFailureAndOnABadReply(list);
	}

	@Test
	public void signatureChangeUpdatesConfigAndServer() {
		ownPage().findViewById(R.id.button5).performClick();
		SignatureActivity sig = next(SignatureActivity.class);
		((EditText) sig.findViewById(R.id.editText1)).setText("今天也要练球");
		sig.findViewById(R.id.button1).performClick();
		waitFor(() -> "更改成功".equals(toast()));
		assertTrue(sig.isFinishing());
		// The new signature must reach both the local config and the server row.
		assertEquals("今天也要练球", config().getString("DesConts", null));
		assertEquals("今天也要练球", user1().get("DesConts").getAsString());
	}

	@Test
	public void personalDataShowsProfileAndSavesEachField() {
		setup().findViewById(R.id.button1).performClick();
		final PersonalDataActivity pd = next(PersonalDataActivity.class);
		waitFor(() -> text(pd, R.id.now).equals("星河科技"));
		assertEquals("李明", text(pd, R.id.name));
		assertTrue(((RadioButton) pd.findViewById(R.id.radio0)).isChecked());
		assertEquals("28", text(pd, R.id.age));
		assertEquals("3", text(pd, R.id.ballage));

		// Index i pairs a server field with its input box and its save button; each field has its
		// own save.
		String[][] edits = { { "UserName", "李小明" }, { "Age", "30" }, { "PlayYears", "5" }, { "Company", "雪山俱乐部" } };
		int[] boxes = { R.id.name, R.id.age, R.id.ballage, R.id.now };
		int[] saves = { R.id.button1, R.id.button3, R.id.button4, R.id.button5 };
		for (int i = 0; i < edits.length; i++) {
			final String field = edits[i][0], value = edits[i][1];
			((EditText) pd.findViewById(boxes[i])).setText(value);
			pd.findViewById(saves[i]).performClick();
			waitFor(() -> value.equals(user1().get(field).getAsString()));
			// The config key is the same as the server field name.
			waitFor(() -> value.equals(config().getString(field, null)));
		}
		((RadioButton) pd.findViewById(R.id.radio1)).performClick();
		pd.findViewById(R.id.button2).performClick();
		waitFor(() -> "1".equals(user1().get("Sex").getAsString()));
		// Gender is stored as "1" on the server and under UserSex in config.
		waitFor(() -> "1".equals(config().getString("UserSex", null)));

		((EditText) pd.findViewById(R.id.name)).setText("");
		// An empty name is refused before any request, so the toast can be checked at once and the
		// server keeps the previous name.
		pd.findViewById(R.id.button1).performClick();
		assertEquals("内容不能为空", toast());
		assertEquals("李小明", user1().get("UserName").getAsString());
	}

	@Test
	public void clearCacheShowsSizeAndEmptiesImageCache() throws Exception {
		// Emptying the cache first shows that the avatars found below were loaded by this screen.
		imageCache().clear();
		MySetupActivity ms = setup();
		waitFor(() -> !imageCache().isEmpty()); // the own page's avatars
		try (FileOutputStream out = new FileOutputStream(new File(ms.getCacheDir(), "junk"))) {
			// A 1 MiB file in the cache directory makes the dialog report 1.0MB.
			out.write(new byte[1024 * 1024]);
		}
		ms.findViewById(R.id.button4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前缓存1.0MB是否清理？", shadowOf(dialog).getMessage().toString());
		// The positive button clears the cache; idling runs the work that shows the done toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清理完成", toast());
		assertTrue(imageCache().isEmpty());
	}

	@Test
	public void feedbackAboutAndSettingsLinks() {
		// Feedback sends the name and phone number stored in config along with the text.
		config().edit().putString("UserName", "李明").putString("UserTel", "13800000001").commit();
		MySetupActivity ms = setup();
		ms.findViewById(R.id.button5).performClick();
		FeedbackActivity fb = next(FeedbackActivity.class);
		((EditText) fb.findViewById(R.id.editText1)).setText("希望多些滑雪场");
		// The search view is this screen's send button.
		fb.findViewById(R.id.search).performClick();
		waitFor(() -> "发送成功".equals(toast()));
		assertTrue(fb.isFinishing());
		JsonObject f = server.table("feedback").get(0).getAsJsonObject();
		assertEquals("希望多些滑雪场", f.get("Remark").getAsString());
		assertEquals("1", f.get("UserID").getAsString());
		assertEquals("李明", f.get("UserName").getAsString());
		assertEquals("13800000001", f.get("Tel").getAsString());

		ms.findViewById(R.id.button6).performClick();
		final WebView web = (WebView) next(AboutActivity.class).findViewById(R.id.webView1);
		// The about text is loaded as data into the WebView, not from a URL.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("关于带你玩"));

		ms.findViewById(R.id.button2).performClick();
		next(MyOrderActivity.class);
		ms.findViewById(R.id.button3).performClick();
		next(ShoppingCarActivity.class);
		ms.findViewById(R.id.button8).performClick();
		next(AddressManagementActivity.class);
	}

	@Test
	public void pushSwitchStopsAndResumesPushAndIsKept() {
		MySetupActivity ms = setup();
		Context app = RuntimeEnvironment.getApplication();
		ms.findViewById(R.id.button9).performClick();
		CheckBox swkg = (CheckBox) next(TSActivity.class).findViewById(R.id.swkg);
		assertTrue(swkg.isChecked());
		// Unchecking stops push and stores false. The defaults passed to getBoolean are the
		// opposite of the expected value, so a missing key would fail.
		swkg.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(config().getBoolean("push", true));

		ms.findViewById(R.id.button9).performClick();
		swkg = (CheckBox) next(TSActivity.class).findViewById(R.id.swkg);
		// The switch reopens unchecked, read back from the stored setting.
		assertFalse(swkg.isChecked());
		swkg.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(config().getBoolean("push", false));
	}

	@Test
	public void networkLostToasts() {
		Context app = RuntimeEnvironment.getApplication();
		// With a network present the broadcast shows no toast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(toast());
		// With no active network the same broadcast shows the check-network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亲，请检查网络哦！", toast());
	}

	@Test
	public void imUserInfoIsFetchedAndPortraitOpensHomepage() {
		loggedIn("1");
		RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
		// The first lookup returns null and starts fetching from the server; the result is cached
		// later.
		assertNull(provider.getUserInfo("2"));
		waitFor(() -> RongIM.getInstance().getCachedUserInfo("2") != null);
		UserInfo cached = RongIM.getInstance().getCachedUserInfo("2");
		assertEquals("王建国", cached.getName());
		assertEquals(server.base() + "/img/u2.png", cached.getPortraitUri().toString());
		assertEquals("王建国", provider.getUserInfo("2").getName()); // now from the per-user prefs

		// the IM hands the listener its chat screen
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener returns true to mark the click handled and opens the homepage from the
		// given chat activity.
		assertTrue(RongIM.getConversationBehaviorListener().onUserPortraitClick(
				chat, Conversation.ConversationType.PRIVATE, cached));
		final ZhuyeActivity home = next(ZhuyeActivity.class);
		assertEquals("2", home.getIntent().getStringExtra("u_id"));
		waitFor(() -> text(home, R.id.textView2).equals("王建国"));
	}
}
