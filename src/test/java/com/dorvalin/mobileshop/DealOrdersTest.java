/*
 * Robolectric tests of the order screens: the Deal0Activity route, the DealActivity status tabs
 * and DealdetailActivity with its delete, pay, confirm and review steps. orders() opens
 * DealActivity for user "4", and detail() taps a tab and opens its first order once the detail's
 * receiver text is filled. waitFor polls until no progress dialog shows and the list rows equal
 * the expected texts, built by rows and texts from each row's visible non-checkbox text. status()
 * rewrites an order's status in the server data; it must run before the screen loads, or be
 * followed by a reload. positive() resets the dialog shadow after clicking, so the next lookup
 * finds only newer dialogs.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.Deal0Activity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: my orders by status, order detail, delete, pay, confirm receipt, review. */
public class DealOrdersTest extends ShopTestBase {

	/**
	 * Expected flattened text of one order row per status, as texts joins the row's visible
	 * TextViews with spaces.
	 */
	private static final String PAY = "订单编号：20240310100001 星耀X1手机 收货人：李四 ¥2599 x1";
	private static final String TAKE = "订单编号：20240308100003 云Pad 10平板 收货人：李四 ¥1399 x1";
	private static final String REPLY = "订单编号：20240307100004 长者M2手机 收货人：李四 ¥199 x1";
	private static final String OVER = "订单编号：20240306100005 快充充电器C1 收货人：李四 ¥78 x2";

	@Test
	public void homeIconAndPersonTabSendAMemberStraightToOwnOrders() {
		logIn("4", "会员李四", 4);
		MainActivity main = open(MainActivity.class);
		// A member's order icon goes straight to Deal0Activity. Deal0Activity then starts
		// DealActivity for that member's own id, "4", and finishes itself.
		click(main.findViewById(R.id.iv_dingdan));
		assertEquals(Deal0Activity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main.findViewById(R.id.rb_person));
		click(main.findViewById(R.id.usercenter_myorder_layout));
		Deal0Activity deal0 = Robolectric.buildActivity(Deal0Activity.class, nextStarted(main)).setup().get();
		Intent own = nextStarted(deal0);
		assertEquals(DealActivity.class.getName(), own.getComponent().getClassName());
		assertEquals("4", own.getStringExtra("id"));
		assertTrue(deal0.isFinishing());
		DealActivity deal = Robolectric.buildActivity(DealActivity.class, own).setup().get();
		waitFor(deal, PAY);
	}

	@Test
	public void regionSeesItsUsersByTypeAndOpensTheirOrders() {
		logIn("2", "华东大区", 2);
		Deal0Activity deal0 = open(Deal0Activity.class, new Intent(RuntimeEnvironment.getApplication(), Deal0Activity.class)
				.putExtra("title", "我的订单").putExtra("isHygli", false));
		final ListView list = (ListView) deal0.findViewById(R.id.aty_prd_list);
		// A level 2 user sees four user rows, each joined from the type label and the name.
		waitUntil(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("A型经销商 南京经销商(A)", "B型经销商 杭州经销商(B)", "店面会员 会员李四", "会员王五"), rows(list));
		// Positions count from 1 because the header takes 0; both tapped users' order lists show
		// the PAY row.
		for (int position : new int[] { 3, 1 }) {
			list.performItemClick(null, position, position);
			Intent orders = nextStarted(deal0);
			assertEquals(DealActivity.class.getName(), orders.getComponent().getClassName());
			waitFor(Robolectric.buildActivity(DealActivity.class, orders).setup().get(), PAY);
		}
		list.performItemClick(null, 2, 2);
		DealActivity deal = Robolectric.buildActivity(DealActivity.class, nextStarted(deal0)).setup().get();
		// The other user's completed tab shows that user's finished order.
		click(deal.findViewById(R.id.rb_yiwancheng));
		waitFor(deal, "订单编号：20240305100006 星耀X1手机 收货人：王五 ¥2999 x1");
	}

	@Test
	public void statusTabsListTheOrdersInEachStatus() {
		logIn("4", "会员李四", 4);
		DealActivity deal = orders();
		waitFor(deal, PAY);
		// The tab order ends on the unpaid tab, and each tab's expected row sits at the same index
		// in rows.
		int[] tabs = { R.id.rb_daifahuo, R.id.rb_daishouhuo, R.id.rb_daipingjia, R.id.rb_yiwancheng, R.id.rb_daifukuan };
		String[] rows = { "订单编号：20240309100002 蓝牙耳机B5 收货人：李四 ¥337 x3", TAKE, REPLY, OVER, PAY };
		for (int i = 0; i < tabs.length; i++) {
			click(deal.findViewById(tabs[i]));
			waitFor(deal, rows[i]);
		}
	}

