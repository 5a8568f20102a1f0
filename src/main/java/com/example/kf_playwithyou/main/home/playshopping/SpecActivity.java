/*
 * Lets the user pick one color and one size from the string arrays passed in the starting intent,
 * each shown in a single-choice list. The confirm button reads both checked rows. Only when both
 * are chosen does it return them as "color" and "size" extras with result code 200; otherwise a
 * toast names what is missing.
 */
package com.example.kf_playwithyou.main.home.playshopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.Zdy_View.listview.MyListView;

public class SpecActivity extends Activity {
	private MyListView lv1, lv2;
	private Intent intent;
	private String[] color, size;
	/**
	 * Kept across taps, so a value chosen on an earlier tap still counts when no row is checked
	 * now.
	 */
	private String selectedSize;
	private String selectedColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		lv1 = (MyListView) findViewById(R.id.myListView1);
		lv2 = (MyListView) findViewById(R.id.myListView2);
		intent = getIntent();
		color = intent.getStringArrayExtra("color");
		size = intent.getStringArrayExtra("size");	
		lv1.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, color));
		lv2.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, size));
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.button1:
		// INVALID_POSITION means no row is checked, so the earlier selection stays as it was.
		int i = lv1.getCheckedItemPosition();
		if(AdapterView.INVALID_POSITION!=i){				
			selectedColor  =color[i] ;
			}
		int j = lv2.getCheckedItemPosition();
		if(AdapterView.INVALID_POSITION!=j){				
			selectedSize  = size[j];
			}
		// The extras are written on the intent that started this screen, and that same intent is
		// handed back with the result.
		intent.putExtra("color", selectedColor);
		intent.putExtra("size", selectedSize);
		// Both values must be set for the screen to finish; the branches below cover the three
		// ways one or both can be missing.
		if(selectedColor!=null&&selectedSize!=null){
			setResult(200, intent);
			finish();
		}else
		if(selectedColor==null&&selectedSize==null){
			Toast.makeText(this, "请选择颜色和尺寸", Toast.LENGTH_SHORT).show();
		}else if(selectedColor==null){
			Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
		}else if(selectedSize==null){
			Toast.makeText(this, "请选择尺寸", Toast.LENGTH_SHORT).show();
		}
			break;
		}

	}
	private void PickNum(){
		
		
	}

}
