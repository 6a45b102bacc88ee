/*
 * Drives the screens that show price totals for the users under a type-2 user or a dealer, end to
 * end against the stub server behind ShopTestBase. Each test logs in as one user, opens a list or
 * totals screen, and reads the amounts from the cells under ll_listjiage. LI4, WANG5 and BOTH hold
 * the expected cell texts, and BOTH is their element-wise sum, for example 2473 + 3499 = 5972.
 * Several tests change records in the server data between steps, so later screens see the new
 * hierarchy or order status. waitFor polls because every screen fills from an asynchronous answer.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.deal.Deal0Activity;
import com.dorvalin.mobileshop.hygli.HygliDetailActivity;
import com.dorvalin.mobileshop.hygli.HyglilActivity;
import com.dorvalin.mobileshop.hygli.HyglilActivity2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: the price totals of the users under a type-2 user or a dealer. */
public class HygliTotalsTest extends ShopTestBase {

	/** The five prices of the sizes in 李四's paid orders (2 to 5), in 王五's (6), in both. */
	private static final List<String> LI4 = Arrays.asList("¥2473.0", "¥2013.0", "¥442.0", "¥1760.0", "¥1674.0");
	private static final List<String> WANG5 = Arrays.asList("¥3499.0", "¥2999.0", "¥579.0", "¥2700.0", "¥2600.0");
	private static final List<String> BOTH = Arrays.asList("¥5972.0", "¥5012.0", "¥1021.0", "¥4460.0", "¥4274.0");

