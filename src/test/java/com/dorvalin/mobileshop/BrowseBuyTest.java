/*
 * Robolectric tests that drive the shop's browsing and buying screens against a local server,
 * whose JSON data the tests read and edit through server.data(). Each test logs a user in with
 * logIn, opens an activity, acts on its views and polls with waitUntil for asynchronous answers.
 * It then checks the started intents, the last toast or the server's records. The helpers chain
 * together: list builds a PrdListActivity intent and ids reads its rows once loaded, detail opens
 * PrdDetailActivity and shown waits for its name, and select and answer run the spec-picker round
 * trip back into the detail. moreGoods edits the shared server data, so it must run before the
 * screen that should see the extra goods loads.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.product.PrdSelectActivity;
import com.dorvalin.mobileshop.cart.CartItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shoplevel.ShopLevelServer;

public class BrowseBuyTest extends ShopTestBase {

	/**
	 * Clicks the view only when id is not 0; 0 is passed when the tap was already made, as after a
	 * grid item click. It then flattens the next started intent to "SimpleName:title:level:strs".
	 * Missing extras print as null for strings and -1 for level, so "PrdListActivity:新品推荐:-1:null"
	 * means only a title was sent. It returns null when nothing was started, which the flash-sale
	 * step polls on.
	 */
	private static String opened(MainActivity main, int id) {
		if (id != 0) {
			click(main.findViewById(id));
		}
		Intent i = nextStarted(main);
		// Keeps only the part after the last dot, so a fully qualified name such as
		// "com.x.PrdListActivity" becomes "PrdListActivity".
		String c = i == null ? null : i.getComponent().getClassName();
		return c == null ? null : c.substring(c.lastIndexOf('.') + 1) + ":" + i.getStringExtra("title") + ":"
				+ i.getIntExtra("level", -1) + ":" + i.getStringExtra("strs");
	}

	@Test
	public void homeOpensItsLists() {
		logIn("4", "会员李四", 4);
		final MainActivity main = open(MainActivity.class);
		waitForHome(main);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_product);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
		// The dot of the current banner page is the disabled one: on page 0 dot 0 is off and dot 1
		// is on, and after moving to page 1 the states swap.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		banner.setCurrentItem(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		String list = "PrdListActivity:";
		assertEquals(list + "手机:1:1", opened(main, R.id.ft_hjzti));
		assertEquals(list + "平板:1:2", opened(main, R.id.ft_homea));
		assertEquals(list + "配件:1:3", opened(main, R.id.ft_homea2));
		// Taps grid position 3, whose intent is then read with id 0 so that opened makes no second
		// click.
		grid.performItemClick(null, 3, 3);
		assertEquals(list + "充电器:2:302", opened(main, 0));
		final String[] news = new String[1];
		// This button's intent only shows up after an asynchronous step, so the call is repeated
		// until opened returns non-null; the one-element array carries the result out of the
		// lambda.
		waitUntil(() -> (news[0] = opened(main, R.id.iv_qiangqiang)) != null);
		assertEquals(list + "限时抢购:0:", news[0]);
		assertEquals(list + "新品推荐:-1:null", opened(main, R.id.iv_rexiaopaihang));
		assertEquals(list + "本周特惠:-1:null", opened(main, R.id.iv_benzhoutehui));
		assertEquals(list + "商品展示:-1:null", opened(main, R.id.iv_riyongbaihuo));
		assertEquals("Deal0Activity:null:-1:null", opened(main, R.id.iv_dingdan));
		assertEquals("SearchActivity:null:-1:null", opened(main, R.id.search_all_prd_edt));
		// An empty id with level 0 counts as logged out, so the same order icon now leads to
		// LoginActivity instead of Deal0Activity.
		logIn("", "", 0);
		assertEquals("LoginActivity:null:-1:null", opened(main, R.id.iv_dingdan));
	}

	/**
	 * The list wraps its rows in a header at position 0 and a footer at the end, so it waits for
	 * getCount to reach rows + 2 and then reads positions 1 to rows. For example, rows 2 waits for
	 * a count of 4 and reads positions 1 and 2.
	 */
	private static List<String> ids(final ListView l, final int rows) {
		waitUntil(() -> l.getCount() == rows + 2);
		List<String> r = new ArrayList<String>();
		for (int i = 1; i <= rows; i++) {
			r.add(((PrdListBean.PrdList) l.getItemAtPosition(i)).getId());
		}
		return r;
	}

	/**
	 * The null strs or key arguments are still put as extras; the list screen then reads them as
	 * absent.
	 */
	private static List<String> list(String title, int level, String strs, String key, int rows) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PrdListActivity.class).putExtra("title", title)
				.putExtra("level", level).putExtra("strs", strs).putExtra("searchKey", key);
		return ids((ListView) open(PrdListActivity.class, i).findViewById(R.id.aty_prd_list), rows);
	}

	@Test
	public void searchListsTheMatchingGoodsAndATapOpensOne() {
		logIn("4", "会员李四", 4);
		SearchActivity s = open(SearchActivity.class);
		click(s.findViewById(R.id.commen_serch_img));
		assertEquals("请输入搜索关键字", lastToast());
		// An empty keyword only produces the toast; no list screen is started.
		assertNull(nextStarted(s));
		((EditText) s.findViewById(R.id.search_all_prd_edt)).setText("手机");
		click(s.findViewById(R.id.commen_serch_img));
		Intent i = nextStarted(s);
		assertEquals("手机", i.getStringExtra("searchKey"));
		PrdListActivity a = open(PrdListActivity.class, i);
		ListView l = (ListView) a.findViewById(R.id.aty_prd_list);
		assertEquals(Arrays.asList("1", "2"), ids(l, 2));
		// Position 2 is the second goods row because the header takes position 0, so the detail
		// intent carries id "2" and both prices as strings.
		l.performItemClick(null, 2, 2);
		Intent d = nextStarted(a);
		assertEquals(PrdDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(Arrays.asList("2", "299", "199"),
				Arrays.asList(d.getStringExtra("id"), d.getStringExtra("price1"), d.getStringExtra("price2")));
	}

	@Test
	public void listFilterIsSearchKeyThenCategoryThenTitle() {
		logIn("4", "会员李四", 4);
		// A search key wins over the category: level 1 with strs "1" and key "充电" yields only
		// goods 5.
		assertEquals(Arrays.asList("5"), list("限时抢购", 1, "1", "充电", 1));
		assertEquals(Arrays.asList("4", "5"), list("限时抢购", 1, "3", null, 2));
		assertEquals(Arrays.asList("1"), list("智能手机", 2, "101", null, 1));
		// Level 0 with empty strs is the flash-sale case, giving goods 2 and 4; the level -1 cases
		// below carry no category extras, so the title alone picks the set.
		assertEquals(Arrays.asList("2", "4"), list("限时抢购", 0, "", null, 2));
		assertEquals(Arrays.asList("1", "4"), list("新品推荐", -1, null, null, 2));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), list("商品展示", -1, null, null, 5));
	}

	/** Five more goods on the server, ids 6 to 10, copies of goods 1. */
	private void moreGoods() {
		JsonArray goods = server.data().getAsJsonArray("goods");
		for (int n = 6; n <= 10; n++) {
			// deepCopy keeps the id change from also renaming goods 1 in the shared array.
			JsonObject g = goods.get(0).getAsJsonObject().deepCopy();
			g.addProperty("id", "" + n);
			goods.add(g);
		}
	}

	@Test
	public void listLoadMoreAppendsAndRefreshRestartsAtPageOne() {
		logIn("4", "会员李四", 4);
		moreGoods();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PrdListActivity.class).putExtra("title", "商品展示");
		PrdListActivity a = open(PrdListActivity.class, i);
		ListView l = (ListView) a.findViewById(R.id.aty_prd_list);
		// With 10 goods the first page holds 8 rows. A tap on the footer appends the remaining
		// two, and a pull refresh starts again at page one, so the count drops back to 8.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), ids(l, 8));
		click(a.findViewById(R.id.xlistview_footer_text));
		assertEquals(Arrays.asList("9", "10"), ids(l, 10).subList(8, 10));
		pull(l);
		assertEquals(8, ids(l, 8).size());
	}

	/** The product list tab asks again for the page whose load-more failed. */
	@Test
	public void newTabLoadsAFailedPageAgain() throws Exception {
		// This test logs no one in; the product tab loads without a user and shows only goods 1, 3
		// and 6 to 9 out of the 10.
		moreGoods();
		MainActivity main = open(MainActivity.class);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NewFragment()).commitNow();
		final ListView l = (ListView) main.findViewById(R.id.aty_prd_list);
		assertEquals(Arrays.asList("1", "3", "6", "7", "8", "9"), ids(l, 6));
		// With the server stopped the load-more request fails; the test waits until the newest
		// "shopList" log entry is an error.
		server.stop();
		click(main.findViewById(R.id.xlistview_footer_text));
		waitUntil(() -> ShadowLog.getLogsForTag("shopList").get(ShadowLog.getLogsForTag("shopList").size() - 1).type == Log.ERROR);
		// The restarted server starts with fresh data on the proxy port taken from the system
		// property, so moreGoods is applied again before the retry.
		server = ShopLevelServer.start(Integer.getInteger("http.proxyPort"));
		moreGoods();
		click(main.findViewById(R.id.xlistview_footer_text));
		// The second footer tap asks again for the page that failed, and its seventh row is goods
		// 10.
		assertEquals("10", ids(l, 7).get(6));
	}

	@Test
	public void listAsksForLoginWhenLoggedOut() {
		PrdListActivity a = open(PrdListActivity.class);
		// Without a login the list screen starts LoginActivity and finishes itself.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static Intent detailIntent(String id, String price2) {
		return new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", id).putExtra("price2", price2);
	}

	/** Waits until the detail shows the product's name. */
	private static PrdDetailActivity shown(final PrdDetailActivity d) {
		// Polls until the view under that id holds non-empty text, which happens only once the
		// detail answer has been applied.
		waitUntil(() -> !"".equals(text(d, com.baidu.navisdk.R.string.nsdk_string_search_network_tip)));
		return d;
	}

	private static PrdDetailActivity detail(String id, String price2) {
		return shown(open(PrdDetailActivity.class, detailIntent(id, price2)));
	}

	@Test
	public void detailShowsTheProductAndItsThreeTabs() {
		logIn("4", "会员李四", 4);
		PrdDetailActivity d = detail("1", "2599");
		assertEquals("星耀X1手机", text(d, com.baidu.navisdk.R.string.nsdk_string_search_network_tip));
		assertEquals("6.5英寸全面屏", text(d, com.baidu.navisdk.R.string.nsdk_string_negative));
		assertEquals("¥2599", text(d, com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_4));
		// The banner holds two images, and its dots follow the same rule as on the home screen:
		// the current page's dot is disabled.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.viewpager)).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) d.findViewById(R.id.ll_point);
		assertEquals(2, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertEquals("星耀X1，旗舰性能。", text(d, R.id.tv_xiangqing).trim());
		click(d.findViewById(R.id.ll_prd_canshu));
		assertEquals(Arrays.asList("全网通4G", "6.5英寸", "Android 9", "2340x1080", "6GB", "XY-X1"),
				Arrays.asList(text(d, R.id.tv_wangluozhishi), text(d, R.id.tv_pingmuchicun), text(d, R.id.tv_caozuoxitong),
						text(d, R.id.tv_fenbianlv), text(d, R.id.tv_neicun), text(d, R.id.tv_cpu)));
		// The comments tab loads its three comments asynchronously, newest first, so child 0 is
		// the latest review.
		click(d.findViewById(R.id.ll_prd_pingjia));
		final LinearLayout comments = (LinearLayout) d.findViewById(R.id.lincomment);
		waitUntil(() -> comments.getChildCount() == 3);
		View newest = comments.getChildAt(0);
		assertEquals(4f, ((RatingBar) newest.findViewById(R.id.app_ratingbar)).getRating(), 0);
		assertEquals("2024-03-05 18:30:00", ((TextView) newest.findViewById(R.id.tv_commentdata)).getText().toString());
		assertEquals("屏幕清晰", ((TextView) newest.findViewById(R.id.tv_comment)).getText().toString());
	}

	/** The detail survives an answer that comes after the screen stopped, and a recreation on the 参数 tab. */
	@Test
	public void detailSurvivesALateAnswerAndRecreation() {
		logIn("4", "会员李四", 4);
		Intent i = detailIntent("1", "2599");
		PrdDetailActivity stopped;
		synchronized (server) { // the server answers under its own lock: the answer waits until the screen stopped
			stopped = Robolectric.buildActivity(PrdDetailActivity.class, i).setup().pause().stop().get();
		}
		// The answer comes only after the lock is released; waiting here proves that applying it
		// to a stopped screen still fills the name.
		shown(stopped);
		// A second screen is moved to the 参数 tab and then recreated, and the description must
		// survive the rebuild.
		ActivityController<PrdDetailActivity> c = Robolectric.buildActivity(PrdDetailActivity.class, i).setup();
		click(shown(c.get()).findViewById(R.id.ll_prd_canshu));
		PrdDetailActivity again = shown(c.recreate().get());
		assertEquals("星耀X1，旗舰性能。", text(again, R.id.tv_xiangqing).trim());
	}

	/**
	 * Scans the server's collects for a row of user "4", the user the tests log in, and the given
	 * goods id.
	 */
	private boolean collected(String goodsId) {
		for (JsonElement e : server.data().getAsJsonArray("collects")) {
			if (e.getAsJsonObject().get("usersId").getAsString().equals("4") && e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void collectBoxAddsAndRemovesTheCollection() {
		logIn("4", "会员李四", 4);
		PrdDetailActivity d = detail("1", "2599");
		CheckBox box = (CheckBox) d.findViewById(R.id.cb_shoucang);
		// The same box toggles: the first tap adds the collection and the second removes it. Each
		// step waits for its toast before reading the server data.
		click(box);
		waitUntil(() -> "成功加入收藏".equals(lastToast()));
		assertTrue(collected("1"));
		click(box);
		waitUntil(() -> "取消收藏".equals(lastToast()));
		assertFalse(collected("1"));
	}

	@Test
	public void buyBarShowsForStoreMembersOnly() {
		logIn("4", "会员李四", 4);
		// Level 4 shows the buy bar and level 3 hides it.
		assertEquals(View.VISIBLE, detail("1", "2599").findViewById(R.id.lt_buy).getVisibility());
		logIn("3", "南京经销商(A)", 3);
		assertEquals(View.GONE, detail("1", "2599").findViewById(R.id.lt_buy).getVisibility());
	}

	/**
	 * Taps the cart or buy button, checks the request code of the picker start (1 for cart, 2 for
	 * buy now), opens the picker with that intent and waits until its colour grid holds two
	 * entries.
	 */
	private static PrdSelectActivity select(PrdDetailActivity d, int button, int request) {
		click(d.findViewById(button));
		ShadowActivity.IntentForResult sel = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(request, sel.requestCode);
		final PrdSelectActivity s = open(PrdSelectActivity.class, sel.intent);
		waitUntil(() -> ((GridView) s.findViewById(R.id.grid_yanse)).getCount() == 2);
		return s;
	}

	/**
	 * The picker must finish with result code 1. Its result is then handed back to the detail
	 * through receiveResult, with the picker's own intent standing for the request.
	 */
	private static void answer(PrdDetailActivity d, PrdSelectActivity s) {
		click(s.findViewById(R.id.btn_queding));
		assertTrue(s.isFinishing());
		assertEquals(1, shadowOf(s).getResultCode());
		shadowOf(d).receiveResult(s.getIntent(), 1, shadowOf(s).getResultIntent());
	}

	@Test
	public void specSelectionAddsTheChosenItemToTheCart() {
		logIn("4", "会员李四", 4);
		PrdDetailActivity d = detail("1", "2599");
		PrdSelectActivity s = select(d, R.id.btn_gouwuche, 1);
		assertEquals("¥2599.0", text(s, R.id.tv_price));
		assertEquals("库存20件", text(s, R.id.tv_kucun));
		((GridView) s.findViewById(R.id.grid_guige)).performItemClick(null, 1, 1);
		assertEquals("¥2999.0", text(s, R.id.tv_price));
		assertEquals("库存10件", text(s, R.id.tv_kucun));
		((GridView) s.findViewById(R.id.grid_yanse)).performItemClick(null, 1, 1);
		// The minus button does not go below 1; the plus button then raises it to 2.
		click(s.findViewById(R.id.tv_shuliang_jian));
		assertEquals("1", text(s, R.id.ev_shuliang));
		click(s.findViewById(R.id.tv_shuliang_jia));
		assertEquals("2", text(s, R.id.ev_shuliang));
		((EditText) s.findViewById(R.id.ev_shuliang)).setText("0");
		click(s.findViewById(R.id.btn_queding));
		assertEquals("商品数量要大于0", lastToast());
		assertFalse(s.isFinishing());
		((EditText) s.findViewById(R.id.ev_shuliang)).setText("2");
		answer(d, s);
		assertEquals("http://shop.example:8080/ShopLevel/upload/c12.png", shadowOf(s).getResultIntent().getStringExtra("imageurl"));
		waitUntil(() -> "成功加入购物车".equals(lastToast()));
		// The new cart row is at index 2, after the two rows the server data already holds.
		JsonObject row = server.data().getAsJsonArray("carts").get(2).getAsJsonObject();
		assertEquals(Arrays.asList("4", "12", "12", "2"), Arrays.asList(row.get("usersId").getAsString(),
				row.get("sizeId").getAsString(), row.get("colorId").getAsString(), row.get("nums").getAsString()));
	}

	@Test
	public void buyNowStillOpensTheOrderWhenTheDetailFailed() {
		logIn("4", "会员李四", 4);
		// Goods "99" has no detail on the server and no price2 is sent, so the load ends with a
		// toast. Buy now must still reach the order screen once a picker result with goodsNums and
		// goodsSizeId is fed back.
		PrdDetailActivity d = open(PrdDetailActivity.class, detailIntent("99", null));
		waitUntil(() -> lastToast() != null);
		click(d.findViewById(R.id.btn_goumai));
		shadowOf(d).receiveResult(nextStarted(d), 1, new Intent().putExtra("goodsNums", "1").putExtra("goodsSizeId", "11"));
		assertEquals(PrdOrderActivity.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	@Test
	public void buyNowOpensTheOrderConfirmationWithThatItem() {
		logIn("4", "会员李四", 4);
		PrdDetailActivity d = detail("1", "2599");
		// Request code 2 marks buy now. The order intent then carries isfromselect and a single
		// CartItem with the default size and colour, 11 and 11, and a count of 1.
		answer(d, select(d, R.id.btn_goumai, 2));
		Intent o = nextStarted(d);
		assertEquals(PrdOrderActivity.class.getName(), o.getComponent().getClassName());
		assertTrue(o.getBooleanExtra("isfromselect", false));
		List<?> items = (List<?>) o.getSerializableExtra("list");
		assertEquals(1, items.size());
		CartItem it = (CartItem) items.get(0);
		assertEquals(Arrays.asList("1", "11", "11", "1", "星耀X1手机", "64GB", "曜石黑"), Arrays.asList(it.getGoodsId(),
				it.getSizeId(), it.getColorId(), it.getCount(), it.getTitle(), it.getGuige(), it.getYanse()));
		assertEquals("合计：¥2599.0", text(open(PrdOrderActivity.class, o), R.id.tv_order_total));
	}
}
