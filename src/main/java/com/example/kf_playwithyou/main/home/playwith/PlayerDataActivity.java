/*
 * Sets up the player profile screen: onCreate only inflates activity_player_data, and the activity
 * also acts as a ViewSwitcher.ViewFactory.
 */
package com.example.kf_playwithyou.main.home.playwith;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.CircleImageView.CircleImageView;
import com.example.kf_playwithyou.entity.Pwy;

// 球员资料界面：约球
public class PlayerDataActivity extends Activity implements
		ViewSwitcher.ViewFactory {

	private CircleImageView imageView;
	private TextView nametitle;
	private ImageSwitcher img;
	private Button last;
	private Button next;
	private TextView name;
	private TextView grades;
	private TextView distance;
	private TextView price;
	private TextView data;
	private TextView height;
	private Pwy player;
	private int index = 0;
	private int[] ss = { R.drawable.touxiang, R.drawable.touxiang1,
			R.drawable.touxiang2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_data);
	}

	/**
	 * Called by an ImageSwitcher that has this activity set as its factory; each call returns a
	 * fresh plain ImageView for the switcher to hold as one of its child views.
	 */
	@Override
	public View makeView() {
		return new ImageView(this);
	}
}
