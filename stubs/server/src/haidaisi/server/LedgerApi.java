// Replacement server: the 小账本 (xzb) ledger: purchase places, goods, customers, orders and purchases, rates, statistics, trial.
package haidaisi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LedgerApi {
	static final String PLACE = "xzb_place", GOODS = "xzb_goods", CUSTOMER = "xzb_customer", ORDER = "xzb_order",
			DETAIL = "xzb_detail", LOGGER = "xzb_logger", RATE = "xzb_rate", TRIAL = "xzb_trial";
	static final long TRIAL_MS = 30L * 24 * 3600 * 1000;
	static final String[] FLAGS = {"", "CGState", "FHState", "SKState", "IgnoreState"};

	static double d(Object o) {
		try {
			return o == null ? 0 : Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int n(Object o) {
		return (int) Math.round(d(o));
	}

	static String m(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** First image of a comma list: base64 is stored, an address keeps its path, anything else keeps old. */
	static String pic(Store st, String value, String old) {
		String v = value == null ? "" : value.trim();
		if (v.length() == 0) {
			return old;
		}
		if (!v.startsWith("data:")) {
			v = v.split(",")[0].trim();
		}
		if (v.startsWith("http://") || v.startsWith("https://")) {
			int slash = v.indexOf('/', v.indexOf("://") + 3);
			return slash < 0 ? old : v.substring(slash);
		}
		if (v.startsWith("/")) {
			return v;
		}
		try {
			return st.saveImage(v);
		} catch (IllegalArgumentException e) {
			return old;
		}
	}

	static boolean match(String keyword, String... values) {
		if (keyword == null || keyword.trim().length() == 0) {
			return true;
		}
		for (String v : values) {
			if (v != null && v.contains(keyword.trim())) {
				return true;
			}
		}
		return false;
	}

	/** A new row of the user's, with a new ID, added to the table. */
	static JSONObject newRow(Store st, String table, String userid) {
		JSONObject o = new JSONObject(true);
		o.put("ID", st.newGuid());
		o.put("UserID", userid);
		st.table(table).add(o);
		return o;
	}

	/** An add endpoint: signed in and a name given, it fills a new row of the table. */
	abstract static class AddApi implements Api {
		final String table, noName;

		AddApi(String table, String noName) {
			this.table = table;
			this.noName = noName;
		}

		@Override
		public Object call(Req r) {
			if (r.user() == null) {
				return Reply.fail("请先登录");
			}
			if (r.s("name").trim().length() == 0) {
				return Reply.fail(noName);
			}
			fill(r.store(), r, newRow(r.store(), table, r.userid()));
			return Reply.done("添加成功");
		}

		abstract void fill(Store st, Req r, JSONObject row);
	}

	static void customer(Store st, JSONObject c, String name, String phone, String addr, String remark) {
		c.put("Name", name);
		c.put("Phone", phone);
		c.put("AddrDesc", addr);
		c.put("Remark", remark);
		c.put("AddTime", st.now());
	}

	/** Name, fields, prices and picture of a goods row from the request. */
	static void setGoods(Store st, JSONObject g, Req r, String oldPic) {
		g.put("Name", r.s("name").trim());
		setGoodsFields(st, g, r, "spec");
		g.put("Price", m(d(r.s("price"))));
		g.put("Price2", m(d(r.s("price2"))));
		g.put("Pic", pic(st, r.s("pic"), oldPic));
	}

	static String text(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}

	static void setGoodsFields(Store st, JSONObject g, Req r, String specKey) {
		g.put("CategoryID", r.s("cateid"));
		g.put("CategoryName", st.name("category", r.s("cateid")));
		g.put("CategoryID2", r.s("cateid2"));
		g.put("CategoryName2", st.name(PLACE, r.s("cateid2")));
		g.put("SpecDesc", r.s(specKey));
		g.put("BarCode", r.s("barcode"));
		g.put("Remark", r.s("remark"));
	}

	// ---- orders ----

	static List<JSONObject> details(Store st, String orderId) {
		return st.where(DETAIL, "OrderID", orderId);
	}

	/** Order-level flag is "1" only when every detail row has it. */
	static void recompute(Store st, String orderId) {
		JSONObject order = st.find(ORDER, "ID", orderId);
		List<JSONObject> rows = details(st, orderId);
		if (order == null || rows.isEmpty()) {
			return;
		}
		for (int t = 1; t <= 3; t++) {
			String all = "1";
			for (JSONObject row : rows) {
				if (!"1".equals(row.getString(FLAGS[t]))) {
					all = "0";
				}
			}
			order.put(FLAGS[t], all);
		}
	}

	static boolean finished(JSONObject o) {
		return "1".equals(o.getString("CGState")) && "1".equals(o.getString("SKState")) && "1".equals(o.getString("FHState"));
	}

	static boolean ofType(JSONObject o, int type) {
		return type == 1 ? !finished(o) : type == 2 ? finished(o) : true;
	}

	static double goodsSum(Store st, JSONObject o) {
		double sum = 0;
		for (JSONObject row : details(st, o.getString("ID"))) {
			sum += d(row.get("Price")) * n(row.get("GoodsCount"));
		}
		return sum;
	}

	/** Sales amount: goods plus freight less the tail offset. */
	static double amount(Store st, JSONObject o) {
		return goodsSum(st, o) + d(o.get("FreightAmount")) - d(o.get("WipeAmount"));
	}

	static double profit(Store st, JSONObject o) {
		double sum = 0;
		for (JSONObject row : details(st, o.getString("ID"))) {
			sum += (d(row.get("Price")) - d(row.get("Price2"))) * n(row.get("GoodsCount"));
		}
		return sum - d(o.get("WipeAmount"));
	}

	static double paid(Store st, JSONObject o) {
		return "1".equals(o.getString("SKState")) ? amount(st, o) : Math.min(d(o.get("FrontAmount")), amount(st, o));
	}

	static int goodsCount(Store st, JSONObject o) {
		int c = 0;
		for (JSONObject row : details(st, o.getString("ID"))) {
			c += n(row.get("GoodsCount"));
		}
		return c;
	}

	static JSONObject orderView(Store st, JSONObject o, boolean intPrice) {
		JSONObject v = (JSONObject) o.clone();
		JSONArray goods = new JSONArray();
		for (JSONObject row : details(st, o.getString("ID"))) {
			JSONObject g = (JSONObject) row.clone();
			if (intPrice) {
				g.put("Price", (int) Math.round(d(row.get("Price"))));
			}
			goods.add(g);
		}
		v.put("GoodsList", goods);
		return v;
	}

	/** Periods of the statistics: 1 this month, 2 last month, 3 this year, 4 last year, else all. */
	static boolean inPeriod(String addTime, String datetype) {
		Calendar c = Calendar.getInstance();
		String t = addTime == null ? "" : addTime;
		if ("1".equals(datetype)) {
			return t.startsWith(new SimpleDateFormat("yyyy-MM").format(c.getTime()));
		} else if ("2".equals(datetype)) {
			c.add(Calendar.MONTH, -1);
			return t.startsWith(new SimpleDateFormat("yyyy-MM").format(c.getTime()));
		} else if ("3".equals(datetype)) {
			return t.startsWith(String.valueOf(c.get(Calendar.YEAR)));
		} else if ("4".equals(datetype)) {
			return t.startsWith(String.valueOf(c.get(Calendar.YEAR) - 1));
		}
		return true;
	}

	static List<JSONObject> ordersIn(Store st, String userid, String datetype) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : st.where(ORDER, "UserID", userid)) {
			if (inPeriod(o.getString("AddTime"), datetype)) {
				out.add(o);
			}
		}
		return out;
	}

	static void deleteOrder(Store st, JSONObject o) {
		for (JSONObject row : details(st, o.getString("ID"))) {
			deleteDetail(st, row);
		}
		st.table(ORDER).remove(o);
	}

	static void deleteDetail(Store st, JSONObject row) {
		st.table(LOGGER).removeAll(st.where(LOGGER, "OrderDetailID", row.getString("ID")));
		st.table(DETAIL).remove(row);
	}

	static JSONObject customerFor(Store st, Req r) {
		String userid = r.userid();
		JSONObject c = r.s("customerid").length() > 0 ? st.find(CUSTOMER, "ID", r.s("customerid")) : null;
		if (c == null) {
			for (JSONObject o : st.where(CUSTOMER, "UserID", userid)) {
				if (o.getString("Name").equals(r.s("customername").trim())) {
					return o;
				}
			}
			c = newRow(st, CUSTOMER, userid);
			customer(st, c, r.s("customername").trim(), r.s("customerphone"), r.s("customeraddr"), "");
		}
		return c;
	}

	/** Ledger use: a member (grade other than "1", date line not passed) or a running trial. */
	static String available(Store st, String userid) {
		JSONObject u = AccountApi.user(st, userid);
		if (u == null) {
			return "201";
		}
		String grade = u.getString("UserGrade");
		if (grade != null && grade.length() > 0 && !"1".equals(grade) && !AccountApi.lapsed(u.getString("UserGradeDateLine"))) {
			return "200";
		}
		JSONObject trial = st.find(TRIAL, "UserID", userid);
		if (trial == null) {
			return "100";
		}
		return System.currentTimeMillis() < trial.getLongValue("StartMillis") + TRIAL_MS ? "200" : "300";
	}

	public static void register(final Server s) {
		registerPlaces(s);
		registerGoods(s);
		registerCustomers(s);
		registerOrders(s);
		registerDetails(s);
		registerStatistics(s);
		registerOther(s);
	}

	static void registerPlaces(final Server s) {
		s.on("xzb_buyplace_add", new AddApi(PLACE, "请输入采购地名称") {
			@Override
			void fill(Store st, Req r, JSONObject p) {
				p.put("Name", r.s("name").trim());
				p.put("Pic", "");
				p.put("NoteDesc", "");
				p.put("TopState", "0");
				p.put("AddTime", st.now());
			}
		});
		s.on("xzb_buyplace_update", new RowApi(PLACE, "id", "采购地不存在") {
			@Override
			protected Object call(Req r, JSONObject p) {
				if (r.s("name").trim().length() == 0) {
					return Reply.fail("请输入采购地名称");
				}
				p.put("Name", r.s("name").trim());
				for (JSONObject g : r.store().where(GOODS, "CategoryID2", p.getString("ID"))) {
					g.put("CategoryName2", p.getString("Name"));
				}
				return Reply.done("修改成功");
			}
		});
		s.on("xzb_buyplace_delete", new Api() {
			@Override
			public Object call(Req r) {
				JSONObject p = r.store().find(PLACE, "ID", r.s("id"));
				if (p == null || (r.userid().length() > 0 && !r.userid().equals(p.getString("UserID")))) {
					return Reply.fail("采购地不存在");
				}
				r.store().table(PLACE).remove(p);
				return Reply.done("删除成功");
			}
		});
		s.on("xzb_buyplace_list", new Api() {
			@Override
			public Object call(Req r) {
				return Reply.ok(r.store().where(PLACE, "UserID", r.userid()));
			}
		});
	}

	static void registerGoods(final Server s) {
		s.on("xzb_goods_add", new AddApi(GOODS, "请输入商品名称") {
			@Override
			void fill(Store st, Req r, JSONObject g) {
				setGoods(st, g, r, "");
				g.put("StockCount", 0);
				g.put("AddTime", st.now());
			}
		});
		s.on("xzb_goods_update", new RowApi(GOODS, "id", "商品不存在") {
			@Override
			protected Object call(Req r, JSONObject g) {
				if (r.s("name").trim().length() == 0) {
					return Reply.fail("请输入商品名称");
				}
				setGoods(r.store(), g, r, g.getString("Pic"));
				return Reply.done("修改成功");
			}
		});
		s.on("xzb_goods_delete", RowApi.delete(GOODS, "商品不存在", false));
		s.on("xzb_goods_list", new Api() {
			@Override
			public Object call(Req r) {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject g : Store.newest(r.store().where(GOODS, "UserID", r.userid()))) {
					if (GoodsApi.has(r.s("cateid"), g.getString("CategoryID"))
							&& match(r.s("keyword"), g.getString("Name"), g.getString("BarCode"))) {
						out.add(g);
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("xzb_goods_stockcount_update", new RowApi(GOODS, "id", "商品不存在") {
			@Override
			protected Object call(Req r, JSONObject g) {
				int count = r.i("count", -1);
				if (count < 0) {
					return Reply.fail("请输入正确的库存数量");
				}
				g.put("StockCount", count);
				return Reply.done("库存修改成功");
			}
		});
	}

	static void registerCustomers(final Server s) {
		s.on("xzb_customer_add", new AddApi(CUSTOMER, "请输入客户姓名") {
			@Override
			void fill(Store st, Req r, JSONObject c) {
				customer(st, c, r.s("name").trim(), r.s("phone"), r.s("addrdesc"), r.s("remark"));
			}
		});
		s.on("xzb_customer_update", new RowApi(CUSTOMER, "id", "客户不存在") {
			@Override
			protected Object call(Req r, JSONObject c) {
				if (r.p.containsKey("name") && r.s("name").trim().length() > 0) {
					c.put("Name", r.s("name").trim());
				}
				c.put("Phone", r.s("phone"));
				c.put("AddrDesc", r.s("addrdesc"));
				c.put("Remark", r.s("remark"));
				for (JSONObject o : r.store().where(ORDER, "CustomerID", c.getString("ID"))) {
					o.put("CustomerName", c.getString("Name"));
				}
				return Reply.done("修改成功");
			}
		});
		s.on("xzb_customer_delete", RowApi.delete(CUSTOMER, "客户不存在", false));
		s.on("xzb_customer_list", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject c : Store.newest(st.where(CUSTOMER, "UserID", r.userid()))) {
					if (match(r.s("keyword"), c.getString("Name"), c.getString("Phone"))) {
						int open = 0;
						for (JSONObject o : st.where(ORDER, "CustomerID", c.getString("ID"))) {
							open += finished(o) ? 0 : 1;
						}
						JSONObject v = (JSONObject) c.clone();
						v.put("OrderCount2", String.valueOf(open));
						out.add(v);
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("xzb_customer_info", new RowApi(CUSTOMER, "id", "客户不存在") {
			@Override
			protected Object call(Req r, JSONObject c) {
				Store st = r.store();
				int all = 0, open = 0, done = 0, goods = 0;
				double sales = 0, profit = 0;
				for (JSONObject o : st.where(ORDER, "CustomerID", c.getString("ID"))) {
					all++;
					if (finished(o)) {
						done++;
					} else {
						open++;
					}
					goods += goodsCount(st, o);
					sales += amount(st, o);
					profit += profit(st, o);
				}
				JSONObject v = (JSONObject) c.clone();
				v.put("OrderCount1", String.valueOf(all));
				v.put("OrderCount2", String.valueOf(open));
				v.put("OrderCount3", String.valueOf(done));
				v.put("GoodsCount", String.valueOf(goods));
				v.put("Amount1", m(sales));
				v.put("Amount2", m(profit));
				return Reply.ok(v);
			}
		});
		s.on("xzb_customer_order_list", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				int type = r.i("type", 0);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				double sales = 0, unpaid = 0, paid = 0;
				int goods = 0;
				for (JSONObject o : Store.newest(st.where(ORDER, "CustomerID", r.s("customerid")))) {
					if (ofType(o, type)) {
						rows.add(orderView(st, o, true));
						double a = amount(st, o), p = paid(st, o);
						sales += a;
						paid += p;
						unpaid += a - p;
						goods += goodsCount(st, o);
					}
				}
				JSONObject reply = Reply.page(rows, r);
				reply.put("heji", new String[]{m(sales), String.valueOf(goods), m(unpaid), m(paid)});
				return reply;
			}
		});
	}

	static void registerOrders(final Server s) {
		s.on("xzb_order_add", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("customername").trim().length() == 0) {
					return Reply.fail("请输入客户姓名");
				}
				JSONArray goods;
				try {
					goods = JSON.parseArray(r.s("goods_json"));
				} catch (RuntimeException e) {
					goods = null;
				}
				if (goods == null || goods.isEmpty()) {
					return Reply.fail("请添加商品");
				}
				JSONObject c = customerFor(st, r);
				JSONObject o = newRow(st, ORDER, r.userid());
				String id = o.getString("ID");
				o.put("BillNumber", st.stamp() + st.newId());
				o.put("AddTime", st.now());
				o.put("CustomerID", c.getString("ID"));
				o.put("CustomerName", r.s("customername").trim());
				o.put("CustomerPhone", r.s("customerphone"));
				o.put("CustomerAddr", r.s("customeraddr"));
				o.put("FreightName", "");
				o.put("FreightNumber", r.s("freightnumber"));
				o.put("FreightAmount", d(r.s("freightamount")));
				o.put("WipeAmount", d(r.s("wipeamount")));
				o.put("FrontAmount", d(r.s("frontamount")));
				o.put("Remark", r.s("remark"));
				o.put("CGState", "0");
				o.put("SKState", "0");
				o.put("FHState", "0");
				for (int i = 0; i < goods.size(); i++) {
					JSONObject g = goods.getJSONObject(i);
					JSONObject row = new JSONObject(true);
					row.put("ID", st.newGuid());
					row.put("OrderID", id);
					row.put("UserID", r.userid());
					row.put("GoodsName", text(g, "Name"));
					row.put("GoodsPic", pic(st, g.getString("Pic"), ""));
					row.put("Price", d(g.get("Price")));
					row.put("Price2", d(g.get("Price2")));
					row.put("SpecDesc", text(g, "SpecDesc"));
					row.put("BarCode", text(g, "BarCode"));
					row.put("CategoryID", text(g, "CategoryID"));
					row.put("CategoryName", st.name("category", g.getString("CategoryID")));
					row.put("CategoryID2", text(g, "CategoryID2"));
					row.put("CategoryName2", st.name(PLACE, g.getString("CategoryID2")));
					row.put("GoodsCount", Math.max(1, n(g.get("GoodsCount"))));
					row.put("GoodsCount2", 0);
					row.put("Remark", text(g, "Remark"));
					row.put("CGState", "1".equals(g.getString("CGState")) ? "1" : "0");
					row.put("SKState", "1".equals(g.getString("SKState")) ? "1" : "0");
					row.put("FHState", "1".equals(g.getString("FHState")) ? "1" : "0");
					row.put("IgnoreState", "0");
					row.put("AddTime", o.getString("AddTime"));
					st.table(DETAIL).add(row);
				}
				recompute(st, id);
				return Reply.done("订单创建成功");
			}
		});
		s.on("xzb_order_delete", new RowApi(ORDER, "id", "订单不存在") {
			@Override
			protected Object call(Req r, JSONObject o) {
				deleteOrder(r.store(), o);
				return Reply.done("删除成功");
			}
		});
		s.on("xzb_order_info", new RowApi(ORDER, "id", "订单不存在") {
			@Override
			protected Object call(Req r, JSONObject o) {
				return Reply.ok(orderView(r.store(), o, false));
			}
		});
		s.on("xzb_order_list", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				int type = r.i("type", 0);
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : Store.newest(st.where(ORDER, "UserID", r.userid()))) {
					if (!ofType(o, type)) {
						continue;
					}
					List<String> texts = new ArrayList<String>();
					texts.add(o.getString("CustomerName"));
					texts.add(o.getString("CustomerPhone"));
					texts.add(o.getString("BillNumber"));
					texts.add(o.getString("FreightNumber"));
					for (JSONObject row : details(st, o.getString("ID"))) {
						texts.add(row.getString("GoodsName"));
					}
					if (match(r.s("keyword"), texts.toArray(new String[0]))) {
						out.add(o);
					}
				}
				List<Object> page = Reply.pageOf(out, r);
				for (int i = 0; i < page.size(); i++) {
					page.set(i, orderView(st, (JSONObject) page.get(i), false));
				}
				return Reply.ok(page);
			}
		});
		s.on("xzb_order_updatestate", new RowApi(ORDER, "id", "订单不存在") {
			@Override
			protected Object call(Req r, JSONObject o) {
				int type = r.i("type", 0);
				if (type < 1 || type > 3) {
					return Reply.fail("参数错误");
				}
				String v = "1".equals(r.s("v")) ? "1" : "0";
				o.put(FLAGS[type], v);
				for (JSONObject row : details(r.store(), o.getString("ID"))) {
					row.put(FLAGS[type], v);
				}
				return Reply.done("修改成功");
			}
		});
	}

	static void registerDetails(final Server s) {
		s.on("xzb_order_goods_updatestate", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				int type = r.i("type", 0);
				if (type < 1 || type > 4) {
					return Reply.fail("参数错误");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String id : r.s("id").split(",")) {
					JSONObject row = st.find(DETAIL, "ID", id.trim());
					if (row != null) {
						rows.add(row);
					}
				}
				if (rows.isEmpty()) {
					return Reply.fail("商品不存在");
				}
				String v = "1".equals(r.s("v")) ? "1" : "0";
				for (JSONObject row : rows) {
					row.put(FLAGS[type], v);
					recompute(st, row.getString("OrderID"));
				}
				return Reply.done("修改成功");
			}
		});
		s.on("xzb_order_detail_update", new RowApi(DETAIL, "id", "商品不存在") {
			@Override
			protected Object call(Req r, JSONObject row) {
				Store st = r.store();
				row.put("GoodsPic", pic(st, r.s("goodspic"), row.getString("GoodsPic")));
				setGoodsFields(st, row, r, "specdesc");
				row.put("Price", d(r.s("price")));
				row.put("Price2", d(r.s("price2")));
				row.put("GoodsCount", Math.max(1, r.i("goodscount", n(row.get("GoodsCount")))));
				return Reply.done("修改成功");
			}
		});
		s.on("xzb_order_detail_delete", new RowApi(DETAIL, "id", "商品不存在") {
			@Override
			protected Object call(Req r, JSONObject row) {
				Store st = r.store();
				deleteDetail(st, row);
				recompute(st, row.getString("OrderID"));
				return Reply.done("删除成功");
			}
		});
		s.on("xzb_order_detail_logger_add", new RowApi(DETAIL, "orderdetailid", "商品不存在") {
			@Override
			protected Object call(Req r, JSONObject row) {
				Store st = r.store();
				int count = r.i("count", 0);
				if (count <= 0) {
					return Reply.fail("请输入采购数量");
				}
				JSONObject log = new JSONObject(true);
				log.put("ID", st.newGuid());
				log.put("OrderDetailID", row.getString("ID"));
				log.put("ShopName", r.s("shopname"));
				log.put("Price", d(r.s("price")));
				log.put("Count", count);
				log.put("Remark", r.s("remark"));
				log.put("Pic", pic(st, r.s("pic"), ""));
				log.put("AddTime", st.now());
				st.table(LOGGER).add(log);
				int bought = n(row.get("GoodsCount2")) + count;
				row.put("GoodsCount2", bought);
				if (bought >= n(row.get("GoodsCount"))) {
					row.put("CGState", "1");
					recompute(st, row.getString("OrderID"));
				}
				return Reply.done("采购记录添加成功");
			}
		});
		s.on("xzb_order_detail_logger_list", new Api() {
			@Override
			public Object call(Req r) {
				return Reply.ok(r.store().where(LOGGER, "OrderDetailID", r.s("orderdetailid")));
			}
		});
		s.on("xzb_caigou_list", new Api() {
			@Override
			public Object call(Req r) {
				Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
				for (JSONObject row : caigouRows(r.store(), r)) {
					JSONObject g = groups.get(row.getString("GoodsName"));
					if (g == null) {
						g = new JSONObject(true);
						g.put("GoodsName", row.getString("GoodsName"));
						g.put("GoodsPic", "");
						g.put("CountSum", 0);
						g.put("IgnoreState", "1");
						groups.put(row.getString("GoodsName"), g);
					}
					if (g.getString("GoodsPic").length() == 0) {
						g.put("GoodsPic", row.getString("GoodsPic"));
					}
					g.put("CountSum", g.getIntValue("CountSum") + n(row.get("GoodsCount")));
					if (!"1".equals(row.getString("IgnoreState"))) {
						g.put("IgnoreState", "0");
					}
				}
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject g : groups.values()) {
					g.put("CountSum", g.getString("CountSum"));
					out.add(g);
				}
				return Reply.page(out, r);
			}
		});
		s.on("xzb_caigou_detail_list", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				String userid = r.userid(), name = r.s("goodsName");
				if (r.s("goodsid").length() > 0) {
					// goodsid: one of my goods, or one order line of the goods (the purchase plan's 库存)
					JSONObject g = st.find(GOODS, "ID", r.s("goodsid"));
					JSONObject row = g == null ? st.find(DETAIL, "ID", r.s("goodsid")) : null;
					if (g == null && row == null) {
						return Reply.fail("商品不存在");
					}
					userid = g != null ? g.getString("UserID") : row.getString("UserID");
					name = g != null ? g.getString("Name") : row.getString("GoodsName");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				int count = 0;
				for (JSONObject row : Store.newest(st.where(DETAIL, "UserID", userid))) {
					if (row.getString("GoodsName").equals(name)) {
						JSONObject v = (JSONObject) row.clone();
						JSONObject o = st.find(ORDER, "ID", row.getString("OrderID"));
						v.put("CustomerName", o == null ? "" : o.getString("CustomerName"));
						v.put("DetailLogger", st.where(LOGGER, "OrderDetailID", row.getString("ID")));
						rows.add(v);
						count += n(row.get("GoodsCount"));
					}
				}
				JSONObject reply = Reply.page(rows, r);
				reply.put("count", count);
				return reply;
			}
		});
	}

	/** Detail rows of the purchase plan: type 1 待采购, 2 采购中, 3 已采购, 0 all; cateid = purchase place. */
	static List<JSONObject> caigouRows(Store st, Req r) {
		int type = r.i("type", 0);
		String place = r.s("cateid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : Store.newest(st.where(DETAIL, "UserID", r.userid()))) {
			if (place.length() > 0 && !place.equals(row.getString("CategoryID2"))) {
				continue;
			}
			boolean bought = "1".equals(row.getString("CGState"));
			boolean ignored = "1".equals(row.getString("IgnoreState"));
			int got = n(row.get("GoodsCount2"));
			if ((type == 1 && (bought || ignored || got > 0)) || (type == 2 && (bought || ignored || got == 0)) || (type == 3 && !bought)) {
				continue;
			}
			out.add(row);
		}
		return out;
	}

	static void registerStatistics(final Server s) {
		s.on("xzb_xiaoshou_tongji", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				double sales = 0, profit = 0, paid = 0;
				int count = 0;
				for (JSONObject o : ordersIn(st, r.userid(), r.s("datetype"))) {
					sales += amount(st, o);
					profit += profit(st, o);
					paid += paid(st, o);
					count++;
				}
				JSONObject data = new JSONObject(true);
				data.put("xse", m(sales));
				data.put("lr", m(profit));
				data.put("dds", String.valueOf(count));
				data.put("wsk", m(sales - paid));
				data.put("xse_arr", new String[]{m(sales), m(paid)});
				data.put("lr_arr", new String[]{m(profit)});
				data.put("dds_arr", new String[]{String.valueOf(count)});
				return Reply.okData("成功", data);
			}
		});
		s.on("xzb_kehu_tongji", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
				for (JSONObject o : ordersIn(st, r.userid(), r.s("datetype"))) {
					String name = o.getString("CustomerName") == null ? "" : o.getString("CustomerName");
					if (!match(r.s("keyword"), name)) {
						continue;
					}
					String key = o.getString("CustomerID") == null || o.getString("CustomerID").length() == 0 ? name : o.getString("CustomerID");
					tally(rows, key, amount(st, o), profit(st, o), 1, "CustomerID", o.getString("CustomerID"), "CustomerName", name);
				}
				return Reply.page(ranked(rows.values()), r);
			}
		});
		s.on("xzb_chanpin_tongji", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
				for (JSONObject o : ordersIn(st, r.userid(), r.s("datetype"))) {
					for (JSONObject d : details(st, o.getString("ID"))) {
						String name = d.getString("GoodsName");
						if (!match(r.s("keyword"), name)) {
							continue;
						}
						int c = n(d.get("GoodsCount"));
						tally(rows, name, d(d.get("Price")) * c, (d(d.get("Price")) - d(d.get("Price2"))) * c, c, "GoodsName", name);
					}
				}
				return Reply.page(ranked(rows.values()), r);
			}
		});
		s.on("xzb_kucun_tongji", new Api() {
			@Override
			public Object call(Req r) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				double value = 0;
				int qty = 0;
				for (JSONObject g : Store.newest(r.store().where(GOODS, "UserID", r.userid()))) {
					JSONObject v = new JSONObject(true);
					v.put("ID", g.getString("ID"));
					v.put("Name", g.getString("Name"));
					v.put("Price", g.getString("Price"));
					v.put("Price2", g.getString("Price2"));
					v.put("StockCount", g.getString("StockCount"));
					rows.add(v);
					value += d(g.get("Price")) * g.getIntValue("StockCount");
					qty += g.getIntValue("StockCount");
				}
				JSONObject reply = Reply.page(rows, r);
				reply.put("heji", new String[]{m(value), String.valueOf(qty)});
				return reply;
			}
		});
	}

	/** Adds sales, profit and count to the statistics row of key, made with the given fields when new. */
	static void tally(Map<String, JSONObject> rows, String key, double amount, double profit, int count, String... fields) {
		JSONObject row = rows.get(key);
		if (row == null) {
			row = new JSONObject(true);
			for (int i = 0; i < fields.length; i += 2) {
				row.put(fields[i], fields[i + 1]);
			}
			row.put("AmountSum", 0d);
			row.put("AmountSum2", 0d);
			row.put("CountSum", 0);
			rows.put(key, row);
		}
		row.put("AmountSum", row.getDoubleValue("AmountSum") + amount);
		row.put("AmountSum2", row.getDoubleValue("AmountSum2") + profit);
		row.put("CountSum", row.getIntValue("CountSum") + count);
	}

	/** Sorted by sales, amounts as money strings, numbered. */
	static List<JSONObject> ranked(java.util.Collection<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(b.getDoubleValue("AmountSum"), a.getDoubleValue("AmountSum"));
			}
		});
		for (int i = 0; i < out.size(); i++) {
			JSONObject row = out.get(i);
			row.put("RowID", String.valueOf(i + 1));
			row.put("AmountSum", m(row.getDoubleValue("AmountSum")));
			row.put("AmountSum2", m(row.getDoubleValue("AmountSum2")));
			row.put("CountSum", row.getString("CountSum"));
		}
		return out;
	}

	static void registerOther(final Server s) {
		s.on("xzb_available", new Api() {
			@Override
			public Object call(Req r) {
				String code = available(r.store(), r.userid());
				JSONObject reply = Reply.fail("200".equals(code) ? "可以使用" : "300".equals(code) ? "试用已结束，成为VIP即可无限使用小账本"
						: "100".equals(code) ? "非VIP用户可以免费试用30日" : "请先登录");
				reply.put("code", Integer.parseInt(code));
				return reply;
			}
		});
		s.on("xzb_try_sure", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (st.find(TRIAL, "UserID", r.userid()) != null) {
					return Reply.fail("已使用过试用");
				}
				JSONObject t = new JSONObject(true);
				t.put("UserID", r.userid());
				t.put("StartMillis", System.currentTimeMillis());
				t.put("AddTime", st.now());
				st.table(TRIAL).add(t);
				return Reply.done("开始试用");
			}
		});
		s.on("xzb_rate_list", new Api() {
			@Override
			public Object call(Req r) {
				return Reply.page(r.store().where(RATE, "UserID", r.userid()), r);
			}
		});
		s.on("xzb_rate_add", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				String type = r.s("currencytype").trim();
				if (type.length() == 0 || d(r.s("currencyrate")) <= 0) {
					return Reply.fail("请输入币种和汇率");
				}
				for (JSONObject o : st.where(RATE, "UserID", r.userid())) {
					if (type.equals(o.getString("CurrencyType"))) {
						o.put("CurrencyRate", r.s("currencyrate").trim());
						return Reply.done("汇率已更新");
					}
				}
				JSONObject o = newRow(st, RATE, r.userid());
				o.put("CurrencyType", type);
				o.put("CurrencyRate", r.s("currencyrate").trim());
				return Reply.done("添加成功");
			}
		});
		s.on("xzb_rate_delete", RowApi.delete(RATE, "汇率不存在", false));
		s.on("xzb_freightfee_list", new Api() {
			@Override
			public Object call(Req r) {
				JSONArray rows = r.store().seed("ledger").getJSONArray("freightfee");
				return Reply.page(rows == null ? new JSONArray() : rows, r);
			}
		});
		s.on("get_xzb_banner", new Api() {
			@Override
			public Object call(Req r) {
				JSONArray groups = r.store().seed("ledger").getJSONArray("banner");
				List<Object> data = new ArrayList<Object>();
				for (int i = 0; i < 2; i++) {
					data.add(groups != null && groups.size() > i ? groups.get(i) : new JSONArray());
				}
				return Reply.ok(data);
			}
		});
	}
}
