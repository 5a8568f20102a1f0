/*
 * Lists the products of one order for rating. The MyOrder comes from the intent extra "moo", and
 * its getImgUrls list feeds ExaluationCenterAdapter along with the order itself; the back button
 * finishes.
 */
package com.example.kf_playwithyou.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.entity.MyOrder;
import com.example.kf_playwithyou.entity.Products;

import java.util.List;

/**
 * 评论中心界面
 */
public class EvaluationCenterActivity extends Activity {
	private ExaluationCenterAdapter adapter;
	private ListView lv;
	private MyOrder mo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_center);
		
		Intent i2 = getIntent();
		// Requires a MyOrder under "moo"; without it mo is null and the next line throws.
		mo = (MyOrder) i2.getSerializableExtra("moo");
		List<Products> lists = mo.getImgUrls();
		lv = (ListView) findViewById(R.id.listView1);
		adapter = new ExaluationCenterAdapter(this, R.layout.item_lv_evaluationcenter, lists,mo);
		lv.setAdapter(adapter);
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		
		default:
			break;
		}
	}
}
