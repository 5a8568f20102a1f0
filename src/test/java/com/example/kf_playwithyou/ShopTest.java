/*
 * Drives the shop flow end to end with Robolectric against the server inherited from AppTest. It
 * covers the goods grid with its sort menu, paging and search, and a goods' details with spec,
 * cart, reviews, description and share. It then covers the cart's ticks and counts, checkout and
 * payment. Private helpers reach each screen the way a user would: shop() from the main screen,
 * glove() from the shop, cart() from the shop's cart button and checkout() from the cart, so later
 * helpers build on earlier ones. Assertions read both the views and the server's tables through
 * fields(), so the expected numbers and titles follow the server's seed data.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.example.kf_playwithyou.alipay.PayActivity;
import com.example.kf_playwithyou.entity.Goods;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.main.home.playshopping.CommodityDetailsActivity;
import com.example.kf_playwithyou.main.home.playshopping.EvaluateActivity;
import com.example.kf_playwithyou.main.home.playshopping.GoodsActivity;
import com.example.kf_playwithyou.main.home.playshopping.PlayShoppingActivity;
import com.example.kf_playwithyou.main.home.playshopping.SpecActivity;
import com.example.kf_playwithyou.main.home.playshopping.SubmitOrdersActivity;
import com.example.kf_playwithyou.main.mine.AddressManagementActivity;
import com.example.kf_playwithyou.main.mine.ShoppingCarActivity;
import com.example.kf_playwithyou.user.LoginActivity;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends AppTest {

	/** MainActivity's home entry to the shop, its first page loaded. */
	private static PlayShoppingActivity shop() {
		// setup() takes MainActivity through create, start and resume so its views exist before
		// button4, the shop entry, is clicked; next() then hands back the shop that click started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button4).performClick();
		final PlayShoppingActivity shop = next(PlayShoppingActivity.class);
		// Waits until the first page's answer has filled the grid, so every caller can read tiles
		// at once.
		waitFor(() -> grid(shop).getCount() > 0);
		return shop;
	}

	private static GridView grid(PlayShoppingActivity shop) {
		return (GridView) shop.findViewById(R.id.playshopgridView);
	}

	/**
	 * Reads the title from the adapter's Goods item rather than a tile view, so it works for
	 * positions that are not laid out on screen.
	 */
	private static String title(AdapterView<?> v, int i) {
		return ((Goods) v.getAdapter().getItem(i)).getTitle();
	}

	/** Runs the pending layout passes. */
	private static void layout() {
		// Advances the main looper by 50 ms so posted layout passes run; list and grid children
		// exist only after one, so tests call this before getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void goodsGridSortsPagesSearchesAndOpensDetails() {
		final PlayShoppingActivity shop = shop();
		final GridView gv = grid(shop);
		// 22 is page one in the default order; paging later is expected to append two goods for 24
		// in all.
		assertEquals(22, gv.getCount());
		assertEquals("高尔夫雨伞", title(gv, 0)); // golf, most popular first

		// sort pop-up: 销量 reloads page one by sales
		shop.findViewById(R.id.button4).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) pop.getContentView().findViewById(R.id.menulist);
		layout();
		assertEquals("销量", text(menu.getChildAt(1), R.id.menuitem));
		// Position 1 is the second menu row; afterwards the pop-up must be dismissed and the sort
		// button relabelled with the picked text.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertTrue(!pop.isShowing());
		assertEquals("销量", text(shop, R.id.button4));
		// The wait is on the adapter's count so it ends once the reloaded page one is in; the
		// changed first title shows the new order.
		waitFor(() -> gv.getAdapter().getCount() == 22);
		assertEquals("球杆头套", title(gv, 0));

		// scrolled to the end: page two follows in the same order
		gv.setSelection(21);
		layout();
		shadowOf(gv).getOnScrollListener().onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> gv.getCount() == 24);
		assertEquals("果岭修复叉", title(gv, 23));

		// ski
		shop.findViewById(R.id.rd02).performClick();
		waitFor(() -> gv.getCount() == 8);
		assertEquals("双板滑雪板", title(gv, 0));

		// search by name
		((EditText) shop.findViewById(R.id.editText1)).setText("手套");
		shop.findViewById(R.id.button2).performClick();
		waitFor(() -> gv.getCount() == 2);
		layout();
		assertEquals("高尔夫手套", text(gv.getChildAt(1), R.id.playshoppingtextView));
		assertEquals("￥99", text(gv.getChildAt(1), R.id.playshoppingtextView2));

		// The second match opens CommodityDetailsActivity with goods id 1 under the extra key
		// godds_id, the same goods glove() opens.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("godds_id"));
	}

	/** Opens the sort pop-up and picks 销量. */
	private static void sortBySales(PlayShoppingActivity shop) {
		// The same menu steps as the test above without their checks, so it can also be called
		// while offline.
		shop.findViewById(R.id.button4).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menulist);
		layout();
		menu.performItemClick(menu.getChildAt(1), 1, 1);
	}

	@Test
	public void searchIsOnePageAndAFailedSortPickShowsTheEmptiedGrid() {
		final PlayShoppingActivity shop = shop();
		final GridView gv = grid(shop);
		((EditText) shop.findViewById(R.id.editText1)).setText("手套");
		shop.findViewById(R.id.button2).performClick();
		waitFor(() -> gv.getCount() == 2);
		layout();
		// An idle scroll on a search result must not page: the wait ends on any count change or
		// after one second, and the count must still be 2.
		shadowOf(gv).getOnScrollListener().onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A deadline rather than a count lets the wait end when nothing happens.
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> gv.getCount() != 2 || System.currentTimeMillis() > end);
		assertEquals(2, gv.getCount()); // no golf page 2 under the matches

		// With the network off a sort pick reloads page one and fails; the grid must then be
		// empty, not still showing the two matches.
		offline();
		sortBySales(shop);
		waitFor(() -> wangluo().equals(toast()));
		assertEquals(0, gv.getCount()); // the grid was told its tiles are gone
		// Pointing Util.Url back at the server restores the network; the next sort pick and scroll
		// prove that paging still works after the failure.
		Util.Url = server.url();
		sortBySales(shop); // the grid pages again
		waitFor(() -> gv.getCount() == 22);
		gv.setSelection(21);
		layout();
		shadowOf(gv).getOnScrollListener().onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> gv.getCount() == 24);
	}

	/** Some fields of row i of a server table, joined by "/". */
	private static String fields(String table, int i, String... keys) {
		// Reads row i of the named table as the server holds it now; a key absent from the row
		// makes get return null and the call throw.
		JsonObject row = server.table(table).get(i).getAsJsonObject();
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			// The separator goes only before the second and later values, so one key gives "1" and
			// five give "1/1/黑/L/1".
			b.append(b.length() > 0 ? "/" : "").append(row.get(k).getAsString());
		}
		return b.toString();
	}

	/** Taps row pos of a list or grid, scrolled into view first. */
	private static void tap(AdapterView<?> v, int pos) {
		// setSelection scrolls pos into view; after layout the child index is pos minus the first
		// visible position, e.g. pos 11 with 8 first visible is child 3.
		v.setSelection(pos);
		layout();
		v.performItemClick(v.getChildAt(pos - v.getFirstVisiblePosition()), pos, pos);
	}

	/** The shop's glove tile (goods 1) opened, its details loaded. */
	private static CommodityDetailsActivity glove() {
		PlayShoppingActivity shop = shop();
		// Tile 11 of the default page one must be the glove, goods 1, or the details checked later
		// would be another goods'.
		assertEquals("高尔夫手套", title(grid(shop), 11));
		tap(grid(shop), 11);
		final CommodityDetailsActivity details = next(CommodityDetailsActivity.class);
		// The price text shows that the details request has answered.
		waitFor(() -> text(details, R.id.Price).equals("￥99"));
		return details;
	}

	/** Picks the colour and size rows in SpecActivity opened from the details, and confirms. */
	private static SpecActivity spec(CommodityDetailsActivity details, int color, int size) {
		// guige starts SpecActivity for a result; the test builds that activity from the recorded
		// intent itself and hands the result back by hand.
		details.findViewById(R.id.guige).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
		SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, asked.intent).setup().get();
		layout();
		ListView colors = (ListView) spec.findViewById(R.id.myListView1);
		ListView sizes = (ListView) spec.findViewById(R.id.myListView2);
		// A negative index skips that list, so a test can confirm with only a colour or only a
		// size chosen.
		if (color >= 0) {
			tap(colors, color);
		}
		if (size >= 0) {
			tap(sizes, size);
		}
		spec.findViewById(R.id.button1).performClick();
		// Only a finishing spec screen has its result passed to the details, which then show it in
		// textView10; if it stays open, the caller checks the toast instead.
		if (spec.isFinishing()) {
			shadowOf(details).receiveResult(asked.intent, shadowOf(spec).getResultCode(), shadowOf(spec).getResultIntent());
		}
		return spec;
	}

	@Test
	public void goodsDetailsShowPicturesSpecCartReviewsDescriptionAndShare() {
		// Logged in first: adding to the cart needs a user, while the next test expects the login
		// screen without one.
		loggedIn("1");
		final CommodityDetailsActivity details = glove();
		assertEquals("高尔夫手套", text(details, R.id.Remark));
		assertEquals("销量 40 件", text(details, R.id.SellCount));
		ViewPager pictures = (ViewPager) ((ViewGroup) details.findViewById(R.id.imageCycleView1)).getChildAt(0);
		assertEquals(3, pictures.getAdapter().getCount());

		// Colour row 1 and size row 2 read 黑,L; the cart row then written is the table's third,
		// index 2, with count 1.
		spec(details, 1, 2);
		assertEquals("黑,L", text(details, R.id.textView10));
		details.findViewById(R.id.button4).performClick();
		waitFor(() -> "加入购物车成功".equals(toast()));
		assertEquals("1/1/黑/L/1", fields("cart", 2, "UserID", "ProductID", "Color", "Size", "Count"));

		details.findViewById(R.id.button3).performClick();
		final EvaluateActivity reviews = next(EvaluateActivity.class);
		final ListView lv = (ListView) reviews.findViewById(R.id.listView1);
		waitFor(() -> lv.getCount() == 5);
		layout();
		assertEquals("发货很快", text(lv.getChildAt(0), R.id.content));

		details.findViewById(R.id.button2).performClick();
		GoodsActivity goods = next(GoodsActivity.class);
		// The description is loaded into the WebView as HTML data and read back through its
		// shadow.
		String html = shadowOf((WebView) goods.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<h3>高尔夫手套</h3>"));

		// The share service is got by a fixed key and keeps its state across tests; the finally
		// block clears the content, media and site set here.
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		try {
			details.findViewById(R.id.share).performClick();
			assertTrue(share.isShareOpened());
			assertEquals("高尔夫手套", share.getShareContent());
			assertEquals(R.drawable.ic_launcher, share.getShareMedia().getResId());
			assertEquals(server.base() + "/page/goods/1", share.getTargetUrl());
		} finally {
			share.setShareContent(null);
			share.setShareMedia(null);
			share.setAppWebSite(SHARE_MEDIA.RENREN, null);
		}
	}

	@Test
	public void addToCartAsksForSpecThenForLogin() {
		CommodityDetailsActivity details = glove();
		// Without a spec the add button only toasts.
		details.findViewById(R.id.button4).performClick();
		assertEquals("请选择规格", toast());
		// Colour only: the spec screen refuses and stays open, and the size-only pick below is
		// refused too.
		SpecActivity spec = spec(details, 0, -1);
		assertEquals("请选择尺寸", toast());
		assertTrue(!spec.isFinishing());
		spec = spec(details, -1, 0);
		assertEquals("请选择颜色", toast());
		spec(details, 0, 0);
		assertEquals("白,S", text(details, R.id.textView10));
		details.findViewById(R.id.button4).performClick();
		// With a spec but no login the add opens LoginActivity and the cart table keeps its two
		// seed rows.
		next(LoginActivity.class);
		assertEquals(2, server.table("cart").size());
	}

	/** User 1's cart, opened from the shop's cart button. */
	private static ShoppingCarActivity cart() {
		loggedIn("1");
		shop().findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built with a controller rather than setup() so the observer can be attached between
		// create and start.
		ActivityController<ShoppingCarActivity> c = Robolectric.buildActivity(ShoppingCarActivity.class, intent).create();
		// onCreate and onResume both load the cart: wait for both answers
		final int[] loads = { 0 };
		((ListView) c.get().findViewById(R.id.shoppingcarlistview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads[0]++;
			}
		});
		// Each finished load notifies the adapter; waiting for two means no load is still pending
		// when the test starts tapping.
		c.start().postCreate(null).resume().visible();
		waitFor(() -> loads[0] == 2);
		layout();
		return c.get();
	}

	private static View row(ShoppingCarActivity cart, int i) {
		return ((ListView) cart.findViewById(R.id.shoppingcarlistview)).getChildAt(i);
	}

	private static boolean ticked(View v) {
		// A tick is a background built from R.drawable.duigou; any other drawable counts as
		// unticked.
		return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.duigou;
	}

	/** Taps a view of a cart row and waits for the total the server then answers. */
	private static void tapRow(final ShoppingCarActivity cart, int i, int view, final String total) {
		// The wait is on the total because the server's answer sets it; layout then rebuilds the
		// rows so the next check sees their ticks.
		row(cart, i).findViewById(view).performClick();
		waitFor(() -> text(cart, R.id.textView4).equals(total));
		layout();
	}

	@Test
	public void cartTicksCountsDeletesAndTicksAll() {
		final ShoppingCarActivity cart = cart();
		assertTrue(ticked(row(cart, 0).findViewById(R.id.imbutton)));
		assertTrue(!ticked(row(cart, 1).findViewById(R.id.imbutton)));

		// imageView1 ticks all: row 0 is worth 198 and row 1 399, so the total becomes 597 and
		// both rows' IsClick turn 1.
		cart.findViewById(R.id.imageView1).performClick();
		waitFor(() -> {
			layout();
			return ticked(row(cart, 0).findViewById(R.id.imbutton)) && ticked(row(cart, 1).findViewById(R.id.imbutton));
		});
		assertEquals("597", text(cart, R.id.textView4));
		assertTrue(ticked(cart.findViewById(R.id.imageView1)));
		assertEquals("1/1", fields("cart", 0, "IsClick") + "/" + fields("cart", 1, "IsClick"));

		// Unticking row 1 brings the total back to row 0's 198 and clears the all-tick.
		tapRow(cart, 1, R.id.imbutton, "198");
		assertTrue(!ticked(row(cart, 1).findViewById(R.id.imbutton)));
		assertTrue(!ticked(cart.findViewById(R.id.imageView1)));

		// + ticks the unticked row; a tap on its tick then unticks it again
		tapRow(cart, 1, R.id.Buttonadd, "996");
		assertEquals("2", text(row(cart, 1), R.id.text3));
		assertEquals("2/1", fields("cart", 1, "Count", "IsClick"));
		tapRow(cart, 1, R.id.imbutton, "198");
		assertTrue(!ticked(row(cart, 1).findViewById(R.id.imbutton)));
		assertEquals("0", fields("cart", 1, "IsClick"));

		// A long click asks to delete; confirming removes row 1 from the server table, leaving
		// ShopCarID 1.
		row(cart, 1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.table("cart").size() == 1);
		layout();
		assertEquals(1, ((ListView) cart.findViewById(R.id.shoppingcarlistview)).getCount());
		assertEquals("1/1", fields("cart", 0, "ShopCarID", "IsClick"));
		// the remaining row still shows the tick that the total and the server count
		assertTrue(ticked(row(cart, 0).findViewById(R.id.imbutton)));
		assertEquals("198", text(cart, R.id.textView4));

		cart.findViewById(R.id.button1).performClick();
		next(SubmitOrdersActivity.class);
	}

	@Test
	public void aRefusedCartReloadShowsTheEmptiedList() {
		ShoppingCarActivity cart = cart();
		final ListView lv = (ListView) cart.findViewById(R.id.shoppingcarlistview);
		server.table("users").remove(0); // user 1 is gone: the server answers 请先登录
		cart.findViewById(R.id.imageView1).performClick(); // tick all, whose answer reloads the cart
		// The wait is on the adapter and the list's own count is checked after layout, so the list
		// view itself must have been told of the emptied data.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		layout();
		assertEquals(0, lv.getCount());
		assertEquals("请先登录", toast());
	}

	@Test
	public void minusStopsAtZeroAndUnticksAndCheckoutRefusesZero() {
		ShoppingCarActivity cart = cart();
		// Each minus waits for the server's total: the count goes 2 to 1 (99) and then to 0 (0),
		// where the row unticks; a third minus keeps it at 0.
		tapRow(cart, 0, R.id.Buttondelete, "99");
		tapRow(cart, 0, R.id.Buttondelete, "0");
		assertTrue(!ticked(row(cart, 0).findViewById(R.id.imbutton)));
		tapRow(cart, 0, R.id.Buttondelete, "0");
		assertEquals("0", text(row(cart, 0), R.id.text3));
		assertEquals("0/0", fields("cart", 0, "Count", "IsClick"));

		// With nothing ticked, checkout only toasts and starts no activity.
		cart.findViewById(R.id.button1).performClick();
		assertEquals("请选择商品", toast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The checkout opened from user 1's cart, the cart's rows loaded. */
	private static SubmitOrdersActivity checkout() {
		cart().findViewById(R.id.button1).performClick();
		final SubmitOrdersActivity submit = next(SubmitOrdersActivity.class);
		// Waits for the rows and for either the address name in textView4 or the hint in
		// textView3, whichever the answer fills.
		waitFor(() -> ((ListView) submit.findViewById(R.id.listView1)).getCount() > 0
				&& text(submit, R.id.textView4).length() + text(submit, R.id.textView3).length() > 0);
		return submit;
	}

	/** Submits the order and returns the pay screen the app then opens. */
	private static PayActivity submit(final SubmitOrdersActivity submit) {
		// Submitting finishes the checkout; next() then gives the PayActivity it started.
		submit.findViewById(R.id.button2).performClick();
		waitFor(() -> submit.isFinishing());
		return next(PayActivity.class);
	}

	@Test
	public void checkoutShowsAddressAndTickedRowsAndSubmitsAnUnpaidOrder() {
		final SubmitOrdersActivity submit = checkout();
		assertEquals("李明", text(submit, R.id.textView4));
		assertEquals("13800000001", text(submit, R.id.textView5));
		assertEquals("北京市朝阳区建国路88号3号楼501", text(submit, R.id.textView6));
		// Only the ticked row 0, the glove in white M ×2, reaches checkout, for ￥198.
		assertEquals("￥198", text(submit, R.id.textView8));
		ListView lv = (ListView) submit.findViewById(R.id.listView1);
		assertEquals(1, lv.getCount());
		layout();
		assertEquals("高尔夫手套|颜色:白 , 尺寸:M|x2", text(lv.getChildAt(0), R.id.text) + "|"
				+ text(lv.getChildAt(0), R.id.text2) + "|" + text(lv.getChildAt(0), R.id.count));

		// rrrr starts the address list for a result with in = 111; without an address, the other
		// test sees it started with in reading 0.
		submit.findViewById(R.id.rrrr).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(111, asked.intent.getIntExtra("in", 0));
		AddressManagementActivity pick = Robolectric.buildActivity(AddressManagementActivity.class, asked.intent).setup().get();
		final ListView addresses = (ListView) pick.findViewById(R.id.listView1);
		waitFor(() -> addresses.getCount() == 2);
		// Tapping the second address finishes the picker; its result is passed back by hand and
		// replaces textView6.
		tap(addresses, 1);
		assertTrue(pick.isFinishing());
		shadowOf(submit).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("北京市海淀区中关村大街1号", text(submit, R.id.textView6));

		submit(submit);
		// Submitting also finishes the cart screen held in the static ShoppingCarActivity.exit.
		assertTrue(ShoppingCarActivity.exit.isFinishing());
		JsonArray orders = server.table("orders");
		// The new order is the table's last row; the submitted row leaves the cart, so only
		// ShopCarID 2 remains.
		assertEquals("1/0/0/198.0/北京市海淀区中关村大街1号", fields("orders", orders.size() - 1, "UserID", "CategoryID",
				"PayState", "Price", "Address"));
		assertEquals(1, server.table("cart").size());
		assertEquals("2", fields("cart", 0, "ShopCarID"));
	}

	@Test
	public void checkoutWithoutAddressShowsHintAndIsRefused() {
		JsonArray addresses = server.table("addresses");
		// Removed from the higher index first so that index 0 is still valid for the second
		// remove.
		addresses.remove(1);
		addresses.remove(0);
		cart().findViewById(R.id.button1).performClick();
		ActivityController<SubmitOrdersActivity> c = Robolectric.buildActivity(SubmitOrdersActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final SubmitOrdersActivity submit = c.get();
		final ListView lv = (ListView) submit.findViewById(R.id.listView1);
		waitFor(() -> lv.getCount() == 1 && text(submit, R.id.textView3).length() > 0);
		assertEquals("请先完善地址", text(submit, R.id.textView3));
		submit.findViewById(R.id.button2).performClick();
		waitFor(() -> "请先完善地址".equals(toast()));
		// 13 is the seed's order count: the refused submit adds no order and keeps both cart rows.
		assertEquals(13, server.table("orders").size());
		assertEquals(2, server.table("cart").size());

		submit.findViewById(R.id.rrrr).performClick();
		// Without an address, the list opened from rrrr has an in extra of 0 or none, so
		// getIntExtra returns 0.
		assertEquals(0, next(AddressManagementActivity.class).getIntent().getIntExtra("in", 0));
		// back with no network: the reload has emptied the list, and the list view was told
		c.pause().stop();
		offline();
		c.restart().start().resume();
		assertEquals(0, lv.getCount());
	}

	@Test
	public void payShowsTheOrderAndStaysUnpaidUnlessThePaymentAnswersPaid() {
		final PayActivity pay = submit(checkout());
		// The order just submitted is row 13, after the seed's 13, and the pay screen shows its
		// OrderNum.
		final String num = fields("orders", 13, "OrderNum");
		assertEquals("带你玩-订单", text(pay, R.id.product_subject));
		assertEquals("￥198", text(pay, R.id.product_price));
		assertEquals("订单号：" + num, text(pay, R.id.number));

		// By default PayTask answers unpaid: the screen shows 支付未完成, the order info must begin
		// with the order number as out_trade_no, and the server's PayState stays 0.
		pay.findViewById(R.id.pay).performClick();
		waitFor(() -> text(pay, R.id.textView1).equals("支付未完成"));
		assertTrue(PayTask.getLastOrderInfo().startsWith("out_trade_no=\"" + num + "\""));
		assertEquals("0", fields("orders", 13, "PayState"));

		// setAnswerPaid is static state; the finally block resets it so other tests get unpaid
		// answers again.
		PayTask.setAnswerPaid(true);
		try {
			pay.findViewById(R.id.pay).performClick();
			waitFor(() -> text(pay, R.id.textView1).equals("支付成功"));
		} finally {
			PayTask.setAnswerPaid(false);
		}
	}
}