	@Test
	public void pullToRefreshReloadsTheTab() {
		logIn("4", "会员李四", 4);
		DealActivity deal = orders();
		ListView list = waitFor(deal, PAY);
		// Order 5 is made unpaid on the server, but the list changes only after the pull refresh,
		// when it shows OVER's order before PAY.
		status("5", "NOT_PAY");
		pull(list);
		waitFor(deal, OVER, PAY);
	}

	@Test
	public void tickingOrdersSumsThemAndCheckoutNeedsOne() {
		logIn("4", "会员李四", 4);
		status("5", "NOT_PAY");
		DealActivity deal = orders();
		ListView list = waitFor(deal, OVER, PAY);
		click(deal.findViewById(R.id.deal_btnAmt));
		assertEquals("请选择要结算的订单", lastToast());
		assertNull(nextStarted(deal));
		// Positions include the header, so 1 is the 78 order and 2 is the 2599 order. Ticking both
		// gives 2677, and unticking 1 leaves 2599; the total has no currency sign.
		tick(list, 1);
		assertEquals("合计：78.0", text(deal, R.id.deal_txttotalAmt));
		tick(list, 2);
		assertEquals("合计：2677.0", text(deal, R.id.deal_txttotalAmt));
		tick(list, 1);
		assertEquals("合计：2599.0", text(deal, R.id.deal_txttotalAmt));
		click(deal.findViewById(R.id.deal_btnAmt));
		assertEquals(payActivity.class.getName(), nextStarted(deal).getComponent().getClassName());
		CheckBox all = (CheckBox) deal.findViewById(R.id.cb_dealquanxuan);
		// Two clicks on select-all tick and then untick every row, leaving a total of 0.0.
		click(all);
		click(all);
		assertEquals("合计：0.0", text(deal, R.id.deal_txttotalAmt));
	}

	@Test
	public void deleteReloadsTheListOrShowsTheRefusal() {
		logIn("4", "会员李四", 4);
		status("5", "NOT_PAY");
		DealActivity deal = orders();
		waitFor(deal, OVER, PAY);
		// deleteDeal is called directly with the order id. Unpaid order 5 is removed and the list
		// reloads, while order 1 set to NOT_SEND is refused with a toast.
		deal.deleteDeal("5");
		waitFor(deal, PAY);
		assertEquals("删除订单成功", lastToast());
		status("1", "NOT_SEND");
		deal.deleteDeal("1");
		waitUntil(() -> "只能删除未付款的订单".equals(lastToast()));
	}

