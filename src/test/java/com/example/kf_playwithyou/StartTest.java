package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.fragment.SocialFragment;
import com.example.kf_playwithyou.main.fragment.TeamFragment;
import com.example.kf_playwithyou.welcome.StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void startShowsMainScreenAndTabsSwitchPages() {
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = next(MainActivity.class);
		assertEquals(main, MainActivity.exit);
		assertEquals(View.VISIBLE, main.findViewById(R.id.L1).getVisibility());

		((RadioButton) main.findViewById(R.id.radio1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.L1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SocialFragment);

		((RadioButton) main.findViewById(R.id.radio2)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TeamFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.content).getVisibility());

		((RadioButton) main.findViewById(R.id.radio3)).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.L3).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
	}
}
