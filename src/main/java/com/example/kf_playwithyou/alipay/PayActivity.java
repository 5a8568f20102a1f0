/*
 * Payment screen. It reads the name, amount and order number from the Intent extras and displays
 * them. On the pay button it builds an order string and passes it to Alipay's PayTask on a
 * background thread. The raw result comes back on the UI thread, where showResult pulls out the
 * resultStatus code. The button stays disabled during payment and after success, and is re-enabled
 * on any other outcome.
 */
package com.example.kf_playwithyou.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.kf_playwithyou.R;

/**
 * 支付界面：显示订单名称、金额和订单号，把订单交给支付宝 SDK 支付
 */
public class PayActivity extends Activity {
	private String name, money, orderNum;
	private Button pay;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		name = getIntent().getStringExtra("name");
		money = getIntent().getStringExtra("money");
		orderNum = getIntent().getStringExtra("orderNum");
		// 从提交订单界面来时没有 name
		if (name == null || name.equals("")) {
			name = "带你玩-订单";
		}
		((TextView) findViewById(R.id.product_subject)).setText(name);
		((TextView) findViewById(R.id.product_price)).setText("￥" + money);
		((TextView) findViewById(R.id.number)).setText("订单号：" + orderNum);
		pay = (Button) findViewById(R.id.pay);
		result = (TextView) findViewById(R.id.textView1);
	}

	/**
	 * Called from the layout's click attributes: fanhui closes the screen, and pay starts a
	 * payment.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.pay:
			pay();
			break;

		default:
			break;
		}
	}

	/** 订单信息 */
	private String getOrderInfo() {
		// Example: orderNum "A1", name "X" and money "9.9" give
		// out_trade_no="A1"&subject="X"&body="X"&total_fee="9.9". The name is used for both
		// subject and body.
		return "out_trade_no=\"" + orderNum + "\"&subject=\"" + name
				+ "\"&body=\"" + name + "\"&total_fee=\"" + money + "\"";
	}

	private void pay() {
		// Disabling the button first stops a second tap from starting another payment thread while
		// one is running.
		pay.setEnabled(false);
		final String orderInfo = getOrderInfo();
		// 支付 SDK 要求在子线程中调用 pay
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(PayActivity.this);
				// pay returns only when the SDK's payment flow ends. The result is then sent back
				// through runOnUiThread because views may only be changed on the main thread.
				final String res = payTask.pay(orderInfo);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showResult(res);
					}
				});
			}
		}).start();
	}

	// 结果形如 resultStatus={9000};memo={...};result={...}，9000 表示支付成功
	private void showResult(String res) {
		String status = "";
		if (res != null) {
			// Trace: for "resultStatus={6001};memo={}", b lands just after the brace, e finds the
			// closing brace, and status is "6001". A missing marker or empty braces leaves status
			// as "", which counts as not completed.
			int b = res.indexOf("resultStatus={");
			if (b >= 0) {
				b += "resultStatus={".length();
				int e = res.indexOf("}", b);
				if (e > b) {
					status = res.substring(b, e);
				}
			}
		}
		String text;
		if (status.equals("9000")) {
			text = "支付成功";
		} else {
			text = "支付未完成";
			// Re-enabled so the user can try again.
			pay.setEnabled(true);
		}
		result.setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
