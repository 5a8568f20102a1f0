/*
 * Drives the start, login, registration, password reset, agreement and account-switch screens,
 * plus the main screen's tabs, through their real views. Each test checks the toasts, the screens
 * opened, the "config" preferences and the per-user preference file named after the id. It also
 * checks the server's users table. Replies arrive off the main thread, so server-backed steps poll
 * with waitFor, while local input checks read the toast at once. Timers such as the start delay
 * and the code countdown are advanced with idle on the main looper's clock. The registration and
 * reset forms share one sequence of bad-input checks, kept in refusesBadInput.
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.fragment.SocialFragment;
import com.example.kf_playwithyou.main.fragment.TeamFragment;
import com.example.kf_playwithyou.main.fragment.XinxiFragment;
import com.example.kf_playwithyou.main.fragment.ZhuyeFragment;
import com.example.kf_playwithyou.main.home.playshopping.PlayShoppingActivity;
import com.example.kf_playwithyou.main.home.playteach.PlayTeachActivity;
import com.example.kf_playwithyou.main.home.playwhere.PlayWhereActivity;
import com.example.kf_playwithyou.main.home.playwith.PlayWithActivity;
import com.example.kf_playwithyou.main.mine.MySetupActivity;
import com.example.kf_playwithyou.main.mine.SignatureActivity;
import com.example.kf_playwithyou.user.ForgetPasswordActivity;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.user.RegisteredActivity;
import com.example.kf_playwithyou.user.XieyiActivity;
import com.example.kf_playwithyou.welcome.StartActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A. Start and account (A1-A6) and B1, the main screen. */
public class AccountTest extends AppTest {

	/** A1: the first run blanks a stale profile; a later run keeps the login; Back during the wait opens nothing. */
	@Test
	public void launchPaths() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.onBackPressed();
		// Advances the main looper's clock by 3 s, so the start screen's delayed step would have
		// run by now.
		idle(3);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The launch left by Back did not use up the first run. This launch still takes the
		// first-run path, which blanks the stored ID set here and records isFirstIn as false.
		loggedIn("1");
		Robolectric.buildActivity(StartActivity.class).setup();
		idle(3);
		next(MainActivity.class);
		assertEquals("", config().getString("ID", null));
		assertFalse(prefs("first_pref").getBoolean("isFirstIn", true));