	@Test
	public void unpaidOrderDetailShowsItsDataAndPays() {
		logIn("4", "会员李四", 4);
		// Order 5 gets a note so the remark line can be checked; the detail counts as loaded once
		// postage reads ￥10.0.
		status("5", "NOT_PAY").addProperty("info", "请尽快发货");
		DealdetailActivity detail = detail(orders(), R.id.rb_daifukuan);
		waitUntil(() -> text(detail, R.id.tv_mnyf).equals("￥10.0"));
		assertEquals("待付款", text(detail, R.id.tv_titlestate));
		assertEquals("订单编号：20240306100005", text(detail, R.id.tv_nuber));
		assertEquals("收货人：李四    电话：13800000004", text(detail, R.id.tv_petel));
		assertEquals("收货地址：江苏省南京市玄武区中山路1号", text(detail, R.id.tv_dizhi));
		assertEquals("成交时间：2024-03-06 10:00:00", text(detail, R.id.tv_dealDate));
		assertEquals("备注：请尽快发货", text(detail, R.id.tv_bzhu));
		assertEquals("快充充电器C1 18W快充 ￥39 x2", texts(((ViewGroup) detail.findViewById(R.id.li_list)).getChildAt(0)));
		// Two items at 39 give 78, plus 10 postage for 88 shown. The pay intent still carries
		// 78.0, the amount without postage.
		assertEquals("订单金额(含运费)：￥88.0", text(detail, R.id.tv_dealmoney));
		assertEquals("￥88.0", text(detail, R.id.tv_mncart));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.del_btnAmt).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.linpingjia).getVisibility());
		click(detail.findViewById(R.id.pay_btnAmt));
		Intent pay = nextStarted(detail);
		assertEquals(payActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("20240306100005", pay.getStringExtra("ordersNo"));
		assertEquals("78.0", pay.getStringExtra("oderZmoney"));
	}

	@Test
	public void unpaidAndFinishedOrdersAreDeletedAfterTheConfirmDialog() {
		logIn("4", "会员李四", 4);
		DealActivity deal = orders();
		for (int tab : new int[] { R.id.rb_daifukuan, R.id.rb_yiwancheng }) {
			// Each pass deletes the first order of the tab and waits for the detail to finish.
			DealdetailActivity detail = detail(deal, tab);
			click(detail.findViewById(R.id.del_btnAmt));
			positive();
			waitUntil(() -> detail.isFinishing());
			assertEquals("删除订单成功", lastToast());
		}
		// The server handles the two deletes differently: order 1 is gone from the data, while
		// order 5 stays with hidden set true. Both tabs then list no rows.
		assertNull(record("orders", "id", "1"));
		assertTrue(record("orders", "id", "5").get("hidden").getAsBoolean());
		click(deal.findViewById(R.id.rb_daifukuan));
		waitFor(deal);
		click(deal.findViewById(R.id.rb_yiwancheng));
		waitFor(deal);
	}

	@Test
	public void confirmingReceiptMovesTheOrderToAwaitingReview() {
		logIn("4", "会员李四", 4);
		DealdetailActivity detail = detail(orders(), R.id.rb_daishouhuo);
		assertEquals("待收货", text(detail, R.id.tv_titlestate));
		assertEquals("确认收货", text(detail, R.id.pay_btnAmt));
		assertEquals(View.GONE, detail.findViewById(R.id.del_btnAmt).getVisibility());
		// Confirming receipt goes through a dialog. Afterwards the button reads "评价", the review
		// area shows and order 3 becomes NOT_REPLY on the server.
		click(detail.findViewById(R.id.pay_btnAmt));
		positive();
		waitUntil(() -> "评价".equals(text(detail, R.id.pay_btnAmt)));
		assertEquals("待评价", text(detail, R.id.tv_titlestate));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linpingjia).getVisibility());
		assertEquals("NOT_REPLY", record("orders", "id", "3").get("status").getAsString());
	}

	@Test
	public void reviewNeedsStarsAndTextThenFinishesTheOrderAndShowsOnTheProduct() {
		logIn("4", "会员李四", 4);
		DealdetailActivity detail = detail(orders(), R.id.rb_daipingjia);
		View review = detail.findViewById(R.id.pay_btnAmt);
		EditText comment = (EditText) detail.findViewById(R.id.edit_comment_id);
		comment.setText("声音很大");
		// Text without stars is refused with a dialog; reset clears it so that the next check sees
		// the new dialog raised for stars without text.
		click(review);
		assertEquals("请先评分或评价！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.reset();
		comment.setText("");
		((RatingBar) detail.findViewById(R.id.app_ratingbar)).setRating(4);
		click(review);
		assertEquals("请先评分或评价！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("NOT_REPLY", record("orders", "id", "4").get("status").getAsString());
		comment.setText("声音很大");
		click(review);
		// With stars and text the review is sent. The button hides, the order becomes NOT_OVER,
		// and product 2's comments tab then lists that review.
		waitUntil(() -> review.getVisibility() == View.GONE);
		assertEquals("已完成", text(detail, R.id.tv_titlestate));
		assertEquals("NOT_OVER", record("orders", "id", "4").get("status").getAsString());
		final PrdDetailActivity prd = open(PrdDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", "2"));
		// The comments tab is clicked only after the detail's fragment container exists.
		waitUntil(() -> prd.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container) != null);
		click(prd.findViewById(R.id.ll_prd_pingjia));
		waitUntil(() -> prd.findViewById(R.id.lincomment) != null
				&& ((LinearLayout) prd.findViewById(R.id.lincomment)).getChildCount() == 1);
		assertTrue(texts(prd.findViewById(R.id.lincomment)).endsWith("声音很大"));
	}

	@Test
	public void statusFlowMovesOrdersBetweenTabsAndRefusesStepsOutOfTurn() {
		logIn("4", "会员李四", 4);
		DealActivity deal = orders();
		// A NOT_SEND order's detail hides both the action and delete buttons.
		DealdetailActivity sent = detail(deal, R.id.rb_daifahuo);
		assertEquals(View.GONE, sent.findViewById(R.id.pay_btnAmt).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.del_btnAmt).getVisibility());
		// stale is opened before the same order is confirmed through the other detail. Its own
		// confirm is then refused by the server with a toast, and its title stays unchanged.
		DealdetailActivity stale = detail(deal, R.id.rb_daishouhuo);
		DealdetailActivity detail = detail(deal, R.id.rb_daishouhuo);
		click(detail.findViewById(R.id.pay_btnAmt));
		positive();
		waitUntil(() -> "评价".equals(text(detail, R.id.pay_btnAmt)));
		click(deal.findViewById(R.id.rb_daipingjia));
		waitFor(deal, REPLY, TAKE);
		click(deal.findViewById(R.id.rb_daishouhuo));
		waitFor(deal);
		click(stale.findViewById(R.id.pay_btnAmt));
		positive();
		waitUntil(() -> "订单状态不正确".equals(lastToast()));
		assertEquals("待收货", text(stale, R.id.tv_titlestate));
		((RatingBar) detail.findViewById(R.id.app_ratingbar)).setRating(5);
		((EditText) detail.findViewById(R.id.edit_comment_id)).setText("好");
		// Reviewing the confirmed order moves it to the completed tab beside the earlier finished
		// one.
		click(detail.findViewById(R.id.pay_btnAmt));
		waitUntil(() -> "评价成功".equals(lastToast()));
		click(deal.findViewById(R.id.rb_yiwancheng));
		waitFor(deal, OVER, TAKE);
	}

	@Test
	public void anotherUsersOrderOpensReadOnly() {
		// A level 3 user viewing user 4's orders sees the receiver but neither the action bar nor
		// the review area.
		logIn("3", "南京经销商(A)", 3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealActivity.class)
				.putExtra("id", "4").putExtra("title", "会员李四").putExtra("usetType", "4");
		DealActivity deal = open(DealActivity.class, intent);
		for (int tab : new int[] { R.id.rb_daifukuan, R.id.rb_daipingjia }) {
			DealdetailActivity detail = detail(deal, tab);
			assertEquals("收货人：李四    电话：13800000004", text(detail, R.id.tv_petel));
			assertEquals(View.GONE, detail.findViewById(com.baidu.navisdk.R.string.nsdk_string_route_plan_detail).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.linpingjia).getVisibility());
		}
	}

	/** DealActivity as Deal0Activity opens it for the logged-in member's own orders. */
	private static DealActivity orders() {
		return open(DealActivity.class, new Intent(RuntimeEnvironment.getApplication(), DealActivity.class)
				.putExtra("id", "4").putExtra("title", "我的订单").putExtra("usetType", "4"));
	}

	/** Shows the tab and opens (by a tap on its first row) the detail of its first order, filled. */
	private static DealdetailActivity detail(DealActivity deal, int tab) {
		click(deal.findViewById(tab));
		final ListView list = (ListView) deal.findViewById(R.id.aty_prd_list);
		waitUntil(() -> !loading() && rows(list).size() > 0);
		// Builds the row at position 1, the first after the header, from the adapter and clicks
		// it, so the tap does not depend on laid-out children.
		click(list.getAdapter().getView(1, null, list));
		final DealdetailActivity detail = Robolectric.buildActivity(DealdetailActivity.class, nextStarted(deal)).setup().get();
		// The detail is filled asynchronously; a non-empty receiver line marks the answer as
		// applied.
		waitUntil(() -> text(detail, R.id.tv_petel).length() > 0);
		return detail;
	}

	/** Waits until the order list shows exactly these rows. */
	private static ListView waitFor(Activity deal, String... rows) {
		final ListView list = (ListView) deal.findViewById(R.id.aty_prd_list);
		final List<String> want = Arrays.asList(rows);
		// Requiring that no dialog shows keeps rows left over from the previous tab from matching
		// while the new request is still out.
		waitUntil(() -> !loading() && rows(list).equals(want));
		return list;
	}

	/** A screen's progress dialog shows while its request is out. */
	private static boolean loading() {
		// getLatestDialog is null before any dialog was shown, which counts as not loading.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static void tick(ListView list, int position) {
		// The checkbox is clicked on a view freshly built by the adapter, so the tick goes through
		// that row's listener.
		click(list.getAdapter().getView(position, null, list).findViewById(R.id.cb_deal));
	}

	private static void positive() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reset so the next getLatestAlertDialog does not return this already-answered dialog.
		ShadowAlertDialog.reset();
	}

	/**
	 * Returns the server record so callers can set more fields on it, as with the remark.
	 */
	private JsonObject status(String id, String status) {
		JsonObject o = record("orders", "id", id);
		o.addProperty("status", status);
		return o;
	}

	/** The visible texts of each row between the refresh header and the footer. */
	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<String>();
		// Skips position 0 and the last position, the refresh header and the footer.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			r.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return r;
	}

	/**
	 * Returns "" for a view that is not visible. Otherwise it takes a TextView's text, leaving
	 * CheckBox labels out, and appends each non-empty child result after one space. For example, a
	 * row holding "a", an invisible "b" and "c" gives "a c".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = v instanceof TextView && !(v instanceof CheckBox) ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String child = texts(((ViewGroup) v).getChildAt(i));
			s = s.length() == 0 ? child : child.length() == 0 ? s : s + " " + child;
		}
		return s;
	}
}
