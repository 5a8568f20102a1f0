/*
 * Home screen that holds four pages in one layout and switches between them with a RadioGroup.
 * show() makes only the chosen page visible and attaches that page's fragments the first time it
 * is shown, tracking this in added[]. Login state is read once in onCreate from the "ID" key of
 * the "config" preferences. It decides whether the "mine" page gets its fragments or only a login
 * button. One click handler opens the other activities, and the static exit field exposes the
 * running instance to other classes.
 */
package com.example.kf_playwithyou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.example.kf_playwithyou.R;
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
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Exit;

/**
 * 主界面：底部四个标签切换首页、圈子、赛事和我的页面
 */
public class MainActivity extends FragmentActivity implements OnClickListener,
		OnCheckedChangeListener {
	public static Activity exit;
	/**
	 * RADIOS[i] selects pages[i], so both arrays must stay in the same order.
	 */
	private static final int[] RADIOS = { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3 };
	private View[] pages;
	/**
	 * One flag per page, so each page's fragments are added at most once per activity instance.
	 */
	private boolean[] added = new boolean[4];
	private boolean login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		exit = this;
		// 登录或注册成功后由 Exit.tuichu() 关闭这个旧的主界面
		Exit.listActivity.add(this);
		// A missing key defaults to "", which counts as logged out; any non-empty stored ID counts
		// as logged in.
		login = !"".equals(getSharedPreferences("config", MODE_PRIVATE).getString("ID", ""));
		// Order: home, circle, events, mine, matching RADIOS.
		pages = new View[] { findViewById(R.id.L1), findViewById(R.id.container),
				findViewById(R.id.content), findViewById(R.id.L3) };
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.setup, R.id.login };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// 未登录时“我的”页面只显示登录按钮
		findViewById(R.id.login).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.ll).setVisibility(login ? View.VISIBLE : View.GONE);
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this);
		// Page 0 adds no fragment because its content is already in the layout; the call still
		// marks it as added and commits an empty transaction.
		show(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < RADIOS.length; i++) {
			// An id not in RADIOS changes nothing.
			if (RADIOS[i] == checkedId) {
				show(i);
			}
		}
	}

	/**
	 * 显示第page页，页面里的Fragment在第一次显示时才加入
	 */
	private void show(int page) {
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
		if (added[page]) {
			return;
		}
		added[page] = true;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (page == 1) {
			transaction.add(R.id.container, new SocialFragment());
		} else if (page == 2) {
			transaction.add(R.id.content, new TeamFragment());
		} else if (page == 3 && login) {
			transaction.add(R.id.linearLayout1, new XinxiFragment());
			transaction.add(R.id.linearLayout2, new ZhuyeFragment());
		}
		// commit runs asynchronously, so the fragments attach shortly after show returns.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.button1:
			target = PlayWithActivity.class;
			break;
		case R.id.button2:
			target = PlayTeachActivity.class;
			break;
		case R.id.button3:
			target = PlayWhereActivity.class;
			break;
		case R.id.button4:
			target = PlayShoppingActivity.class;
			break;
		case R.id.button5:
			target = SignatureActivity.class;
			break;
		case R.id.setup:
			target = MySetupActivity.class;
			break;
		// The login button, and any other registered id, opens LoginActivity.
		default:
			target = LoginActivity.class;
			break;
		}
		startActivity(new Intent(this, target));
	}
}