		loggedIn("1");
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// After 2 s nothing has started yet, but the main screen is open after one more second. So
		// the start delay lies between 2 and 3 seconds.
		idle(2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		idle(1);
		next(MainActivity.class);
		assertEquals("1", config().getString("ID", null));
		assertTrue(start.isFinishing());

		// A third launch with Back pressed during the wait: the start screen finishes and nothing
		// opens even after the full delay.
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.onBackPressed();
		idle(3);
		assertTrue(start.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A3: log in from the main screen's own page; the profile is saved and the main screen opens. */
	@Test
	public void logIn() {
		LoginActivity login = openLogin();
		type(login, R.id.usertel, "13800000001");
		type(login, R.id.userpwd, "123456");
		login.findViewById(R.id.login).performClick();
		// Login is answered off the main thread. The saved ID becomes "1", the id of the account
		// with this phone.
		waitFor(() -> "1".equals(config().getString("ID", "")));
		assertEquals("登录成功", toast());
		// Both the login screen and the main screen held in MainActivity.exit are finishing. A
		// fresh main screen is started, as the final next call checks.
		assertTrue(login.isFinishing() && MainActivity.exit.isFinishing());
		assertEquals("13800000001", config().getString("UserTel", null));
		assertEquals("", config().getString("UserPwd", null)); // the password is not kept on the device
		// Profile fields go to a preference file named after the user id, not to config.
		assertEquals("李明", prefs("1").getString("name", null));
		assertTrue(prefs("1").getString("headimg", "").endsWith("/img/u1.png"));
		next(MainActivity.class);
	}

	/** A3 rules: empty fields are refused; a wrong password shows the server's message. */
	@Test
	public void logInRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = openLogin();
		// Both fields are checked locally before any request, so these toasts are read without
		// waiting. An empty phone is reported first, then an empty password.
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入账号", toast());
		type(login, R.id.usertel, "13800000001");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", toast());
		type(login, R.id.userpwd, "654321");
		login.findViewById(R.id.login).performClick();
		// Only the server rejects the wrong password, so its message comes later and is polled
		// for.
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// The failed login leaves config's ID at its default, so no user is logged in.
		assertEquals("", config().getString("ID", ""));
	}

	/** A2: register from Login's 注册 with the code the server sent. */
	@Test
	public void register() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.registered).performClick();
		RegisteredActivity reg = next(RegisteredActivity.class);
		// This phone has no account in the seeded data; registerRefusesBadInput asserts userByTel
		// gives null for it.
		String phone = "13800000009";
		sendCode(reg, phone);
		// Reads the code the server issued to this phone, so the correct code is typed.
		type(reg, R.id.code, server.lastCode(phone));
		type(reg, R.id.pwd1, "abc123");
		type(reg, R.id.pwd2, "abc123");
		reg.findViewById(R.id.reg).performClick();
		// The server assigns the new id, so the test waits for any non-empty ID and then reads the
		// id from the users table.
		waitFor(() -> !config().getString("ID", "").isEmpty());
		assertEquals("注册成功", toast());
		// Both the registration screen and the login screen beneath it close.
		assertTrue(reg.isFinishing() && login.isFinishing());
		JsonObject user = userByTel(phone);
		// The server stores the chosen password, while the device keeps only "".
		assertEquals("abc123", user.get("UserPwd").getAsString());
		String id = user.get("ID").getAsString();
		assertEquals(id, config().getString("ID", null));
		assertEquals(phone, config().getString("UserTel", null));
		assertEquals("", config().getString("UserPwd", null));
		// The new user's own preference file holds the id and name.
		assertEquals(id, prefs(id).getString("ID", null));
		assertEquals(user.get("UserName").getAsString(), prefs(id).getString("name", null));
		next(MainActivity.class);
	}

	/** A2 rules: bad phone, empty code, differing passwords (cleared), wrong code (server's message). */
	@Test
	public void registerRefusesBadInput() {
		openLogin().findViewById(R.id.registered).performClick();
		refusesBadInput(next(RegisteredActivity.class), "13800000009");
		// None of the refused attempts created an account.
		assertNull(userByTel("13800000009"));
	}

	/** A4: reset the password with the code (cateID 37); the user is then logged in. */
	@Test
	public void forgotPassword() {
		// button2 on the login screen opens the password reset form.
		openLogin().findViewById(R.id.button2).performClick();
		ForgetPasswordActivity reset = next(ForgetPasswordActivity.class);
		sendCode(reset, "13800000002");
		type(reset, R.id.code, server.lastCode("13800000002"));
		type(reset, R.id.pwd1, "newpw1");
		type(reset, R.id.pwd2, "newpw1");
		reset.findViewById(R.id.reg).performClick();
		// A successful reset also logs in: "2" is the id of the account with this phone.
		waitFor(() -> "2".equals(config().getString("ID", "")));
		assertEquals("修改成功", toast());
		assertTrue(reset.isFinishing());
		assertEquals("newpw1", userByTel("13800000002").get("UserPwd").getAsString());
		assertEquals("", config().getString("UserPwd", null));
		assertEquals("王建国", config().getString("UserName", null));
	}

	/** A4 rules: the same checks as registration. */
	@Test
	public void forgotPasswordRefusesBadInput() {
		openLogin().findViewById(R.id.button2).performClick();
		refusesBadInput(next(ForgetPasswordActivity.class), "13800000001");
		// The account keeps its seeded password "123456", the one logIn uses.
		assertEquals("123456", userByTel("13800000001").get("UserPwd").getAsString());
	}

	/** A5: Login's agreement link shows the agreement's HTML (cateID 45 typeID 2); offline, the loading dialog closes. */
	@Test
	public void userAgreement() {
		openLogin().findViewById(R.id.textView5).performClick();
		WebView web = (WebView) next(XieyiActivity.class).findViewById(R.id.webView1);
		// The HTML comes from a request, so the test waits until the WebView has recorded loaded
		// data.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<h2>用户协议</h2>"));

		// A second agreement screen, now with every request failing.
		offline(); // a failed request closes the loading dialog
		Robolectric.buildActivity(XieyiActivity.class).setup();
		waitFor(() -> wangluo().equals(toast()));
		// The latest dialog is the loading dialog, and the failed request has closed it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A6: settings' 切换账号, confirmed, blanks the profile, opens Login and closes main and settings. */
	@Test
	public void switchAccount() {
		loggedIn("1");
		// Seeds what a login leaves: the phone in config, and the id and name in the user's own
		// preference file.
		config().edit().putString("UserTel", "13800000001").commit();
		prefs("1").edit().putString("ID", "1").putString("name", "李明").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// radio3 shows the own page, where the settings button is.
		main.findViewById(R.id.radio3).performClick();
		main.findViewById(R.id.setup).performClick();
		MySetupActivity setup = next(MySetupActivity.class);
		setup.findViewById(R.id.button7).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs only the tasks already due, without moving the clock.
		idle(0);
		// The login screen opens with the phone prefilled from config's UserTel.
		assertEquals("13800000001", text(next(LoginActivity.class), R.id.usertel));
		assertEquals("", config().getString("ID", null));
		assertEquals("", config().getString("UserName", null));
		// The per-user values are set to "" rather than removed; a missing key would read as null
		// here.
		assertEquals("", prefs("1").getString("ID", null));
		assertEquals("", prefs("1").getString("name", null));
		assertTrue(main.isFinishing() && setup.isFinishing());
	}

	/** B1: the home entries, the feed and events tabs, and the own page logged in (info, posts, settings, signature). */
	@Test
	public void mainScreen() {
		// An empty ID is the logged-out state.
		loggedIn(""); // the blank profile the first run leaves
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] entries = { PlayWithActivity.class, PlayTeachActivity.class, PlayWhereActivity.class,
				PlayShoppingActivity.class };
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// only the intent: the entries' own screens are other jobs
			assertEquals(entries[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
					.getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.radio1).performClick();
		idle(0);
		// The feed tab hides L1 and places SocialFragment in R.id.container. The events tab uses
		// R.id.content.
		assertEquals(View.GONE, main.findViewById(R.id.L1).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SocialFragment);
		main.findViewById(R.id.radio2).performClick();
		idle(0);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TeamFragment);

		// A second main screen, logged in as user 1. On its own page the login button is hidden
		// and two fragments fill the profile areas.
		loggedIn("1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		idle(0);
		assertFalse(main.findViewById(R.id.login).isShown());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linearLayout1) instanceof XinxiFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.linearLayout2) instanceof ZhuyeFragment);
		// m is an effectively final copy, because the lambda cannot capture main, which is
		// reassigned.
		MainActivity m = main;
		// The name is read from the server, so the test waits for it to show.
		waitFor(() -> "李明".equals(text(m, R.id.name)));
		main.findViewById(R.id.button5).performClick();
		next(SignatureActivity.class);
		main.findViewById(R.id.setup).performClick();
		next(MySetupActivity.class);
	}

	// ------------------------------------------------------------------ helpers

	/** The logged-out main screen's own page offers the login screen. */
	private static LoginActivity openLogin() {
		// Needs a logged-out state: no callers set an ID first, so ll stays hidden and the login
		// button is shown.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		assertFalse(main.findViewById(R.id.ll).isShown());
		main.findViewById(R.id.login).performClick();
		return next(LoginActivity.class);
	}

	/** Asks for a code (cateID 1 or 37); the button counts down for 60 s. */
	private static void sendCode(Activity form, String phone) {
		// Both the registration and reset forms use the ids phone, timeButton1, code, pwd1, pwd2
		// and reg.
		type(form, R.id.phone, phone);
		form.findViewById(R.id.timeButton1).performClick();
		waitFor(() -> "发送成功".equals(toast()));
		// While counting down, the button cannot be clicked and shows the remaining seconds.
		assertFalse(form.findViewById(R.id.timeButton1).isClickable());
		assertTrue(text(form, R.id.timeButton1).endsWith("秒后重新发送"));
		// Running 60 s of the looper's clock completes the countdown, which restores the button's
		// label and clickability.
		idle(60);
		assertEquals("点击获取验证码", text(form, R.id.timeButton1));
		assertTrue(form.findViewById(R.id.timeButton1).isClickable());
	}

	private static void refusesBadInput(Activity form, String phone) {
		// The checks run in a fixed order. An empty phone comes first, then a phone that doesn't
		// start the right way, e.g. one beginning with 2.
		form.findViewById(R.id.reg).performClick();
		assertEquals("请输入手机号!", toast());
		type(form, R.id.phone, "23800000001");
		form.findViewById(R.id.reg).performClick();
		assertEquals("请输入正确的手机号!", toast());
		type(form, R.id.phone, phone);
		type(form, R.id.pwd1, "abc123");
		type(form, R.id.pwd2, "abc124");
		form.findViewById(R.id.reg).performClick();
		// The passwords differ here, yet the missing code is reported first, so the code check
		// comes before the password comparison.
		assertEquals("请输入验证码！", toast());
		type(form, R.id.code, "000000");
		form.findViewById(R.id.reg).performClick();
		assertEquals("两次密码输入不一致,请重新输入！", toast());
		// Both password fields are cleared after a mismatch, so their joined text is empty.
		assertEquals("", text(form, R.id.pwd1) + text(form, R.id.pwd2));
		sendCode(form, phone);
		// Picks any six digits other than the issued code: "000001" if the server issued "000000",
		// otherwise "000000".
		String wrong = server.lastCode(phone).equals("000000") ? "000001" : "000000";
		type(form, R.id.code, wrong);
		type(form, R.id.pwd1, "abc123");
		type(form, R.id.pwd2, "abc123");
		form.findViewById(R.id.reg).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(form.isFinishing());
		// The wrong code leaves the form open and no ID stored.
		assertEquals("", config().getString("ID", ""));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Runs every main-looper task that falls due within that many seconds of clock time. idle(0)
	 * runs only tasks already due.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Profile data is kept in a preference file named after the user id, in addition to "config".
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Scans the server's users table linearly and returns null when no row has this phone.
	 */
	private static JsonObject userByTel(String tel) {
		for (JsonElement e : server.table("users")) {
			if (tel.equals(e.getAsJsonObject().get("UserTel").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
