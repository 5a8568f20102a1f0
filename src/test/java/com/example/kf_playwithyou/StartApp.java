/*
 * Boots the app under Robolectric as a device launcher would, then prints each main-screen page as
 * text. start gets the launch intent from the package manager and builds that activity from its
 * class name. It lets the main looper run so the launcher can hand over to MainActivity, then
 * clicks the four bottom radio buttons in turn. collect walks the window's view tree depth-first
 * to gather the text after each click.
 */
package com.example.kf_playwithyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kf_playwithyou.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric hosts the app against the replacement server, starts the
 * launcher activity named in the manifest, and prints what each page of the main screen shows.
 * Run it with `mvn test -Dtest=StartApp`.
 */
public class StartApp extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("server: " + server.url() + "\nlauncher: " + launch.getComponent().getClassName());
		// The cast is unchecked because the class is only known by name at run time; setup takes
		// the activity through create, start and resume.
		Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		// Advances the main looper's clock by three seconds, running whatever the launcher posted
		// with a delay up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(MainActivity.class);
		int[] tabs = { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3 };
		for (int tab : tabs) {
			RadioButton radio = (RadioButton) main.findViewById(tab);
			radio.performClick();
			// Fifty rounds of idling plus 20 ms real sleeps, about one second, give background
			// threads time to post their replies and the looper time to run them.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			StringBuilder shown = new StringBuilder();
			collect(main.getWindow().getDecorView(), shown);
			System.out.println("== " + radio.getText() + " ==\n" + shown);
		}
	}

	private static void collect(View view, StringBuilder shown) {
		// A hidden or gone view drops its whole subtree, so pages of other tabs that are not shown
		// add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each text is followed by " | ", so two labels A and B give "A | B | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), shown);
			}
		}
	}
}
