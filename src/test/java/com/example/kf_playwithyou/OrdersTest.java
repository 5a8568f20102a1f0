/*
 * Robolectric tests of the order list reached from settings, run against AppTest's seeded
 * in-memory server. They cover tab switching, paging on scroll, the details screen, the buttons
 * each pay state shows, cancel, confirm, pay and review, and the stored review. openOrders must
 * run first: it fills the controller and list fields that row, checkRow and details rely on. The
 * helpers read and edit the server's tables directly, so each UI action can be checked against
 * server state. threeMoreGoodsOrders must run before openOrders so the extra orders are part of
 * the first load.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.kf_playwithyou.alipay.PayActivity;
import com.example.kf_playwithyou.main.home.playshopping.EvaluateActivity;
import com.example.kf_playwithyou.main.mine.EvaluationCenterActivity;
import com.example.kf_playwithyou.main.mine.MyOrderActivity;
import com.example.kf_playwithyou.main.mine.OrderDetailsActivity;
import com.example.kf_playwithyou.main.mine.SubmitCommentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OrdersTest extends AppTest {
	/**
	 * Set by openOrders; tests call pause().resume() on it to act like returning to the list,
	 * which makes the screen reload its orders.
	 */
	private ActivityController<MyOrderActivity> orders;
	/**
	 * The order list of the current tab; its count grows as later pages are appended.
	 */
	private ListView lv;

	@Test
	public void myOrdersTabsPagingAndDetails() {
		// Eleven goods orders now exist, so the first page holds 10 and scrolling appends the
		// oldest one. The three copies fill rows 0–2.
		threeMoreGoodsOrders();
		openOrders(10);
		View r12 = row(3); // order 12: 滑雪头盔 599 + 七号铁杆 899
		assertEquals("待付款", text(r12, R.id.tvfk));
		// 599 + 899 = 1498, shown as a double, hence the trailing ".0".
		assertEquals("实付款:￥1498.0", text(r12, R.id.tvtvtv));
		assertEquals(2, ((GridView) r12.findViewById(R.id.gridView1)).getAdapter().getCount());
		// Scrolling near the bottom starts the next page's request; idling two seconds lets the
		// scroll settle before waitFor polls for the eleventh row.
		lv.smoothScrollToPosition(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> lv.getCount() == 11);
		assertEquals("已完成付款", text(row(10), R.id.tvfk)); // order 1

		// Row 7 follows the copies in rows 0–2 and orders 12, 11, 10 and 7 in rows 3–6.
		row(7).findViewById(R.id.textView1).performClick(); // order 6: two goods, awaiting receipt
		OrderDetailsActivity d = next(OrderDetailsActivity.class);
		assertEquals("订单号:20250218130000006", text(d, R.id.textView2));
		assertEquals("北京市朝阳区建国路88号3号楼501", text(d, R.id.textView6));
		assertEquals("李明", text(d, R.id.textView4));
		assertEquals("13800000001", text(d, R.id.textView5));
		assertEquals("商品列表", text(d, R.id.textView7));
		ListView products = d.findViewById(R.id.listView1);
		assertEquals(2, products.getCount());
		// getView renders the second product straight from the adapter, whether or not that row is
		// laid out.
		View p = products.getAdapter().getView(1, null, products);
		assertEquals("球座(50只)", text(p, R.id.text));
		assertEquals("颜色:红,尺寸:M", text(p, R.id.text2));
		assertEquals("x2", text(p, R.id.count));

		((RadioButton) orders.get().findViewById(R.id.rd02)).performClick();
		waitFor(() -> lv.getCount() == 4); // orders 9, 8, 5, 3
		// The newest order in this tab is unpaid and the oldest is paid, so both labels appear in
		// one tab.
		assertEquals("待付款", text(row(0), R.id.tvfk));
		assertEquals("已完成付款", text(row(3), R.id.tvfk));
	}

	@Test
	public void pagingAfterDetailsStaysAtTheEndAndABadOrderStillShowsTheOnesBefore() {
		threeMoreGoodsOrders();
		openOrders(10);
		// A negative offset leaves row 2 partly above the top, so getChildAt(0) below is row 2,
		// not row 0.
		lv.setSelectionFromTop(2, -20); // part of row 2 scrolled off
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		lv.getChildAt(0).findViewById(R.id.textView1).performClick();
		next(OrderDetailsActivity.class);
		orders.pause().resume(); // back: the reload returns to row 2
		// After the reload only the first page of 10 rows is present again.
		waitFor(() -> lv.getCount() == 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(2, lv.getFirstVisiblePosition());
		scrollToEnd(lv);
		// Remember where the list stands after scrolling, since appending page 2 must not move it.
		int end = lv.getFirstVisiblePosition();
		waitFor(() -> lv.getCount() == 11);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(end, lv.getFirstVisiblePosition()); // the page load doesn't jump back to row 2

		// order 11 (fifth row) lacks a product field: the four newer orders still show
		order(11).getAsJsonArray("Products").get(0).getAsJsonObject().remove("Count");
		// The edited server row changes the next reply; the resume makes the screen request it
		// again.
		orders.pause().resume();
		// The adapter count is polled first; the idle then lets the ListView take in the change
		// before its own count is checked.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(4, lv.getCount());
	}

	@Test
	public void eachPayStateHasItsButtonsAndListCancelsAndConfirms() {
		// With no extra orders all eight goods orders fit on the first page.
		openOrders(8); // 12 unpaid, 11 received, 10 awaiting, 7, 6, 4, 2 cancelled, 1 paid
		checkRow(0, "待付款", true, "立即付款");
		checkRow(1, "未评价", false, "晒单评论");
		checkRow(2, "待收货", false, "确认收货");
		checkRow(6, "已取消订单", false, null);
		checkRow(7, "已完成付款", false, null);

		// btqd is the cancel button, shown only on the unpaid row. The server then stores PayState
		// 4, which the row shows as cancelled.
		row(0).findViewById(R.id.btqd).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		assertEquals(4, payState(12));
		checkRow(0, "已取消订单", false, null);

		// On an awaiting-receipt row btljzf confirms receipt instead of paying. PayState becomes 3
		// and the row turns into an unreviewed one with the review action.
		row(2).findViewById(R.id.btljzf).performClick();
		waitFor(() -> "确认成功".equals(toast()));
		assertEquals(3, payState(10));
		checkRow(2, "未评价", false, "晒单评论");
	}

	@Test
	public void detailsCancelConfirmAndReview() {
		openOrders(8);
		// Rows 3–7 hold orders 7, 6, 4, 2 and 1. checkButtons reads button1–button4 as cancel,
		// pay, confirm and review.
		OrderDetailsActivity d = details(3); // order 7, unpaid
		checkButtons(d, true, true, false, false);
		d.findViewById(R.id.button1).performClick();
		// Cancelling from details shows the toast and also finishes the details screen.
		waitFor(() -> "取消成功".equals(toast()) && d.isFinishing());
		assertEquals(4, payState(7));
		// The list is not refreshed by the server change alone; resuming reloads it.
		orders.pause().resume();
		waitFor(() -> lv.getCount() == 8);
		checkRow(3, "已取消订单", false, null);

		OrderDetailsActivity d2 = details(4); // order 6, awaiting receipt
		checkButtons(d2, false, false, true, false);
		d2.findViewById(R.id.button3).performClick();
		// The details screen's confirm toast reads 确认完成, not the list's 确认成功.
		waitFor(() -> "确认完成".equals(toast()) && d2.isFinishing());
		assertEquals(3, payState(6));

		checkButtons(details(7), false, false, false, false); // order 1, paid
		checkButtons(details(6), false, false, false, false); // order 2, cancelled
		OrderDetailsActivity d3 = details(5); // order 4, received
		checkButtons(d3, false, false, false, true);
		d3.findViewById(R.id.button4).performClick();
		ListView goods = next(EvaluationCenterActivity.class).findViewById(R.id.listView1);
		assertEquals(2, goods.getCount());
		assertEquals("推杆", text(goods.getAdapter().getView(0, null, goods), R.id.text));
	}

	@Test
	public void payAgainNamesThePaymentByCategory() {
		openOrders(8);
		row(0).findViewById(R.id.btljzf).performClick(); // order 12, goods 599 + 899
		PayActivity pay = next(PayActivity.class);
		// The subject names the order's category; the price is the sum of its goods.
		assertEquals("带你玩-商品订单", text(pay, R.id.product_subject));
		assertEquals("￥1498.0", text(pay, R.id.product_price));
		assertEquals("订单号：20250320210000012", text(pay, R.id.number));

		((RadioButton) orders.get().findViewById(R.id.rd02)).performClick();
		waitFor(() -> lv.getCount() == 4);
		// After switching tabs, row 0 is order 9 and row 1 is order 8. Each has its own category
		// subject.
		row(0).findViewById(R.id.btljzf).performClick(); // order 9, event sign-up
		assertEquals("带你玩-赛事报名", text(next(PayActivity.class), R.id.product_subject));
		row(1).findViewById(R.id.btljzf).performClick(); // order 8, court fee
		assertEquals("带你玩-场地费用", text(next(PayActivity.class), R.id.product_subject));

		// Row 0 of this tab is order 9, so the details screen's pay button gives the same subject
		// and its order number.
		OrderDetailsActivity d = details(0);
		d.findViewById(R.id.button2).performClick();
		PayActivity pay2 = next(PayActivity.class);
		assertEquals("带你玩-赛事报名", text(pay2, R.id.product_subject));
		assertEquals("订单号：20250308080000009", text(pay2, R.id.number));
	}

	@Test
	public void reviewIsStoredAndShownInTheProductsReviews() {
		openOrders(8);
		row(1).findViewById(R.id.btljzf).performClick(); // 晒单评论 on order 11: 高尔夫手套 x2
		ListView goods = next(EvaluationCenterActivity.class).findViewById(R.id.listView1);
		View g = goods.getAdapter().getView(0, null, goods);
		assertEquals("高尔夫手套", text(g, R.id.text));
		g.findViewById(R.id.button1).performClick();
		SubmitCommentActivity c = next(SubmitCommentActivity.class);
		// Button02 submits the review. With empty text the toast message comes from the server
		// reply, and the screen must stay open.
		c.findViewById(R.id.Button02).performClick(); // no text yet: the server's message, screen stays
		waitFor(() -> "请输入评价内容".equals(toast()));
		assertTrue(!c.isFinishing());
		((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
		((TextView) c.findViewById(R.id.editText1)).setText("很合手");
		c.findViewById(R.id.Button02).performClick();
		waitFor(() -> "评论成功".equals(toast()) && c.isFinishing());

		// The new review is the last row of the server's reviews table.
		JsonArray reviews = server.table("reviews");
		JsonObject r = reviews.get(reviews.size() - 1).getAsJsonObject();
		assertEquals("1", r.get("ProductID").getAsString());
		assertEquals("11", r.get("OrderID").getAsString());
		// The rating is a float, so 4 is stored as "4.0".
		assertEquals("4.0", r.get("Star").getAsString());
		assertEquals("很合手", r.get("Remark").getAsString());
		// Reviewing also sets the order product's IsComment flag to 1.
		assertEquals(1, order(11).getAsJsonArray("Products").get(0).getAsJsonObject().get("IsComment").getAsInt());

		// Opening the product's review screen with goods_id "1" must list the new review with the
		// logged-in user's name.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("goods_id", "1");
		ListView shown = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get().findViewById(R.id.listView1);
		waitFor(() -> shown.getCount() > 0);
		View first = shown.getAdapter().getView(0, null, shown);
		assertEquals("李明", text(first, R.id.name));
		assertEquals("很合手", text(first, R.id.content));
	}

	/** Three more goods orders than the seed's eight: page 2 of the goods tab holds the oldest. */
	private static void threeMoreGoodsOrders() {
		// deepCopy keeps the copies' nested Products arrays separate from order 1's, so later
		// edits to one order do not reach the others.
		for (int id = 21; id <= 23; id++) {
			JsonObject o = order(1).deepCopy();
			o.addProperty("ID", id);
			server.table("orders").add(o);
		}
	}

	/** Main screen → own page → settings → 我的订单, logged in as seed user 1; waits for the goods tab. */
	private void openOrders(int count) {
		// setup() from AppTest opens the settings screen, whose button2 starts the order list.
		setup().findViewById(R.id.button2).performClick();
		// The started intent is replayed to build the activity, so it gets the same extras the app
		// passed.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
		orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
		lv = orders.get().findViewById(R.id.myorderlistView);
		// count is the number of rows expected on the first page of the goods tab.
		waitFor(() -> lv.getCount() == count);
	}

	/** The list's row at that position, scrolled into view. */
	private View row(int pos) {
		lv.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes are relative to the first visible row. A row that did not get laid out
		// gives null here.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private void checkRow(int pos, String label, boolean cancel, String action) {
		View v = row(pos);
		assertEquals(label, text(v, R.id.tvfk));
		// cancel says whether btqd must be visible. A null action means btljzf must be hidden.
		assertEquals(cancel, v.findViewById(R.id.btqd).getVisibility() == View.VISIBLE);
		assertEquals(action != null, v.findViewById(R.id.btljzf).getVisibility() == View.VISIBLE);
		if (action != null) {
			assertEquals(action, text(v, R.id.btljzf));
		}
	}

	private OrderDetailsActivity details(int pos) {
		row(pos).findViewById(R.id.textView1).performClick();
		return next(OrderDetailsActivity.class);
	}

	private static void checkButtons(Activity d, boolean... shown) {
		// shown[i] belongs to button i+1, so all four flags must be passed. The assertion message
		// names the failing button.
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals("button" + (i + 1), shown[i], d.findViewById(ids[i]).getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Linear scan of the server's orders. A missing ID fails the test with an AssertionError
	 * instead of returning null.
	 */
	private static JsonObject order(int id) {
		for (JsonElement e : server.table("orders")) {
			if (e.getAsJsonObject().get("ID").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id);
	}

	private static int payState(int id) {
		return order(id).get("PayState").getAsInt();
	}
}
