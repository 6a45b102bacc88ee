/*
 * Robolectric tests of the cart tab, CartActivity, order confirmation and the payment screen, run
 * against the local server's data. cart() logs in, opens the cart tab and waits for its two rows.
 * row, tick and delete act on that list and read the shared view ids LIST, TOTAL and CHECKOUT.
 * pay() opens payActivity for order NO and waits for its to-pay amount, and reload edits that
 * order on the server before tapping refresh. choose and answer run one payment method: popup,
 * go-to-pay, then the started activity's result fed back. PayStandInActivity.answerPaid is static
 * state, so a test that sets it resets it in finally.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unionpay.uppayplugin.JARActivity;
import com.weixinpay.PayWxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import paystub.PayStandInActivity;

public class CartPayTest extends ShopTestBase {

	/**
	 * View ids of the cart list, the total text and the checkout button; both the cart tab and
	 * CartActivity use them.
	 */
	private static final int LIST = com.baidu.navisdk.R.string.nsdk_string_rg_pick_end_point;
	private static final int TOTAL = com.baidu.navisdk.R.string.nsdk_string_route_plan_distance_time;
	private static final int CHECKOUT = com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_recommend;

	private static MainActivity cart() {
		logIn("4", "会员李四", 4);
		final MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_gwche));
		final ListView list = (ListView) main.findViewById(LIST);
		waitUntil(() -> list.getChildCount() == 2);
		return main;
	}

	private static View row(MainActivity main, int i) {
		// Idles the main looper so posted list updates are laid out before getChildAt reads a row.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((ListView) main.findViewById(LIST)).getChildAt(i);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tick(MainActivity main, int i) {
		click(row(main, i).findViewById(R.id.cb_cart));
	}

	private static void delete(MainActivity main) {
		click(main.findViewById(R.id.tv_del));
		// Deletion asks for confirmation, so the positive button of the newest alert dialog is
		// clicked.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * Collects, in server order, the ids of the cart rows that belong to user "4".
	 */
	private List<String> cartIds() {
		List<String> r = new java.util.ArrayList<String>();
		for (JsonElement e : server.data().getAsJsonArray("carts")) {
			if (e.getAsJsonObject().get("usersId").getAsString().equals("4")) {
				r.add(e.getAsJsonObject().get("id").getAsString());
			}
		}
		return r;
	}

	@Test
	public void cartTabShowsTheServerCartAndSumsTheTickedRows() {
		MainActivity main = cart();
		View r0 = row(main, 0);
		assertEquals(Arrays.asList("星耀X1手机", "64GB", "颜色分类：曜石黑", "¥2599.0", "x1"), Arrays.asList(rowText(r0, R.id.tv_title),
				rowText(r0, R.id.tv_size), rowText(r0, R.id.tv_color), rowText(r0, R.id.tv_privce), rowText(r0, R.id.tv_number)));
		assertEquals("x2", rowText(row(main, 1), R.id.tv_number));
		CheckBox all = (CheckBox) main.findViewById(R.id.cb_quanxuan);
		tick(main, 1);
		// Row 1 is two items at 39, giving 78. Ticking row 0 adds 2599 for a total of 2677, and
		// the select-all box becomes checked only once every row is ticked.
		assertEquals("合计：¥78.0", text(main, TOTAL));
		assertFalse(all.isChecked());
		tick(main, 0);
		assertEquals("合计：¥2677.0", text(main, TOTAL));
		assertTrue(all.isChecked());
		// Clicking select-all while it is checked unticks every row; clicking it again ticks them
		// all back.
		click(all);
		assertFalse(((CheckBox) row(main, 0).findViewById(R.id.cb_cart)).isChecked());
		assertEquals("合计：¥0.0", text(main, TOTAL));
		click(all);
		assertTrue(((CheckBox) row(main, 0).findViewById(R.id.cb_cart)).isChecked());
		assertTrue(((CheckBox) row(main, 1).findViewById(R.id.cb_cart)).isChecked());
		assertEquals("合计：¥2677.0", text(main, TOTAL));
	}

	@Test
	public void deleteRemovesTheTickedRowsOnTheServer() {
		MainActivity main = cart();
		// With nothing ticked, delete only shows a toast, and the server still holds carts 1 and
		// 2.
		delete(main);
		assertEquals("请选择要删除的订单", lastToast());
		assertEquals(Arrays.asList("1", "2"), cartIds());
		tick(main, 1);
		delete(main);
		waitUntil(() -> "删除成功".equals(lastToast()));
		assertEquals(Arrays.asList("1"), cartIds());
		// After the confirmed delete, the list reloads with the one remaining row.
		assertEquals(1, ((ListView) main.findViewById(LIST)).getChildCount());
	}

	private static Intent checkout(MainActivity main) {
		click(main.findViewById(CHECKOUT));
		return nextStarted(main);
	}

	@Test
	public void checkoutOpensTheOrderWithTheTickedRowsOnly() {
		MainActivity main = cart();
		// With nothing ticked, checkout starts nothing and only shows a toast.
		assertEquals(null, checkout(main));
		assertEquals("请选择要结算的订单", lastToast());
		tick(main, 0);
		Intent o = checkout(main);
		assertEquals(PrdOrderActivity.class.getName(), o.getComponent().getClassName());
		List<?> items = (List<?>) o.getSerializableExtra("list");
		assertEquals(1, items.size());
		CartItem it = (CartItem) items.get(0);
		assertEquals(Arrays.asList("1", "11", "11", "1", "2599", "星耀X1手机"),
				Arrays.asList(it.getCartId(), it.getSizeId(), it.getColorId(), it.getCount(), it.getPrice(), it.getTitle()));
	}

	@Test
	public void cartScreenSumsTheTickedRowAndChecksItOut() {
		logIn("4", "会员李四", 4);
		CartActivity c = open(CartActivity.class);
		final ListView list = (ListView) c.findViewById(LIST);
		waitUntil(() -> list.getChildCount() == 2);
		click(list.getChildAt(1).findViewById(R.id.cb_cart));
		assertEquals("合计：¥78.0", text(c, TOTAL));
		click(c.findViewById(CHECKOUT));
		List<?> items = (List<?>) nextStarted(c).getSerializableExtra("list");
		assertEquals(1, items.size());
		CartItem it = (CartItem) items.get(0);
		// The order intent carries only the ticked row; row 1 has size 51 and colour "0".
		assertEquals(Arrays.asList("2", "51", "0", "2"), Arrays.asList(it.getCartId(), it.getSizeId(), it.getColorId(), it.getCount()));
	}

	@Test
	public void orderConfirmationSubmitsWithThePickedAddressAndOpensPay() {
		MainActivity main = cart();
		tick(main, 0);
		tick(main, 1);
		final PrdOrderActivity o = open(PrdOrderActivity.class, checkout(main));
		assertEquals(2, ((LinearLayout) o.findViewById(R.id.ll_order_items)).getChildCount());
		assertEquals("合计：¥2677.0", text(o, R.id.tv_order_total));
		// Submitting without an address shows a toast and starts nothing.
		click(o.findViewById(R.id.btn_order_submit));
		assertEquals("请选择收货地址", lastToast());
		assertEquals(null, nextStarted(o));

		// The address list is opened with intentType "PrdOrderActivity". A tap on position 1, the
		// first row after the header, finishes it, and its result is passed back to the order
		// screen.
		click(o.findViewById(R.id.tv_order_address));
		Intent pick = nextStarted(o);
		assertEquals("PrdOrderActivity", pick.getStringExtra("intentType"));
		final AddressListActivity a = open(AddressListActivity.class, pick);
		final ListView list = (ListView) a.findViewById(R.id.aty_prd_list);
		waitUntil(() -> list.getChildCount() == 3);
		click(list.getChildAt(1));
		assertTrue(a.isFinishing());
		shadowOf(o).receiveResult(pick, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertTrue(text(o, R.id.tv_order_address).contains("李四"));

		click(o.findViewById(R.id.btn_order_submit));
		final Intent[] pay = new Intent[1];
		// Submission is asynchronous, so the test polls until the pay intent appears. The server
		// then holds a NOT_PAY order worth 2677, and user 4's cart is empty.
		waitUntil(() -> (pay[0] = nextStarted(o)) != null);
		assertEquals(payActivity.class.getName(), pay[0].getComponent().getClassName());
		JsonObject order = record("orders", "ordersNo", pay[0].getStringExtra("ordersNo"));
		assertEquals("NOT_PAY", order.get("status").getAsString());
		assertEquals(2677, order.get("zmoney").getAsInt());
		assertTrue(cartIds().isEmpty());
	}

	/**
	 * Number of an unpaid order already in the server data, worth 2599, which all payment tests
	 * open.
	 */
	private static final String NO = "20240310100001";

	private static payActivity pay() {
		logIn("4", "会员李四", 4);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), payActivity.class).putExtra("ordersNo", NO);
		final payActivity p = open(payActivity.class, i);
		// The to-pay text starts out empty and is only filled when the order answer arrives.
		waitUntil(() -> !"".equals(text(p, R.id.tv_sfkuan)));
		return p;
	}

	@Test
	public void payScreenShowsTheAmountsOfTheOrder() {
		payActivity p = pay();
		assertEquals(Arrays.asList("订单编号: " + NO, "订单金额：¥2599.0", "¥0.0", "￥2599.0"), Arrays.asList(text(p, R.id.pay_oderNo),
				text(p, R.id.pay_zmoney), text(p, R.id.tv_yfei), text(p, R.id.tv_sfkuan)));
	}

	/**
	 * Writes new zmoney and downPrice values into the server's order and taps refresh. It then
	 * waits until the to-pay text equals toPay, which shows that the screen loaded again.
	 */
	private void reload(final payActivity p, int zmoney, int downPrice, final String toPay) {
		record("orders", "ordersNo", NO).addProperty("zmoney", zmoney);
		record("orders", "ordersNo", NO).addProperty("downPrice", downPrice);
		click(p.findViewById(R.id.tv_shuaxin));
		waitUntil(() -> toPay.equals(text(p, R.id.tv_sfkuan)));
	}

	@Test
	public void refreshReloadsTheOrderAndPostageIsChargedBelowTheThreshold() {
		payActivity p = pay();
		// 100 minus a discount of 20 gives 80; this is charged 10 postage, so 90 is due. With 119
		// the amount is 99, which carries no postage, so 99 is due.
		reload(p, 100, 20, "￥90.0");
		assertEquals("订单金额：¥80.0", text(p, R.id.pay_zmoney));
		assertEquals("¥10.0", text(p, R.id.tv_yfei));
		reload(p, 119, 20, "￥99.0");
		assertEquals("¥0.0", text(p, R.id.tv_yfei));
	}

	/**
	 * Opens the payment-type popup, taps the method's button in the newest popup window, checks
	 * the type label, taps go-to-pay and returns the activity started for a result.
	 */
	private static ShadowActivity.IntentForResult choose(payActivity p, int button, String type) {
		click(p.findViewById(R.id.re_zhifu));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
		assertEquals("支付方式: " + type, text(p, R.id.tv_zhifutype));
		click(p.findViewById(R.id.bngotopay));
		return shadowOf(p).getNextStartedActivityForResult();
	}

	private static void answer(payActivity p, ShadowActivity.IntentForResult started, Class<? extends Activity> cls) {
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		// setup runs the whole start of the activity, so whatever result it sets at once is
		// available to hand back to the pay screen.
		Activity stand = Robolectric.buildActivity(cls, started.intent).setup().get();
		shadowOf(p).receiveResult(started.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paymentsNeedATypeAndTheUnpaidAnswerKeepsTheOrderUnpaid() {
		payActivity p = pay();
		// Go-to-pay with no type chosen only shows a toast.
		click(p.findViewById(R.id.bngotopay));
		assertEquals("请选择支付方式", lastToast());
		Object[][] ways = { { R.id.btn_zhifubao, "支付宝支付", PayDemoActivity.class }, { R.id.btn_yinlian, "银联支付", JARActivity.class },
				{ R.id.btn_weixin, "微信支付", PayWxActivity.class } };
		for (Object[] way : ways) {
			ShadowActivity.IntentForResult started = choose(p, (Integer) way[0], (String) way[1]);
			// Each method is started with request code 1 and receives the order number and the
			// amount as the string "2599.0".
			assertEquals(1, started.requestCode);
			assertEquals(NO, started.intent.getStringExtra("ordersNo"));
			assertEquals("2599.0", started.intent.getStringExtra("oderZmoney"));
			answer(p, started, (Class<? extends Activity>) way[2]);
			assertEquals("待付款", text(p, R.id.tvpay_oderstate));
			assertEquals("去支付", text(p, R.id.bngotopay));
		}
		// After three unpaid answers the server order is still NOT_PAY.
		assertEquals("NOT_PAY", record("orders", "ordersNo", NO).get("status").getAsString());
	}

	@Test
	public void instalmentsShowTheHotlineWhoseCallButtonDials() {
		payActivity p = pay();
		// The two instalment methods start no payment activity. They show a hotline dialog
		// instead, and its positive button starts ACTION_CALL with a tel: uri.
		Object[][] ways = { { R.id.btn_wuka, "无卡分期支付", "无卡分期请致电：4000000000" }, { R.id.btn_gaoxiao, "高校分期支付", "高校分期请致电：4000000000" } };
		for (Object[] way : ways) {
			choose(p, (Integer) way[0], (String) way[1]);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(way[2], shadowOf(d).getMessage().toString());
			click(d.getButton(DialogInterface.BUTTON_POSITIVE));
			Intent call = nextStarted(p);
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:4000000000", call.getDataString());
		}
	}

	@Test
	public void aPaidAnswerSaysPaidAndOpensTheOrder() {
		// The paid answer is switched on only for this test; finally switches it off so later
		// tests get the unpaid answer again.
		PayStandInActivity.answerPaid(true);
		try {
			payActivity p = pay();
			answer(p, choose(p, R.id.btn_zhifubao, "支付宝支付"), PayDemoActivity.class);
			assertEquals("订单支付成功，我们会尽快发货", text(p, R.id.tvpay_oderstate));
			// Once paid, refresh is hidden and the button turns into a link to the order. Tapping
			// it opens DealdetailActivity for NO and finishes the pay screen.
			assertEquals(View.GONE, p.findViewById(R.id.tv_shuaxin).getVisibility());
			assertEquals("查看订单", text(p, R.id.bngotopay));
			click(p.findViewById(R.id.bngotopay));
			Intent d = nextStarted(p);
			assertEquals(DealdetailActivity.class.getName(), d.getComponent().getClassName());
			assertEquals(NO, d.getStringExtra("ordersNo"));
			assertTrue(p.isFinishing());
		} finally {
			PayStandInActivity.answerPaid(false);
		}
	}
}
