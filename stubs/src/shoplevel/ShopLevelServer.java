// A small working replacement of the ShopLevel backend, which cannot be had: the JDK's HttpServer on 127.0.0.1
// answers the app's /ShopLevel/ requests (reached through the JVM proxy setting) from stubs/shoplevel/data.json,
// loaded at start and held in memory (changes are not written back), and serves the files under stubs/shoplevel/files/.
package shoplevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopLevelServer {

	private static final List<String> STATUS = Arrays.asList("NOT_PAY", "NOT_SEND", "NOT_TAKE", "NOT_REPLY", "NOT_OVER");

	private final HttpServer server;
	private final File filesDir;
	private final JsonObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, JsonObject> registering = new HashMap<String, JsonObject>();
	private final Random random = new Random();

	/** A wrong request: answered as {"error":code,"message":message}. */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static ShopLevelServer start(int port) throws IOException {
		return new ShopLevelServer(port);
	}

	private ShopLevelServer(int port) throws IOException {
		File dir = new File(System.getProperty("shoplevel.dir", "stubs/shoplevel"));
		filesDir = new File(dir, "files").getCanonicalFile();
		InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), "UTF-8");
		try {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to tel. */
	public synchronized String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	/** The data the server holds (a test may change it). */
	public JsonObject data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		ShopLevelServer s = start(port);
		System.out.println("ShopLevel replacement on 127.0.0.1:" + port + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
		System.out.println("  /ShopLevel/app/*.action, /ShopLevel/JSON/?action=shopList, /ShopLevel/Handler/App.ashx");
		System.out.println("  files under " + s.filesDir + ", data from " + System.getProperty("shoplevel.dir", "stubs/shoplevel") + "/data.json");
		for (JsonElement e : s.arr("users")) {
			JsonObject u = e.getAsJsonObject();
			System.out.println("  user " + str(u, "tel") + " / " + str(u, "password") + "  type " + str(u, "userType") + " " + str(u, "username"));
		}
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		if (!path.startsWith("/ShopLevel/")) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		path = path.substring("/ShopLevel/".length());
		Map<String, String> p = params(ex);
		JsonObject answer;
		try {
			if (path.startsWith("app/") && path.endsWith(".action")) {
				answer = action(path.substring(4, path.length() - 7), p, ex);
			} else if (path.equals("JSON/") || path.equals("JSON")) {
				answer = shopList(p);
			} else if (path.equals("Handler/App.ashx")) {
				answer = appAshx(p);
			} else {
				File f = new File(filesDir, path).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(filesDir.getPath() + File.separator)) {
					String name = f.getName();
					send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
							? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
				return;
			}
		} catch (Fail f) {
			answer = new JsonObject();
			answer.addProperty("error", f.code);
			answer.addProperty("message", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
			return;
		}
		if (answer == null) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query string and form-encoded body (UTF-8); a body value wins over a query value. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
		return p;
	}

	private static void decode(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8").trim());
		}
	}

	// ---------------------------------------------------------------- endpoints

	private JsonObject action(String name, Map<String, String> p, HttpExchange ex) {
		if (name.equals("login")) {
			JsonObject u = find("users", "tel", p.get("tel"));
			if (u == null || !str(u, "password").equals(p.get("password"))) {
				throw new Fail("loginError", "用户名或密码错误");
			}
			return ok(pick(u, "id", "username", "tel", "userType", "changePrice"), "登录成功");
		} else if (name.equals("checkTel")) {
			String tel = need(p, "tel");
			if (!tel.matches("1\\d{10}")) {
				throw new Fail("paramError", "请输入正确的手机号");
			}
			if (find("users", "tel", tel) != null) {
				throw new Fail("telExist", "该手机号已注册");
			}
			JsonObject reg = new JsonObject();
			String sellerCode = p.get("sellerCode");
			if (sellerCode != null && sellerCode.length() > 0) {
				JsonObject dealer = find("users", "sellerCode", sellerCode);
				if (dealer == null || !str(dealer, "userType").equals("3")) {
					throw new Fail("sellerCodeError", "渠道商编号不存在");
				}
				reg.addProperty("superior", str(dealer, "id"));
			}
			String sms = String.valueOf(100000 + random.nextInt(900000));
			reg.addProperty("code", sms);
			registering.put(tel, reg);
			smsCodes.put(tel, sms);
			System.out.println("[ShopLevel] SMS to " + tel + ": 验证码 " + sms);
			return ok(null, "验证码已发送");
		} else if (name.equals("checkRegRndCode")) {
			JsonObject reg = registering.get(p.get("tel"));
			if (reg == null || !str(reg, "code").equals(p.get("rndCode"))) {
				throw new Fail("codeError", "验证码错误");
			}
			reg.addProperty("checked", true);
			return ok(null, "验证成功");
		} else if (name.equals("regAppMember")) {
			String tel = p.get("tel");
			JsonObject reg = registering.get(tel);
			if (reg == null || !reg.has("checked")) {
				throw new Fail("codeError", "请先验证手机号");
			}
			String pwd = need(p, "password");
			JsonObject u = new JsonObject();
			u.addProperty("id", newId("users"));
			u.addProperty("tel", tel);
			u.addProperty("password", pwd);
			u.addProperty("username", tel);
			u.addProperty("userType", 4);
			u.addProperty("changePrice", 0);
			u.addProperty("sellerCode", "");
			u.addProperty("superior", reg.has("superior") ? str(reg, "superior") : "0");
			u.addProperty("money", 0);
			arr("users").add(u);
			registering.remove(tel);
			return ok(null, "注册成功");
		} else if (name.equals("appVersionShow")) {
			JsonObject sys = data.getAsJsonObject("system");
			JsonObject r = pick(sys, "apkVersion", "apkMsg");
			String url = str(sys, "apkUrl");
			if (!url.startsWith("http")) {
				URI uri = ex.getRequestURI();
				String host = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
				url = "http://" + host + "/ShopLevel/" + url;
			}
			r.addProperty("apkUrl", url);
			return ok(r, "");
		} else if (name.equals("systemPayShow")) {
			BigDecimal zmoney = money(need(p, "zmoney"));
			JsonObject sys = data.getAsJsonObject("system");
			JsonObject r = pick(sys, "payMoneyLess", "tel");
			r.addProperty("id", "1");
			r.add("postMoney", postMoney(zmoney));
			return ok(r, "");
		} else if (name.equals("systemInfoShow")) {
			return ok(pick(data.getAsJsonObject("system"), "exchange", "tel"), "");
		} else if (name.equals("myUsersInfo")) {
			return ok(pick(user(p), "id", "username", "tel", "userType", "changePrice", "money"), "");
		} else if (name.equals("usersList")) {
			JsonArray r = new JsonArray();
			for (JsonObject u : under(user(p), p)) {
				r.add(pick(u, "id", "username", "tel", "userType", "changePrice"));
			}
			return ok(r, "");
		} else if (name.equals("newsList")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : arr("news")) {
				JsonObject n = e.getAsJsonObject();
				if (empty(p.get("classStr")) || str(n, "classStr").equals(p.get("classStr"))) {
					list.add(pick(n, "id", "title", "contents", "dates", "imgUrl"));
				}
			}
			return ok(page(list, p), "");
		} else if (name.equals("adList")) {
			JsonArray r = new JsonArray();
			for (JsonElement e : arr("ads")) {
				if (str(e.getAsJsonObject(), "actUrl").equals(need(p, "actUrl"))) {
					r.add(pick(e.getAsJsonObject(), "id", "title", "level", "str", "imgUrl"));
				}
			}
			if (r.size() == 0) {
				throw new Fail("notExist", "暂无广告");
			}
			return ok(r, "");
		} else if (name.equals("areasJson")) {
			String pid = empty(p.get("id")) ? "0" : p.get("id");
			JsonArray r = new JsonArray();
			for (JsonElement e : arr("areas")) {
				if (str(e.getAsJsonObject(), "pid").equals(pid)) {
					r.add(pick(e.getAsJsonObject(), "id", "name"));
				}
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsList") || name.equals("goodsList")) {
			String hot = !empty(p.get("hotStr")) ? p.get("hotStr") : p.get("hotzStr");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : arr("goods")) {
				JsonObject g = e.getAsJsonObject();
				if ((empty(p.get("keys")) || str(g, "title").contains(p.get("keys")))
						&& (empty(p.get("c1")) || "0".equals(p.get("c1")) || str(g, "c1").equals(p.get("c1")))
						&& (empty(p.get("c2")) || "0".equals(p.get("c2")) || str(g, "c2").equals(p.get("c2")))
						&& (empty(p.get("isCu")) || "0".equals(p.get("isCu")) || str(g, "isCu").equals(p.get("isCu")))
						&& hotMatch(str(g, "hotStr"), hot)) {
					list.add(prdItem(g));
				}
			}
			return ok(page(list, p), "");
		} else if (name.equals("sellerGoodsShow")) {
			JsonObject g = goods(p.get("id")).deepCopy();
			g.remove("sizes");
			g.remove("colors");
			g.remove("replies");
			g.addProperty("isCollect", collect(p.get("usersId"), str(g, "id")) != null ? 1 : 0);
			return ok(g, "");
		} else if (name.equals("sellerGoodsSizeList")) {
			JsonArray r = new JsonArray();
			for (JsonElement e : goods(p.get("Id")).getAsJsonArray("sizes")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject item = pick(s, "id", "title", "price1", "price2");
				item.add("goodsSize", pick(s, "id", "kuNums"));
				r.add(item);
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsColorList")) {
			JsonArray r = new JsonArray();
			for (JsonElement e : goods(p.get("Id")).getAsJsonArray("colors")) {
				r.add(pick(e.getAsJsonObject(), "id", "title", "imgUrl"));
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsReplyList")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : goods(p.get("sellerGoodsId")).getAsJsonArray("replies")) {
				list.add(pick(e.getAsJsonObject(), "id", "star", "content", "dates"));
			}
			Collections.reverse(list);
			return ok(page(list, p), "");
		} else if (name.equals("addSellerGoodsCollect")) {
			JsonObject u = user(p);
			JsonObject g = goods(p.get("sellerGoodsId"));
			if (collect(str(u, "id"), str(g, "id")) != null) {
				throw new Fail("exist", "已收藏该商品");
			}
			JsonObject c = new JsonObject();
			c.addProperty("usersId", str(u, "id"));
			c.addProperty("goodsId", str(g, "id"));
			arr("collects").add(c);
			return ok(null, "收藏成功");
		} else if (name.equals("delSellerGoodsCollect")) {
			JsonObject c = collect(str(user(p), "id"), p.get("sellerGoodsId"));
			if (c == null) {
				throw new Fail("notExist", "未收藏该商品");
			}
			arr("collects").remove(c);
			return ok(null, "已取消收藏");
		} else if (name.equals("addSellerGoodsCart")) {
			JsonObject u = member(p);
			JsonObject g = goods(p.get("sellerGoodsId"));
			JsonObject s = size(need(p, "sellerGoodsSizeId"));
			if (s == null || g != goodsOfSize(str(s, "id"))) {
				throw new Fail("notExist", "商品规格不存在");
			}
			String colorId = color(g, p.get("sellerGoodsColorId"));
			int nums = count(p.get("sellerGoodsNums"));
			JsonObject row = null;
			for (JsonElement e : arr("carts")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "usersId").equals(str(u, "id")) && str(c, "sizeId").equals(str(s, "id")) && str(c, "colorId").equals(colorId)) {
					row = c;
				}
			}
			int total = nums + (row == null ? 0 : row.get("nums").getAsInt());
			if (total > s.get("kuNums").getAsInt()) {
				throw new Fail("stockError", "库存不足");
			}
			if (row == null) {
				row = new JsonObject();
				row.addProperty("id", newId("carts"));
				row.addProperty("usersId", str(u, "id"));
				row.addProperty("goodsId", str(g, "id"));
				row.addProperty("sizeId", str(s, "id"));
				row.addProperty("colorId", colorId);
				arr("carts").add(row);
			}
			row.addProperty("nums", total);
			return ok(pick(row, "id"), "加入购物车成功");
		} else if (name.equals("sellerGoodsCartList")) {
			String uid = str(user(p), "id");
			JsonArray r = new JsonArray();
			for (JsonElement e : arr("carts")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "usersId").equals(uid)) {
					r.add(cartItem(c));
				}
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsCartDel")) {
			String uid = str(user(p), "id");
			List<String> ids = Arrays.asList(need(p, "cartId").split(","));
			List<JsonElement> del = new ArrayList<JsonElement>();
			for (JsonElement e : arr("carts")) {
				if (str(e.getAsJsonObject(), "usersId").equals(uid) && ids.contains(str(e.getAsJsonObject(), "id"))) {
					del.add(e);
				}
			}
			if (del.size() != ids.size()) {
				throw new Fail("notExist", "购物车记录不存在");
			}
			for (JsonElement e : del) {
				arr("carts").remove(e);
			}
			return ok(null, "删除成功");
		} else if (name.equals("payGoodsCart")) {
			JsonObject u = member(p);
			JsonObject exp = null;
			for (JsonElement e : arr("addresses")) {
				if (str(e.getAsJsonObject(), "usersId").equals(str(u, "id")) && str(e.getAsJsonObject(), "orders").equals("1")) {
					exp = e.getAsJsonObject();
				}
			}
			JsonObject s = size(need(p, "goodsSizeId"));
			if (s == null || goodsOfSize(str(s, "id")) != goods(p.get("goodsId"))) {
				throw new Fail("notExist", "商品规格不存在");
			}
			return ok(pick(saveOrder(u, exp, "", new String[] { str(s, "id") }, new String[] { p.get("goodsColorId") },
					new String[] { p.get("goodsNums") }), "ordersNo"), "下单成功");
		} else if (name.equals("sellerGoodsOrderSave")) {
			JsonObject u = member(p);
			JsonObject exp = empty(p.get("expId")) ? null : find("addresses", "id", p.get("expId"));
			String[] sizes = need(p, "sizeIds").split(",");
			String[] colors = (p.get("colorIds") == null ? "" : p.get("colorIds")).split(",", -1);
			String[] nums = need(p, "goodsNums").split(",");
			if (colors.length != sizes.length || nums.length != sizes.length) {
				throw new Fail("paramError", "参数错误");
			}
			List<JsonElement> rows = new ArrayList<JsonElement>();
			if (!empty(p.get("cartIds"))) {
				for (String id : p.get("cartIds").split(",")) {
					JsonObject c = find("carts", "id", id);
					if (c == null || !str(c, "usersId").equals(str(u, "id"))) {
						throw new Fail("notExist", "购物车记录不存在");
					}
					rows.add(c);
				}
			}
			JsonObject order = saveOrder(u, exp, p.get("info"), sizes, colors, nums);
			for (JsonElement c : rows) {
				arr("carts").remove(c);
			}
			return ok(pick(order, "id", "ordersNo", "zmoney"), "订单提交成功");
		} else if (name.equals("sellerGoodsGroupList3") || name.equals("sellerGoodsGroupList")) {
			JsonObject u = user(p);
			String status = need(p, "actionStatus");
			if (!STATUS.contains(status)) {
				throw new Fail("paramError", "订单状态不正确");
			}
			List<String> users = new ArrayList<String>();
			if (name.equals("sellerGoodsGroupList3")) {
				users.add(str(u, "id"));
			} else {
				Map<String, String> f = new HashMap<String, String>();
				f.put("userType", p.containsKey("usetType") ? p.get("usetType") : p.get("userType"));
				for (JsonObject o : under(u, f)) {
					users.add(str(o, "id"));
				}
			}
			JsonArray r = new JsonArray();
			for (int i = arr("orders").size() - 1; i >= 0; i--) {
				JsonObject o = arr("orders").get(i).getAsJsonObject();
				if (users.contains(str(o, "usersId")) && str(o, "status").equals(status) && !o.get("hidden").getAsBoolean()) {
					r.add(dealInfo(o));
				}
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsGroupShow")) {
			JsonObject o = order(p, false);
			JsonObject r = pick(o, "id", "ordersNo", "dates", "info", "downPrice", "zmoney", "postMoney", "payInfo");
			r.addProperty("isPay", str(o, "status"));
			r.add("usersExp", o.get("usersExp"));
			JsonArray children = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("items")) {
				JsonObject it = e.getAsJsonObject();
				JsonObject c = new JsonObject();
				c.addProperty("id", str(it, "id"));
				c.add("sellerGoods", pick(goods(str(it, "goodsId")), "id", "title", "stitle", "imgUrl"));
				c.add("sellerGoodsNums", it.get("nums"));
				c.add("vipprice", it.get("price"));
				children.add(c);
			}
			r.add("children", children);
			return ok(r, "");
		} else if (name.equals("sellerGoodsPaySave")) {
			JsonObject o = find("orders", "ordersNo", need(p, "ordersNo"));
			if (o == null) {
				throw new Fail("notExist", "订单不存在");
			}
			status(o, "NOT_PAY", "NOT_SEND");
			o.addProperty("payInfo", p.get("payInfo") == null ? "" : p.get("payInfo"));
			return ok(null, "支付成功");
		} else if (name.equals("sellerGoodsGroupDel")) {
			JsonObject o = find("orders", "id", need(p, "sellerGroupId"));
			if (o == null || !str(o, "usersId").equals(str(user(p), "id"))) {
				throw new Fail("notExist", "订单不存在");
			}
			if (!str(o, "status").equals("NOT_PAY")) {
				throw new Fail("statusError", "只能删除未付款的订单");
			}
			for (JsonElement e : o.getAsJsonArray("items")) {
				JsonObject s = size(str(e.getAsJsonObject(), "sizeId"));
				s.addProperty("kuNums", s.get("kuNums").getAsInt() + e.getAsJsonObject().get("nums").getAsInt());
			}
			arr("orders").remove(o);
			return ok(null, "删除订单成功");
		} else if (name.equals("sellerGoodsGroupIsUpdate")) {
			JsonObject o = order(p, true);
			if (!"isPay7".equals(p.get("typer"))) {
				throw new Fail("paramError", "参数错误");
			}
			if (!str(o, "status").equals("NOT_OVER")) {
				throw new Fail("statusError", "只能删除已完成的订单");
			}
			o.addProperty("hidden", true);
			return ok(null, "删除订单成功");
		} else if (name.equals("sellerGoodsIsTakeOk")) {
			status(order(p, true), "NOT_TAKE", "NOT_REPLY");
			return ok(null, "确认收货成功");
		} else if (name.equals("sellerGoodsReplySave")) {
			JsonObject u = user(p);
			JsonObject o = null;
			for (JsonElement e : arr("orders")) {
				for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) {
					if (str(it.getAsJsonObject(), "id").equals(p.get("ordersId")) && str(it.getAsJsonObject(), "goodsId").equals(p.get("sellerGoodsId"))) {
						o = e.getAsJsonObject();
					}
				}
			}
			if (o == null || !str(o, "usersId").equals(str(u, "id"))) {
				throw new Fail("notExist", "订单不存在");
			}
			String stars = p.get("stars"), contents = p.get("contents");
			if (stars == null || !stars.matches("[1-5]") || empty(contents)) {
				throw new Fail("paramError", "请先评分或评价！");
			}
			status(o, "NOT_REPLY", "NOT_OVER");
			JsonArray replies = goods(p.get("sellerGoodsId")).getAsJsonArray("replies");
			JsonObject reply = new JsonObject();
			reply.addProperty("id", String.valueOf(maxId(replies) + 1));
			reply.addProperty("usersId", str(u, "id"));
			reply.addProperty("star", stars);
			reply.addProperty("content", contents);
			reply.addProperty("dates", now());
			replies.add(reply);
			return ok(null, "评价成功");
		} else if (name.equals("usersExpList")) {
			String uid = str(user(p), "id");
			JsonArray r = new JsonArray();
			for (JsonElement e : arr("addresses")) {
				if (str(e.getAsJsonObject(), "usersId").equals(uid)) {
					JsonObject a = pick(e.getAsJsonObject(), "id", "names", "tel", "address", "postCode", "orders");
					a.add("provinceId", area(str(e.getAsJsonObject(), "provinceId")));
					a.add("cityId", area(str(e.getAsJsonObject(), "cityId")));
					a.add("areaId", area(str(e.getAsJsonObject(), "areaId")));
					r.add(a);
				}
			}
			return ok(r, "");
		} else if (name.equals("usersExpSave") || name.equals("usersExpUpdate")) {
			JsonObject u = user(p);
			JsonObject a;
			if (name.equals("usersExpSave")) {
				a = new JsonObject();
				a.addProperty("id", newId("addresses"));
				a.addProperty("usersId", str(u, "id"));
			} else {
				a = address(u, p);
			}
			String names = p.get("names"), tel = p.get("tel"), addr = p.get("address");
			if (empty(names) || empty(tel) || empty(addr)) {
				throw new Fail("paramError", "请填写收货人、电话和地址");
			}
			JsonObject province = find("areas", "id", p.get("ProvinceId"));
			JsonObject city = find("areas", "id", p.get("CityId"));
			JsonObject district = find("areas", "id", p.get("AreaId"));
			if (province == null || city == null || district == null || !str(province, "pid").equals("0")
					|| !str(city, "pid").equals(str(province, "id")) || !str(district, "pid").equals(str(city, "id"))) {
				throw new Fail("paramError", "请选择所在地区");
			}
			boolean isDefault = "1".equals(p.get("isdefault"));
			if (isDefault) {
				for (JsonElement e : arr("addresses")) {
					if (str(e.getAsJsonObject(), "usersId").equals(str(u, "id"))) {
						e.getAsJsonObject().addProperty("orders", 0);
					}
				}
			}
			a.addProperty("names", names);
			a.addProperty("tel", tel);
			a.addProperty("address", addr);
			a.addProperty("postCode", p.get("postCode") == null ? "" : p.get("postCode"));
			a.addProperty("orders", isDefault ? 1 : 0);
			a.addProperty("provinceId", str(province, "id"));
			a.addProperty("cityId", str(city, "id"));
			a.addProperty("areaId", str(district, "id"));
			if (name.equals("usersExpSave")) {
				arr("addresses").add(a);
			}
			return ok(pick(a, "id"), "保存成功");
		} else if (name.equals("usersExpDel")) {
			arr("addresses").remove(address(user(p), p));
			return ok(null, "删除成功");
		} else if (name.equals("sellerGoodsSaleStatisticsList2")) {
			return ok(totals(reach(under(user(p), p))), "");
		} else if (name.equals("sellerGoodsSaleStatisticsList")) {
			JsonArray r = new JsonArray();
			for (JsonObject u : under(user(p), p)) {
				JsonObject t = totals(reach(Collections.singletonList(u)));
				t.addProperty("id", str(u, "id"));
				t.addProperty("username", str(u, "username"));
				r.add(t);
			}
			return ok(r, "");
		} else if (name.equals("sellerGoodsSaleStatisticsList4")) {
			return ok(totals(reach(Collections.singletonList(user(p)))), "");
		} else if (name.equals("sellerGoodsSaleStatisticsList5")) {
			return ok(totals(Collections.singletonList(str(user(p), "id"))), "");
		}
		return null;
	}

	private JsonObject shopList(Map<String, String> p) {
		if (!"shopList".equals(p.get("action"))) {
			throw new Fail("paramError", "未知的action");
		}
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonElement e : arr("goods")) {
			goods.add(e.getAsJsonObject());
		}
		if ("sellerNums".equals(p.get("desc"))) {
			final Map<String, Integer> sold = new HashMap<String, Integer>();
			for (JsonElement e : arr("orders")) {
				if (!str(e.getAsJsonObject(), "status").equals("NOT_PAY")) {
					for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) {
						String goodsId = str(it.getAsJsonObject(), "goodsId");
						sold.put(goodsId, (sold.containsKey(goodsId) ? sold.get(goodsId) : 0) + it.getAsJsonObject().get("nums").getAsInt());
					}
				}
			}
			Collections.sort(goods, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					Integer x = sold.get(str(a, "id")), y = sold.get(str(b, "id"));
					return (y == null ? 0 : y) - (x == null ? 0 : x);
				}
			});
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			list.add(prdItem(g));
		}
		Map<String, String> paging = new HashMap<String, String>();
		paging.put("page", p.get("currentPage"));
		paging.put("maxPage", p.get("pageSize"));
		return ok(page(list, paging), "");
	}

	private JsonObject appAshx(Map<String, String> p) {
		if (!"PayRecord".equals(p.get("Command"))) {
			throw new Fail("paramError", "未知的命令");
		}
		need(p, "OrderNum");
		JsonObject r = new JsonObject();
		for (String k : new String[] { "OrderNum", "PayType", "PayStatus", "OrderMoney", "PayMoey", "Mobile", "Remark", "Tables" }) {
			r.addProperty(k, p.get(k) == null ? "" : p.get(k));
		}
		r.addProperty("dates", now());
		arr("payRecords").add(r);
		return ok(null, "支付记录已保存");
	}

	// ---------------------------------------------------------------- orders

	private JsonObject saveOrder(JsonObject u, JsonObject exp, String info, String[] sizeIds, String[] colorIds, String[] nums) {
		if (exp == null || !str(exp, "usersId").equals(str(u, "id"))) {
			throw new Fail("paramError", "请选择收货地址");
		}
		JsonArray items = new JsonArray();
		BigDecimal zmoney = BigDecimal.ZERO;
		int line = 0;
		for (JsonElement e : arr("orders")) {
			line = Math.max(line, maxId(e.getAsJsonObject().getAsJsonArray("items")));
		}
		Map<String, Integer> wanted = new HashMap<String, Integer>();
		for (int i = 0; i < sizeIds.length; i++) {
			JsonObject s = size(sizeIds[i]);
			if (s == null) {
				throw new Fail("notExist", "商品规格不存在");
			}
			JsonObject g = goodsOfSize(sizeIds[i]);
			int n = count(nums[i]);
			wanted.put(sizeIds[i], n + (wanted.containsKey(sizeIds[i]) ? wanted.get(sizeIds[i]) : 0));
			if (wanted.get(sizeIds[i]) > s.get("kuNums").getAsInt()) {
				throw new Fail("stockError", str(g, "title") + " 库存不足");
			}
			JsonObject it = new JsonObject();
			it.addProperty("id", String.valueOf(++line));
			it.addProperty("goodsId", str(g, "id"));
			it.addProperty("sizeId", str(s, "id"));
			it.addProperty("colorId", color(g, colorIds[i]));
			it.addProperty("nums", n);
			it.add("price", s.get("price2"));
			items.add(it);
			zmoney = zmoney.add(s.get("price2").getAsBigDecimal().multiply(new BigDecimal(n)));
		}
		for (JsonElement e : items) {
			JsonObject s = size(str(e.getAsJsonObject(), "sizeId"));
			s.addProperty("kuNums", s.get("kuNums").getAsInt() - e.getAsJsonObject().get("nums").getAsInt());
		}
		String id = newId("orders");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("ordersNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(id) % 10000));
		o.addProperty("usersId", str(u, "id"));
		o.addProperty("status", "NOT_PAY");
		o.addProperty("dates", now());
		o.addProperty("info", info == null ? "" : info);
		o.addProperty("downPrice", 0);
		o.addProperty("zmoney", zmoney);
		o.add("postMoney", postMoney(zmoney));
		o.addProperty("payInfo", "");
		o.addProperty("hidden", false);
		o.add("usersExp", pick(exp, "id", "names", "tel", "address", "postCode"));
		o.add("items", items);
		arr("orders").add(o);
		return o;
	}

	/** The order ordersNo that usersId may see (own, or of a user under it); own only when the user acts on it. */
	private JsonObject order(Map<String, String> p, boolean own) {
		JsonObject u = user(p);
		JsonObject o = find("orders", "ordersNo", need(p, "ordersNo"));
		if (o == null || !(str(o, "usersId").equals(str(u, "id")) || !own && ids(under(u, new HashMap<String, String>())).contains(str(o, "usersId")))) {
			throw new Fail("notExist", "订单不存在");
		}
		return o;
	}

	private static void status(JsonObject o, String from, String to) {
		if (!str(o, "status").equals(from)) {
			throw new Fail("statusError", "订单状态不正确");
		}
		o.addProperty("status", to);
	}

	private JsonObject dealInfo(JsonObject o) {
		JsonObject r = pick(o, "id", "ordersNo", "zmoney", "downPrice", "postMoney", "info", "dates");
		r.addProperty("isPay", str(o, "status"));
		r.add("usersExp", o.get("usersExp"));
		int nums = 0;
		for (JsonElement e : o.getAsJsonArray("items")) {
			nums += e.getAsJsonObject().get("nums").getAsInt();
		}
		JsonObject first = o.getAsJsonArray("items").get(0).getAsJsonObject();
		r.add("sellerGoods", pick(goods(str(first, "goodsId")), "id", "title", "stitle", "imgUrl"));
		r.addProperty("sellerGoodsNums", nums);
		return r;
	}

	/** totalPayK = sum of nums x priceK of the ordered size over the paid orders of the users. */
	private JsonObject totals(List<String> users) {
		BigDecimal[] t = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (JsonElement e : arr("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (users.contains(str(o, "usersId")) && !str(o, "status").equals("NOT_PAY")) {
				for (JsonElement it : o.getAsJsonArray("items")) {
					JsonObject s = size(str(it.getAsJsonObject(), "sizeId"));
					BigDecimal n = new BigDecimal(it.getAsJsonObject().get("nums").getAsInt());
					for (int k = 0; k < 5; k++) {
						t[k] = t[k].add(s.get("price" + (k + 1)).getAsBigDecimal().multiply(n));
					}
				}
			}
		}
		JsonObject r = new JsonObject();
		for (int k = 0; k < 5; k++) {
			r.addProperty("totalPay" + (k + 1), t[k]);
		}
		return r;
	}

	private JsonPrimitive postMoney(BigDecimal zmoney) {
		JsonObject sys = data.getAsJsonObject("system");
		return zmoney.compareTo(sys.get("payMoneyLess").getAsBigDecimal()) < 0 ? sys.get("postMoney").getAsJsonPrimitive() : new JsonPrimitive(0);
	}

	// ---------------------------------------------------------------- goods, carts, users

	private JsonObject prdItem(JsonObject g) {
		JsonObject r = pick(g, "id", "title", "stitle", "imgUrl", "isCu");
		JsonArray sizes = g.getAsJsonArray("sizes");
		if (sizes.size() > 0) {
			r.add("sellerGoodsSize", pick(sizes.get(0).getAsJsonObject(), "id", "title", "price1", "price2"));
		}
		return r;
	}

	/** A cart row as the cart tab reads it (sellerGoods*) and as CartActivity reads it (goods*). */
	private JsonObject cartItem(JsonObject c) {
		JsonObject g = goods(str(c, "goodsId"));
		JsonObject s = size(str(c, "sizeId"));
		JsonObject color = find(g.getAsJsonArray("colors"), "id", str(c, "colorId"));
		JsonObject r = pick(c, "id");
		r.add("sellerGoods", pick(g, "id", "title", "stitle", "imgUrl"));
		r.add("sellerGoodsNums", c.get("nums"));
		r.add("sellerGoodsSize", pick(s, "id", "title", "price1", "price2", "kuNums"));
		if (color != null) {
			r.add("sellerGoodsColor", pick(color, "id", "title", "imgUrl"));
		}
		JsonObject goods = pick(g, "id", "title", "imgUrl");
		goods.add("vipprice", s.get("price2"));
		r.add("goods", goods);
		r.add("goodsNums", c.get("nums"));
		r.add("goodsSize", pick(s, "id", "title"));
		JsonObject goodsColor = new JsonObject();
		goodsColor.addProperty("id", color == null ? "0" : str(color, "id"));
		goodsColor.addProperty("title", color == null ? "" : str(color, "title"));
		goodsColor.addProperty("imgUrl", color == null ? str(g, "imgUrl") : str(color, "imgUrl"));
		r.add("goodsColor", goodsColor);
		return r;
	}

	private JsonObject goods(String id) {
		JsonObject g = find("goods", "id", id);
		if (g == null) {
			throw new Fail("notExist", "商品不存在");
		}
		return g;
	}

	private JsonObject size(String id) {
		JsonObject g = goodsOfSize(id);
		return g == null ? null : find(g.getAsJsonArray("sizes"), "id", id);
	}

	private JsonObject goodsOfSize(String sizeId) {
		for (JsonElement e : arr("goods")) {
			if (find(e.getAsJsonObject().getAsJsonArray("sizes"), "id", sizeId) != null) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The colour id of goods g ("0" = none, only for goods without colours). */
	private static String color(JsonObject g, String colorId) {
		JsonArray colors = g.getAsJsonArray("colors");
		if (empty(colorId) || "0".equals(colorId)) {
			if (colors.size() > 0) {
				throw new Fail("paramError", "请选择颜色");
			}
			return "0";
		}
		if (find(colors, "id", colorId) == null) {
			throw new Fail("notExist", "商品颜色不存在");
		}
		return colorId;
	}

	private JsonObject collect(String usersId, String goodsId) {
		for (JsonElement e : arr("collects")) {
			if (str(e.getAsJsonObject(), "usersId").equals(usersId) && str(e.getAsJsonObject(), "goodsId").equals(goodsId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject address(JsonObject u, Map<String, String> p) {
		JsonObject a = find("addresses", "id", need(p, "expId"));
		if (a == null || !str(a, "usersId").equals(str(u, "id"))) {
			throw new Fail("notExist", "地址不存在");
		}
		return a;
	}

	private JsonObject area(String id) {
		JsonObject a = find("areas", "id", id);
		return a == null ? new JsonObject() : pick(a, "id", "name");
	}

	private JsonObject user(Map<String, String> p) {
		JsonObject u = find("users", "id", need(p, "usersId"));
		if (u == null) {
			throw new Fail("notExist", "用户不存在");
		}
		return u;
	}

	/** Only store members (type 4) buy. */
	private JsonObject member(Map<String, String> p) {
		JsonObject u = user(p);
		if (!str(u, "userType").equals("4")) {
			throw new Fail("typeError", "只有店面会员可以购买");
		}
		return u;
	}

	/** The users under u (transitively), of the types in userType ("3,4") and the changePrice given, if given. */
	private List<JsonObject> under(JsonObject u, Map<String, String> p) {
		List<String> types = empty(p.get("userType")) ? null : Arrays.asList(p.get("userType").split(","));
		String changePrice = p.get("changePrice");
		List<JsonObject> all = new ArrayList<JsonObject>();
		List<String> ids = new ArrayList<String>(Collections.singletonList(str(u, "id")));
		for (int i = 0; i < ids.size(); i++) {
			for (JsonElement e : arr("users")) {
				JsonObject o = e.getAsJsonObject();
				if (str(o, "superior").equals(ids.get(i)) && !ids.contains(str(o, "id"))) {
					ids.add(str(o, "id"));
					all.add(o);
				}
			}
		}
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : all) {
			if ((types == null || types.contains(str(o, "userType"))) && (empty(changePrice) || str(o, "changePrice").equals(changePrice))) {
				r.add(o);
			}
		}
		return r;
	}

	/** The users and everyone under them: a dealer's sales are the orders of its members. */
	private List<String> reach(List<JsonObject> users) {
		List<String> r = new ArrayList<String>();
		for (JsonObject u : users) {
			for (String id : ids(under(u, new HashMap<String, String>()))) {
				if (!r.contains(id)) {
					r.add(id);
				}
			}
			if (!r.contains(str(u, "id"))) {
				r.add(str(u, "id"));
			}
		}
		return r;
	}

	private static List<String> ids(List<JsonObject> list) {
		List<String> r = new ArrayList<String>();
		for (JsonObject o : list) {
			r.add(str(o, "id"));
		}
		return r;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok(JsonElement result, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("error", "ok");
		r.addProperty("message", message);
		if (result != null) {
			r.add("result", result);
		}
		return r;
	}

	/** Page of a list: page (from 1) and maxPage (the page size); without maxPage, the whole list. */
	private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
		int page = number(p.get("page"), 1), size = number(p.get("maxPage"), Math.max(list.size(), 1));
		JsonArray r = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
			r.add(list.get(i));
		}
		return r;
	}

	private static int number(String s, int def) {
		if (empty(s)) {
			return def;
		}
		if (!s.matches("\\d{1,6}") || Integer.parseInt(s) < 1) {
			throw new Fail("paramError", "参数错误");
		}
		return Integer.parseInt(s);
	}

	private static int count(String s) {
		if (s == null || !s.matches("\\d{1,6}") || Integer.parseInt(s) < 1) {
			throw new Fail("paramError", "商品数量要大于0");
		}
		return Integer.parseInt(s);
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new Fail("paramError", "金额不正确");
		}
	}

	/** Flag i of the goods' hotStr must be 1 wherever the asked hotStr has 1. */
	private static boolean hotMatch(String goods, String asked) {
		if (empty(asked)) {
			return true;
		}
		String[] g = goods.split("-"), a = asked.split("-");
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals("1") && !(i < g.length && g[i].equals("1"))) {
				return false;
			}
		}
		return true;
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (empty(v)) {
			throw new Fail("paramError", "缺少参数 " + key);
		}
		return v;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k).deepCopy());
			}
		}
		return r;
	}

	private JsonArray arr(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	private JsonObject find(String name, String key, String value) {
		return find(arr(name), key, value);
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (value != null && str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String newId(String name) {
		return String.valueOf(maxId(arr(name)) + 1);
	}

	private static int maxId(JsonArray a) {
		int max = 0;
		for (JsonElement e : a) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
		}
		return max;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
