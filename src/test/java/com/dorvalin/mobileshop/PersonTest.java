/*
 * Covers the person tab of a member and the screens it leads to: account figures and the hotline
 * call, the address list with its add, edit and delete form, picking an address for an order,
 * messages, and the update prompt. Each test logs in or seeds the stub server's data, drives the
 * screens through clicks and spinner selections, then checks the texts shown and the records the
 * server holds afterwards. The form fills its province, city and district spinners one after
 * another from server answers, so tests wait on the spinner contents instead of asserting at once.
 * The helpers below turn list rows and spinners into values that are simple to compare.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.person.AddressAddActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.person.PinglunActivity;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class PersonTest extends ShopTestBase {

	/**
	 * View ids of the address form's text fields, passed to type and text; TEL, ADDRESS and
	 * DEFAULT are used the same way.
	 */
	private static final int NAME = com.baidu.navisdk.R.string.nsdk_string_rg_space_search_network_error;
	private static final int TEL = com.baidu.navisdk.R.string.nsdk_string_rg_space_search_no_result;
	private static final int ADDRESS = com.baidu.navisdk.R.string.nsdk_string_rg_yawing;
	private static final int DEFAULT = com.baidu.navisdk.R.string.nsdk_string_rg_yawing_tip;

	/** The person tab of a logged-in member. */
	private static MainActivity personTab() {
		logIn("4", "会员李四", 4);
		MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_person));
		return main;
	}

	private static int rows(XListView list) {
		// XListView counts its header and footer among its items, so both are subtracted; this is
		// also why the first data row sits at position 1.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The spinner's entries, the selected one in brackets. */
	private static String spinner(Activity a, int id) {
		Spinner s = (Spinner) a.findViewById(id);
		SpinnerAdapter ad = s.getAdapter();
		String r = "";
		// A spinner with no adapter yet yields the empty string, which the waits treat as not
		// filled.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// Each entry is wrapped in brackets if selected and in spaces if not, so two entries
			// read as "[江苏省] 浙江省" after the trim.
			r += i == s.getSelectedItemPosition() ? "[" + ad.getItem(i) + "]" : " " + ad.getItem(i) + " ";
		}
		return r.trim();
	}

	private static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	/** Clicks the edit area of the list's first row and then a button of the edit/delete popup. */
	private static void editMenu(XListView list, int button) {
		// Child 0 is the list header, so child 1 is the first address row.
		click(list.getChildAt(1).findViewById(R.id.addresslist_edit_ll));
		// The edit and delete buttons live in the newest popup window that the row opened.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
	}


	/** Name, balance and exchange rate; 我的评价 opens the reviews; the hotline's 拨打 places the call. */
	@Test
	public void personTabShowsTheAccountAndCallsTheHotline() {
		final MainActivity main = personTab();
		// Both the balance and the rate arrive asynchronously, so the wait lasts until neither
		// still shows its empty starting text.
		waitUntil(() -> !"".equals(text(main, R.id.user_account_num)) && !"今日汇率：".equals(text(main, R.id.todayhlv)));
		assertEquals("会员李四", text(main, R.id.username));
		assertEquals("¥1000", text(main, R.id.user_account_num));
		assertEquals("今日汇率：5.21", text(main, R.id.todayhlv));
		click(main.findViewById(R.id.usercenter_prdreviews_layout));
		assertEquals(PinglunActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main.findViewById(R.id.tv_dianhua));
		// The hotline shows a confirmation dialog, and only its positive button places the call.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
	}

	/** 新增: province, city and district fill from the server as each is chosen; saving adds the default address; pull refreshes. */
	@Test
	public void addAddressThroughTheAreaChain() {
		MainActivity main = personTab();
		click(main.findViewById(R.id.usercenter_accountmanage_layout));
		final XListView list = (XListView) open(AddressListActivity.class, nextStarted(main)).findViewById(R.id.aty_prd_list);
		waitUntil(() -> rows(list) == 1);
		click(list.getRootView().findViewById(R.id.address_add));
		final AddressAddActivity add = open(AddressAddActivity.class, nextStarted((Activity) list.getContext()));
		// The district spinner fills last in the chain, so once it has entries the province and
		// city spinners are already set.
		waitUntil(() -> spinner(add, R.id.spinner_qu).length() > 0);
		assertEquals("[江苏省] 浙江省", spinner(add, R.id.spinner_sheng));
		assertEquals("[南京市] 苏州市", spinner(add, R.id.spinner_shi));
		assertEquals("[玄武区] 鼓楼区", spinner(add, R.id.spinner_qu));
		// Choosing the second city reloads only the districts, which leaves 姑苏区 as the sole entry.
		select(add, R.id.spinner_shi, 1);
		waitUntil(() -> "[姑苏区]".equals(spinner(add, R.id.spinner_qu)));
		// Choosing the second province reloads the cities and then the districts, so both collapse
		// to a single entry.
		select(add, R.id.spinner_sheng, 1);
		waitUntil(() -> "[西湖区]".equals(spinner(add, R.id.spinner_qu)));
		assertEquals("[杭州市]", spinner(add, R.id.spinner_shi));

		type(add, NAME, "李四公司");
		type(add, TEL, "13800000004");
		type(add, ADDRESS, "浙江省杭州市西湖区文一路2号");
		type(add, com.baidu.navisdk.R.string.nsdk_string_rg_straight_speak_on, "310012");
		// DEFAULT marks the new address as the default.
		click(add.findViewById(DEFAULT));
		click(add.findViewById(R.id.address_add));
		waitUntil(() -> add.isFinishing());
		assertEquals("地址添加成功", lastToast());
		JsonObject saved = record("addresses", "id", "3");
		assertEquals("李四公司 310012", saved.get("names").getAsString() + " " + saved.get("postCode").getAsString());
		// The saved record holds the ids of the chosen province, city and district and orders set
		// to 1.
		assertEquals("33/3301/330106/1", saved.get("provinceId").getAsString() + "/" + saved.get("cityId").getAsString()
				+ "/" + saved.get("areaId").getAsString() + "/" + saved.get("orders").getAsInt());
		// The earlier address drops to orders 0, so only one record carries the mark.
		assertEquals(0, record("addresses", "id", "1").get("orders").getAsInt());

		// The list refreshes only on a pull, and the new address then appears after the existing
		// one.
		pull(list);
		waitUntil(() -> rows(list) == 2);
		assertEquals("李四公司", ((AddressListBean.AddressInfo) list.getItemAtPosition(2)).getNames());
	}

	/** A row's edit area: 编辑 opens the form filled and its district preselected, saving updates it; 删除 removes it. */
	@Test
	public void editAndDeleteAnAddress() {
		logIn("4", "会员李四", 4);
		// A different stored district makes the form preselect the second district rather than the
		// first, so preselection is really tested.
		record("addresses", "id", "1").addProperty("areaId", "320106");
		final XListView list = (XListView) open(AddressListActivity.class).findViewById(R.id.aty_prd_list);
		waitUntil(() -> rows(list) == 1);
		editMenu(list, R.id.btn_edit_adds);
		final AddressAddActivity edit = open(AddressAddActivity.class, nextStarted((Activity) list.getContext()));
		// The wait lasts until the district answer has arrived and the stored district is
		// selected.
		waitUntil(() -> "玄武区 [鼓楼区]".equals(spinner(edit, R.id.spinner_qu)));
		assertEquals("[江苏省] 浙江省", spinner(edit, R.id.spinner_sheng));
		assertEquals("[南京市] 苏州市", spinner(edit, R.id.spinner_shi));
		assertEquals("李四", text(edit, NAME));
		assertEquals("江苏省南京市玄武区中山路1号", text(edit, ADDRESS));
		type(edit, ADDRESS, "江苏省南京市鼓楼区北京西路5号");
		click(edit.findViewById(R.id.address_add));
		waitUntil(() -> edit.isFinishing());
		assertEquals("地址修改成功", lastToast());
		assertEquals("江苏省南京市鼓楼区北京西路5号", record("addresses", "id", "1").get("address").getAsString());
		// Saving keeps the district that was preselected from the stored id.
		assertEquals("320106", record("addresses", "id", "1").get("areaId").getAsString());
		assertEquals(1, record("addresses", "id", "1").get("orders").getAsInt());

		editMenu(list, R.id.btn_delete_adds);
		// Deleting refreshes the list without a pull.
		waitUntil(() -> rows(list) == 0);
		assertEquals("地址删除成功", lastToast());
		assertNull(record("addresses", "id", "1"));
	}

	/** Editing an address in 苏州市, not its province's first city: its district stays preselected, even when 南京市's area answer comes last. */
	@Test
	public void editAnAddressInALaterCity() {
		logIn("4", "会员李四", 4);
		// The address moves to the province's second city, so the form first asks for the first
		// city's districts before it switches.
		record("addresses", "id", "1").addProperty("cityId", "3205");
		record("addresses", "id", "1").addProperty("areaId", "320508");
		final XListView list = (XListView) open(AddressListActivity.class).findViewById(R.id.aty_prd_list);
		waitUntil(() -> rows(list) == 1);
		editMenu(list, R.id.btn_edit_adds);
		final AddressAddActivity edit = open(AddressAddActivity.class, nextStarted((Activity) list.getContext()));
		waitUntil(() -> "[姑苏区]".equals(spinner(edit, R.id.spinner_qu)));
		assertEquals("南京市 [苏州市]", spinner(edit, R.id.spinner_shi));
		// The first city's district request is replayed by hand, so its answer arrives after the
		// correct one.
		edit.getAddress(3, "3201"); // 南京市's districts, as asked when the form first selected it, answering last
		// The closed dialog shows that this late answer has been handled before the spinner is
		// checked again.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The stale answer must not replace the preselected district.
		assertEquals("[姑苏区]", spinner(edit, R.id.spinner_qu));
		type(edit, TEL, "13700002222");
		click(edit.findViewById(R.id.address_add));
		waitUntil(() -> edit.isFinishing());
		assertEquals("地址修改成功", lastToast());
		assertEquals("13700002222/320508", record("addresses", "id", "1").get("tel").getAsString() + "/"
				+ record("addresses", "id", "1").get("areaId").getAsString());
	}

	/** The order confirmation asks for an address; picking a row returns it there. */
	@Test
	public void pickAnAddressForTheOrder() {
		logIn("4", "会员李四", 4);
		CartItem item = new CartItem();
		item.setTitle("快充充电器C1");
		item.setPrice("39");
		item.setCount("1");
		ArrayList<CartItem> items = new ArrayList<CartItem>();
		items.add(item);
		PrdOrderActivity order = open(PrdOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrdOrderActivity.class).putExtra("list", items));
		click(order.findViewById(R.id.tv_order_address));
		Intent ask = nextStarted(order);
		final AddressListActivity pick = open(AddressListActivity.class, ask);
		final XListView list = (XListView) pick.findViewById(R.id.aty_prd_list);
		waitUntil(() -> rows(list) == 1);
		// Tapping the row in pick mode ends the list screen instead of opening the edit menu.
		click(list.getChildAt(1));
		assertTrue(pick.isFinishing());
		// Result code 1 carries the chosen address back.
		assertEquals(1, shadowOf(pick).getResultCode());
		// The result is handed to the order screen by hand, just as the framework would when the
		// list closes.
		shadowOf(order).receiveResult(ask, 1, shadowOf(pick).getResultIntent());
		// The order screen formats the returned address into receiver, phone and address lines.
		assertEquals("收货人：李四    电话：13800000004\n收货地址：江苏省南京市玄武区中山路1号", text(order, R.id.tv_order_address));
	}

	/** 我的消息 lists all the server's messages, more than one page of ten too; pulling refreshes. */
	@Test
	public void messagesListAndRefresh() {
		MainActivity main = personTab();
		click(main.findViewById(R.id.usercenter_aboutbenlai_layout));
		final XListView list = (XListView) open(PushListActivity.class, nextStarted(main)).findViewById(R.id.aty_prd_list);
		// The server starts with two messages, which the list shows in the order the server
		// returns them.
		waitUntil(() -> rows(list) == 2);
		assertEquals("系统通知", ((Map<?, ?>) list.getItemAtPosition(1)).get("title"));
		assertEquals("您的订单已发货，请注意查收", ((Map<?, ?>) list.getItemAtPosition(2)).get("contents"));
		// Ten more messages make twelve, more than one page of ten, so the refresh has to load
		// past its first page.
		for (int id = 60; id < 70; id++) {
			server.data().getAsJsonArray("news").add(JsonParser.parseString("{\"id\":\"" + id
					+ "\",\"classStr\":\"0-0-56\",\"title\":\"新消息\",\"contents\":\"x\",\"dates\":\"2024-03-07 09:00:00\",\"imgUrl\":\"\"}"));
		}
		pull(list);
		waitUntil(() -> rows(list) == 12);
	}

	/** The running version among the must-update ones: the prompt shows the server's log; 立即更新 downloads the APK and opens the installer. */
	@Test
	public void updatePromptDownloadsAndInstalls() throws Exception {
		// The running version is placed in the server's must-update list, which turns on the
		// prompt.
		server.data().getAsJsonObject("system").addProperty("apkVersion", "0.9,1.0");
		final MainActivity main = open(MainActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请更新后使用", shadowOf(prompt).getMessage());
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs asynchronously, so the wait lasts until the install intent has been
		// started.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file saved as update.apk in the external files directory must match the stub's APK
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/shoplevel/files/upload/djhyuan.apk").toPath()),
				Files.readAllBytes(new File(main.getExternalFilesDir(null), "update.apk").toPath()));
	}

	/** Only an exact listed version prompts: the seeded "0.9,1.0.0-old" does not match 1.0. */
	@Test
	public void noPromptUnlessTheVersionIsListed() {
		open(MainActivity.class);
		// A log under this tag shows the startup requests have run, so the missing dialog is not
		// just a check that has not finished yet.
		waitUntil(() -> !ShadowLog.getLogsForTag("payFailSubOder--------5555555---------").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