	@Test
	public void memberManagementListsUsersByTypeAndOpensTheirTotals() {
		logIn("2", "华东大区", 2);
		MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_person));
		click(main.findViewById(R.id.usercenter_mycollection_layout));
		// Deal0Activity is built from the intent that the person tab started, so its extras are
		// the ones a real tap would pass.
		Deal0Activity deal0 = Robolectric.buildActivity(Deal0Activity.class, nextStarted(main)).setup().get();
		final ListView list = (ListView) deal0.findViewById(R.id.aty_prd_list);
		// This user sees six rows, and row 3 carries the 店面会员 title.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals("店面会员", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_title)).getText());
		// Expected cells for each clicked row: row 1 shows all five amounts, while rows 2 and 3
		// show only the first two.
		List<List<String>> shown = Arrays.asList(LI4, WANG5.subList(0, 2), LI4.subList(0, 2));
		for (int position = 1; position <= 3; position++) {
			// A null view still reaches the item click listener, and position and id are passed as
			// the same index.
			list.performItemClick(null, position, position);
			Intent intent = nextStarted(deal0);
			assertEquals(HygliDetailActivity.class.getName(), intent.getComponent().getClassName());
			waitFor(Robolectric.buildActivity(HygliDetailActivity.class, intent).setup().get(), shown.get(position - 1));
		}
	}

	@Test
	public void aMemberGoesStraightToOwnTotals() {
		logIn("4", "会员李四", 4);
		// The isHygli extra sends a member past the list, straight to a screen with its own
		// totals.
		Deal0Activity deal0 = open(Deal0Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Deal0Activity.class).putExtra("isHygli", true));
		Activity detail = Robolectric.buildActivity(HygliDetailActivity.class, nextStarted(deal0)).setup().get();
		waitFor(detail, LI4.subList(0, 2));
		// Child 1 is the second cell, and its name label is the one that marks the member's own
		// total.
		assertEquals("店面会员价总额", ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_listjiage)).getChildAt(1)
				.findViewById(R.id.specPriceName)).getText());
	}

	@Test
	public void searchTabOpensARegionsTotalsAndTheMenuSwitchesTheGroup() {
		logIn("1", "总部", 2);
		MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_search));
		final ListView regions = (ListView) main.findViewById(R.id.aty_prd_list);
		waitUntil(() -> regions.getAdapter().getCount() == 3);
		assertEquals("华东大区", ((TextView) regions.getAdapter().getView(1, null, regions).findViewById(R.id.tv_dji)).getText());
		regions.performItemClick(null, 1, 1);
		Activity region = Robolectric.buildActivity(HyglilActivity.class, nextStarted(main)).setup().get();
		waitFor(region, LI4);
		// Indexed by menu item: 0 (A型) shows LI4, 1 (B型) shows WANG5, and 2 (用户) and 3 (总计) both
		// show BOTH.
		List<List<String>> groups = Arrays.asList(LI4, WANG5, BOTH, BOTH);
		// Item 0 comes last, so the screen has to reload back to the A-type amounts it opened
		// with, rather than pass because those cells were never replaced.
		for (int item : new int[] { 1, 2, 3, 0 }) {
			assertEquals(Arrays.asList("A型经销商", "B型经销商", "用户", "总计").get(item), choose(region, item));
			waitFor(region, groups.get(item));
		}
	}

	@Test
	public void usersTabListsTheRegionsUnderAndOpensTheirTotalsWithTheSameMenu() {
		logIn("1", "总部", 2);
		// Copies user 2 as a new area 7 under it and then moves user 3 under area 7, so region 2's
		// user list gains 苏南片区 and the LI4 totals now come through the extra level.
		JsonObject area = record("users", "id", "2").deepCopy();
		area.addProperty("id", "7");
		area.addProperty("username", "苏南片区");
		area.addProperty("superior", "2");
		server.data().getAsJsonArray("users").add(area);
		record("users", "id", "3").addProperty("superior", "7");
		Activity region = open(HyglilActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HyglilActivity.class).putExtra("id", "2"));
		waitFor(region, LI4);
		// Switching to the user list hides the total cells, which the assertion below checks.
		click(region.findViewById(R.id.tv_yhu));
		final ListView list = (ListView) region.findViewById(R.id.aty_prd_list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, region.findViewById(R.id.ll_listjiage).getVisibility());
		assertEquals("苏南片区", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_dji)).getText());
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted(region);
		// The row passes the new area's id, 7, not the region's.
		assertEquals("7", intent.getStringExtra("id"));
		Activity area2 = Robolectric.buildActivity(HyglilActivity2.class, intent).setup().get();
		// On this screen the first two cells keep ¥ and the last three show C$, with the same
		// numbers as LI4.
		List<String> li4 = Arrays.asList("¥2473.0", "¥2013.0", "C$442.0", "C$1760.0", "C$1674.0");
		waitFor(area2, li4);
		assertEquals("B型经销商", choose(area2, 1));
		waitFor(area2, Arrays.asList("¥0.0", "¥0.0", "C$0.0", "C$0.0", "C$0.0"));
		assertEquals("用户", choose(area2, 2));
		waitFor(area2, li4);
		// User 6 moves under area 7 only after the 用户 group has been read, so only the 总计 reload
		// adds its WANG5 amounts, for example 442 + 579 = 1021.
		record("users", "id", "6").addProperty("superior", "7");
		assertEquals("总计", choose(area2, 3));
		waitFor(area2, Arrays.asList("¥5972.0", "¥5012.0", "C$1021.0", "C$4460.0", "C$4274.0"));
	}

	@Test
	public void totalsCountThePaidOrdersOfTheUserAndEveryoneUnderIt() {
		logIn("2", "华东大区", 2);
		// With changePrice "0" or "2" the screen shows two cells, and with "1" it shows all five.
		waitFor(totals("4", "4", "0"), LI4.subList(0, 2));
		waitFor(totals("3", "3", "1"), LI4);
		waitFor(totals("5", "3", "2"), WANG5.subList(0, 2));
		// Setting order 1 to NOT_SEND brings it into the paid totals: user 4's first amount rises
		// by 2999, from 2473 to 5472, and user 3 above it shows the same rise.
		for (JsonElement o : server.data().getAsJsonArray("orders")) {
			if (o.getAsJsonObject().get("id").getAsString().equals("1")) {
				o.getAsJsonObject().addProperty("status", "NOT_SEND");
			}
		}
		List<String> paid = Arrays.asList("¥5472.0", "¥4612.0", "¥941.0", "¥4060.0", "¥3874.0");
		waitFor(totals("4", "4", "0"), paid.subList(0, 2));
		waitFor(totals("3", "3", "1"), paid);
		// Once user 4 is moved under user 5, user 5's first amount is 3499 + 5472 = 8971, and user
		// 3 has no paid orders left below it, so all five of its cells read ¥0.0.
		record("users", "id", "4").addProperty("superior", "5");
		waitFor(totals("5", "3", "2"), Arrays.asList("¥8971.0", "¥7611.0"));
		waitFor(totals("3", "3", "1"), Arrays.asList("¥0.0", "¥0.0", "¥0.0", "¥0.0", "¥0.0"));
	}

	/** HygliDetailActivity as Deal0Activity opens it for a user under the logged-in one. */
	private static Activity totals(String id, String usetType, String changePrice) {
		return open(HygliDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HygliDetailActivity.class)
				.putExtra("id", id).putExtra("title", "总额").putExtra("usetType", usetType).putExtra("changePrice", changePrice));
	}

	/** Opens the group menu under lt_gjhyuan and picks an item; answers the label the screen then shows. */
	private static String choose(Activity screen, int item) {
		// The menu is anchored to lt_gjhyuan, and the newest popup window in the application is
		// taken as that menu.
		click(screen.findViewById(R.id.lt_gjhyuan));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView items = (ListView) menu.getContentView().findViewById(R.id.pop_menu_list);
		// The menu always offers four groups.
		assertEquals(4, items.getAdapter().getCount());
		// The adapter's own view for the item is passed, so the listener gets the row it would get
		// from a real tap.
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		// Picking an item has to close the menu before the label is read.
		assertFalse(menu.isShowing());
		return text(screen, R.id.tv_gjhyuan);
	}

	/** Waits until the screen's total cells show these amounts. */
	private static void waitFor(Activity screen, final List<String> amounts) {
		final ViewGroup cells = (ViewGroup) screen.findViewById(R.id.ll_listjiage);
		waitUntil(() -> {
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < cells.getChildCount(); i++) {
				// specPrice is read from every cell in order, so a missing, extra or reordered
				// cell keeps the wait going just as a wrong amount does.
				shown.add(((TextView) cells.getChildAt(i).findViewById(R.id.specPrice)).getText().toString());
			}
			// This condition is handed to waitUntil, which evaluates it again as answers arrive.
			return shown.equals(amounts);
		});
	}

}
