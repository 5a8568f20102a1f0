/*
 * Covers the address list reached from the settings screen: listing, adding, editing, deleting by
 * long press, and a reply with an incomplete entry. Each change finishes the current list screen
 * and starts a new one, so list() takes the next started screen and waits until its adapter holds
 * the expected number of rows. Rows are compared as "name|phone|area+address" strings, and each
 * change is also checked against the server's addresses table. The last test answers from its own
 * small HTTP server, pointed to by Util.Url.
 */
package com.example.kf_playwithyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.kf_playwithyou.main.mine.AddressManagementActivity;
import com.example.kf_playwithyou.main.mine.EditAddressActivity;
import com.example.kf_playwithyou.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Relies on the seeded data giving user 1 exactly two addresses, with ids 1 and 2.
 */
public class AddressTest extends AppTest {

	/** The address list, its rows loaded (count of them given). */
	private static AddressManagementActivity list(final int rows) {
		final AddressManagementActivity a = next(AddressManagementActivity.class);
		waitFor(() -> lv(a).getAdapter().getCount() == rows);
		// After the data arrives, another 50 ms of looper time runs the work posted after it, so
		// the row views exist before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return a;
	}

	private static ListView lv(AddressManagementActivity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	private static String row(AddressManagementActivity a, int i) {
		// getChildAt counts visible rows, so index i matches position i only while the list shows
		// its top.
		View v = lv(a).getChildAt(i);
		return text(v, R.id.name) + "|" + text(v, R.id.phone) + "|" + text(v, R.id.address);
	}

	/** User 1's addresses, from the own page's settings button 8. */
	private static AddressManagementActivity addresses() {
		setup().findViewById(R.id.button8).performClick();
		return list(2);
	}

	/** Fills the edit screen's four fields (null keeps a field) and saves. */
	private static void save(final EditAddressActivity edit, String... values) {
		// values must hold four entries, in this order; a null keeps the text the screen was
		// opened with.
		int[] ids = { R.id.name, R.id.phone, R.id.editText1, R.id.address };
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				((EditText) edit.findViewById(ids[i])).setText(values[i]);
			}
		}
		edit.findViewById(R.id.btn_confirm).performClick();
		// Saving is answered by the server, so the test waits for the edit screen to close before
		// reading the toast.
		waitFor(() -> edit.isFinishing());
		assertEquals("保存成功", toast());
	}

	private static JsonObject address(String id) {
		// Returns null when no row has this id, which is how a deletion is checked.
		for (JsonElement e : server.table("addresses")) {
			if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void addressesAreListedAddedAndEdited() {
		AddressManagementActivity a = addresses();
		assertEquals("李明|13800000001|北京市朝阳区建国路88号3号楼501", row(a, 0));
		assertEquals("李明|13800000001|北京市海淀区中关村大街1号", row(a, 1));

		a.findViewById(R.id.add).performClick();
		save(next(EditAddressActivity.class), "王芳", "13900000009", "广州市天河区", "体育西路5号");
		// Saving finishes the list screen, so list(3) picks up the new list screen that was
		// started.
		assertTrue(a.isFinishing());
		a = list(3);
		assertEquals("王芳|13900000009|广州市天河区体育西路5号", row(a, 2));
		// The new address gets id "4" and belongs to the logged-in user 1.
		assertEquals("1", address("4").get("UserID").getAsString());

		lv(a).performItemClick(lv(a).getChildAt(0), 0, 0);
		EditAddressActivity edit = next(EditAddressActivity.class);
		assertEquals("编辑地址", text(edit, R.id.title));
		// Editing opens prefilled: the area field shows the area part alone.
		assertEquals("北京市朝阳区", text(edit, R.id.editText1));
		save(edit, null, null, null, "建国路99号");
		a = list(3);
		assertEquals("李明|13800000001|北京市朝阳区建国路99号", row(a, 0));
		// The server stores the street part alone; the list joins it to the area.
		assertEquals("建国路99号", address("1").get("UserAddress").getAsString());
	}

	@Test
	public void longPressDeletesAnAddress() {
		final AddressManagementActivity a = addresses();
		lv(a).getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for both the toast and the shrunken adapter, since the row is removed only after
		// the server replies.
		waitFor(() -> "删除成功".equals(toast()) && lv(a).getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("李明|13800000001|北京市朝阳区建国路88号3号楼501", row(a, 0));
		assertEquals(null, address("2"));
	}

	@Test
	public void anAddressWithoutItsFieldsLeavesTheOnesBeforeShown() throws IOException {
		// a reply whose second address lacks its fields
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the same fixed reply. The second entry in that reply has only an
		// ID.
		s.createContext("/", ex -> {
			byte[] b = ("{\"state\":\"1\",\"message\":[{\"ID\":\"1\",\"UserName\":\"李明\",\"UserTel\":\"13800000001\","
					+ "\"UserArea\":\"北京市\",\"UserAddress\":\"建国路\"},{\"ID\":\"2\"}]}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// Port 0 lets the system choose a free port, read back here. The @Before step sets
		// Util.Url again for the next test.
		Util.Url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		loggedIn("1");
		final AddressManagementActivity a = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
		// Only the complete first entry is shown; the list stops at the entry that lacks its
		// fields.
		waitFor(() -> lv(a).getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// stop(0) shuts the server down without waiting for open exchanges.
		s.stop(0);
		assertEquals(1, lv(a).getCount());
		assertEquals("李明|13800000001|北京市建国路", row(a, 0));
	}
}
