// Replacement server: 代购 mall goods, cart, addresses, shop orders (paid only through the payment notify), reviews.
package haidaisi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShopApi {
	static final String[] STATUS_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成"};
	static final String[] REFUND_NAMES = {"退款审核中", "退款已同意", "已退款"};
	/** The goods' share page; its QR image encodes the full address of it. */
	static final String SHARE_PAGE = "/wap/goods.aspx?id=";

	public static void register(Server s) {
		s.store.loadTables(s.store.seed("shop"));
		registerGoods(s);
		registerCart(s);
		registerAddress(s);
		registerOrders(s);
		ShopMoreApi.register(s);
	}

	// ---- helpers

	static BigDecimal money(Object v) {
		String t = v == null ? "" : String.valueOf(v).trim();
		return new BigDecimal(t.length() == 0 ? "0" : t).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	static int grade(Store st, String userid) {
		JSONObject u = AccountApi.user(st, userid);
		return u == null ? 1 : AccountApi.fresh(st, u).getIntValue("UserGrade");
	}

	/** Price of a goods or spec row for the member grade (group 1 only; an empty tier falls back to Price). */
	static BigDecimal price(JSONObject goods, JSONObject row, int grade) {
		String p = row.getString("Price");
		if (goods.getIntValue("GoodsGroup") == 1 && grade >= 2 && grade <= 4) {
			String tier = row.getString("Price" + grade);
			if (tier != null && tier.length() > 0) {
				p = tier;
			}
		}
		return money(p);
	}

	static JSONObject goods(Store st, String id) {
		return st.find("daigougoods", "ID", id);
	}

	static JSONObject spec(JSONObject goods, String specId) {
		JSONArray list = goods.getJSONArray("SpecTypeList");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.getJSONObject(i).getString("ID").equals(specId)) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}

	static int weight(JSONObject goods, JSONObject spec) {
		String w = spec != null && spec.getString("Weight") != null && spec.getString("Weight").length() > 0 ? spec.getString("Weight") : goods.getString("Weight");
		return money(w).intValue();
	}

	static boolean sells(JSONObject goods, String warehouseId) {
		return ("," + goods.getString("WarehouseIDs") + ",").contains("," + warehouseId + ",");
	}

	/** Freight of a parcel: first-weight fee plus each started continuation step. */
	static BigDecimal freight(JSONObject wh, int grams) {
		if (grams <= 0) {
			return money(0);
		}
		BigDecimal fee = money(wh.getString("FirstFee"));
		int over = grams - wh.getIntValue("FirstWeight");
		if (over > 0) {
			int step = Math.max(1, wh.getIntValue("ContinueWeight"));
			fee = fee.add(money(wh.getString("ContinueFee")).multiply(new BigDecimal((over + step - 1) / step)));
		}
		return fee.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** Flash-sale state of a goods row: {status 1/2/3, seconds until start or end}. */
	static long[] flash(Store st, JSONObject goods) {
		JSONObject q = st.find("qianggou", "ID", goods.getString("QGID"));
		return q == null ? new long[] {3, 0} : ShopMoreApi.session(q);
	}

	static String[] ids(String s) {
		List<String> out = new ArrayList<String>();
		for (String p : s.split(",")) {
			if (p.trim().length() > 0) {
				out.add(p.trim());
			}
		}
		return out.toArray(new String[0]);
	}

	/** A goods row as the lists show it. */
	static JSONObject brief(Store st, JSONObject g, int grade) {
		JSONObject c = new JSONObject(true);
		for (String k : new String[] {"ID", "Name", "Pic", "OriginalPrice", "Price", "Price2", "Price3", "Price4", "Weight", "Stock", "SaleNum",
				"CategoryID", "BrandID", "BarCode", "Infor", "AddTime"}) {
			c.put(k, g.get(k));
		}
		c.put("Info", g.getString("Infor"));
		c.put("BrandName", st.name("brand", g.getString("BrandID")));
		c.put("CategoryName", st.name("category", g.getString("CategoryID")));
		return c;
	}

	static List<Object> briefs(Store st, List<JSONObject> rows, int grade) {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject g : rows) {
			out.add(brief(st, g, grade));
		}
		return out;
	}

	/** The rows of a comma list of IDs that exist. */
	static List<JSONObject> byIds(Store st, String table, String idList) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : ids(idList)) {
			JSONObject g = st.find(table, "ID", id);
			if (g != null) {
				out.add(g);
			}
		}
		return out;
	}

	/** Reviews of a goods row that were not rejected, newest first. */
	static List<JSONObject> reviews(Store st, String goodsId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : st.where("goodsreview", "GoodsID", goodsId)) {
			if (e.getIntValue("VerifyStatus") != 2) {
				JSONObject c = (JSONObject) e.clone();
				JSONObject u = AccountApi.user(st, e.getString("UserID"));
				c.put("NickName", u == null ? "" : u.getString("NickName"));
				c.put("Avatar", u == null ? "" : u.getString("Avatar"));
				c.put("ImageList", ids(e.getString("ImageList")));
				out.add(0, c);
			}
		}
		return out;
	}

	// ---- goods

	static void registerGoods(final Server s) {
		s.on("daigougoods_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				String kw = r.s("keywords").trim();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject g : st.table("daigougoods")) {
					if (g.getIntValue("GoodsGroup") == 3) {
						continue;
					}
					if (!GoodsApi.has(r.s("categoryid"), g.getString("CategoryID")) || !GoodsApi.has(r.s("brandid"), g.getString("BrandID"))) {
						continue;
					}
					if (kw.length() > 0 && !g.getString("Name").contains(kw) && !st.name("brand", g.getString("BrandID")).contains(kw)) {
						continue;
					}
					out.add(g);
				}
				GoodsApi.sort(out, r.s("sort1"), "SaleNum", r.s("sort2"), "Price");
				return Reply.page(briefs(st, out, grade(st, r.userid())), r);
			}
		});
		s.on("daigougoods_get_advertisinglist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<Object> out = new ArrayList<Object>();
				for (JSONObject a : r.store().table("shopadvert")) {
					JSONObject o = new JSONObject(true);
					o.put("Title", a.getString("Title"));
					o.put("ImageSrc", a.getString("ImageSrc"));
					o.put("GoodsList", briefs(r.store(), byIds(r.store(), "daigougoods", a.getString("GoodsIDs")), 1));
					out.add(o);
				}
				return Reply.ok(out);
			}
		});
		s.on("daigougoods_get_advegoodslist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject a = r.store().find("shopadvert", "Group", r.s("group"));
				List<JSONObject> rows = a == null ? new ArrayList<JSONObject>() : byIds(r.store(), "daigougoods", a.getString("GoodsIDs"));
				GoodsApi.sort(rows, r.s("sort1"), "SaleNum", r.s("sort2"), "Price");
				return Reply.page(briefs(r.store(), rows, 1), r);
			}
		});
		s.on("daigougoods_getinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				JSONObject g = goods(st, r.s("goodsid"));
				if (g == null) {
					return Reply.fail("商品不存在或已下架");
				}
				JSONObject o = (JSONObject) g.clone();
				o.put("IsSale", true);
				o.put("IsCollection", GoodsApi.collected(st, r.userid(), "4", g.getString("ID")));
				o.put("BrandName", st.name("brand", g.getString("BrandID")));
				JSONObject brand = st.find("brand", "ID", g.getString("BrandID"));
				o.put("BrandPic", brand == null ? "" : brand.getString("Pic"));
				List<JSONObject> same = new ArrayList<JSONObject>();
				for (JSONObject b : st.table("daigougoods")) {
					if (b != g && b.getIntValue("GoodsGroup") != 3 && g.getString("BrandID").length() > 0 && g.getString("BrandID").equals(b.getString("BrandID"))) {
						same.add(b);
					}
				}
				o.put("BrandGoodsList", briefs(st, same, 1));
				o.put("BrandGoodsCount", same.size());
				o.put("WareHouseList", byIds(st, "warehouse", g.getString("WarehouseIDs")));
				o.put("TagList", byIds(st, "goodstag", g.getString("TagIDs")));
				List<JSONObject> evals = reviews(st, g.getString("ID"));
				o.put("EvalCount", evals.size());
				o.put("EvalList", new ArrayList<JSONObject>(evals.subList(0, Math.min(3, evals.size()))));
				if (o.get("PicList") == null) {
					o.put("PicList", new ArrayList<Object>());
				}
				if (g.getIntValue("GoodsGroup") == 2) {
					long[] f = flash(st, g);
					o.put("QianggouStatus", f[0]);
					o.put("SurplusSecond", f[1]);
				}
				o.put("ShareUrl", SHARE_PAGE + g.getString("ID"));
				o.put("ShareQrcode", r.server.address() + "/upload/qrcode/goods" + g.getString("ID") + ".png");
				o.put("VipDiscount", money(g.getString("Price")).subtract(money(g.getString("Price2"))));
				return Reply.ok(o);
			}
		});
		s.on("daigougoods_getevaluatelist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject o = new JSONObject(true);
				List<JSONObject> all = reviews(r.store(), r.s("goodsid"));
				o.put("EvalCount", all.size());
				o.put("EvalList", Reply.pageOf(all, r));
				return Reply.ok(o);
			}
		});
	}

	// ---- cart

	/** Cart row as the cart and checkout show it; null when the goods is gone. */
	static JSONObject cartView(Store st, JSONObject c, int grade) {
		JSONObject g = goods(st, c.getString("GoodsID"));
		if (g == null) {
			return null;
		}
		JSONObject sp = spec(g, c.getString("GoodsSpecTypeID"));
		JSONObject wh = st.find("warehouse", "ID", c.getString("WarehouseID"));
		JSONObject o = (JSONObject) c.clone();
		o.put("GoodsName", g.getString("Name"));
		o.put("Pic", sp != null && sp.getString("Pic") != null && sp.getString("Pic").length() > 0 ? sp.getString("Pic") : g.getString("Pic"));
		o.put("GoodsPic", o.getString("Pic"));
		o.put("Price", price(g, sp != null ? sp : g, grade));
		o.put("GoodsPrice", o.get("Price"));
		o.put("PropertiesName", sp == null ? "" : sp.getString("PropertiesName"));
		o.put("Weight", weight(g, sp));
		o.put("WarehouseName", wh == null ? "" : wh.getString("Name"));
		o.put("GoodsGroup", g.getIntValue("GoodsGroup"));
		o.put("QGID", g.getString("QGID"));
		return o;
	}

	/** Checks stock, warehouse and flash-sale state of one line; returns a message, or null when it can be bought. */
	static String check(Store st, JSONObject g, JSONObject sp, String warehouseId, int nums) {
		if (g == null) {
			return "商品不存在或已下架";
		}
		if (sp == null && g.getJSONArray("SpecTypeList") != null && g.getJSONArray("SpecTypeList").size() > 0) {
			return "请选择商品规格";
		}
		if (!sells(g, warehouseId)) {
			return "请选择发货仓库";
		}
		if (nums < 1) {
			return "购买数量不能小于1";
		}
		if (nums > (sp != null ? sp.getIntValue("Stock") : g.getIntValue("Stock"))) {
			return "库存不足";
		}
		if (g.getIntValue("GoodsGroup") == 2) {
			long state = flash(st, g)[0];
			if (state == 1) {
				return "抢购尚未开始";
			}
			if (state == 3) {
				return "抢购已结束";
			}
		}
		return null;
	}

	static List<JSONObject> myCart(Store st, String userid) {
		return st.where("shopcart", "UserID", userid);
	}

	static JSONObject myRow(Store st, String table, String userid, String id) {
		JSONObject o = st.find(table, "ID", id);
		return o != null && userid.equals(o.getString("UserID")) ? o : null;
	}

	static void registerCart(final Server s) {
		s.on("shopcart_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject g = goods(st, r.s("goodsid"));
				JSONObject sp = g == null ? null : spec(g, r.s("goodsspectypeid"));
				JSONObject row = null;
				for (JSONObject c : myCart(st, r.userid())) {
					if (c.getString("GoodsID").equals(r.s("goodsid")) && c.getString("GoodsSpecTypeID").equals(r.s("goodsspectypeid"))
							&& c.getString("WarehouseID").equals(r.s("warehouseid"))) {
						row = c;
					}
				}
				int nums = r.i("nums", 1) + (row == null ? 0 : row.getIntValue("Nums"));
				String err = check(st, g, sp, r.s("warehouseid"), nums);
				if (err != null) {
					return Reply.fail(err);
				}
				if (row == null) {
					row = new JSONObject(true);
					row.put("ID", st.newId());
					row.put("UserID", r.userid());
					row.put("GoodsID", r.s("goodsid"));
					row.put("GoodsSpecTypeID", r.s("goodsspectypeid"));
					row.put("WarehouseID", r.s("warehouseid"));
					row.put("AddTime", st.now());
					st.table("shopcart").add(row);
				}
				row.put("Nums", nums);
				return Reply.done("加入购物车成功");
			}
		});
		s.on("shopcart_getcount", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				int n = 0;
				for (JSONObject c : myCart(r.store(), r.userid())) {
					n += c.getIntValue("Nums");
				}
				return Reply.ok(n);
			}
		});
		s.on("shopcart_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				int grade = grade(st, r.userid());
				List<Object> out = new ArrayList<Object>();
				for (JSONObject wh : st.table("warehouse")) {
					List<Object> rows = new ArrayList<Object>();
					int w = 0;
					for (JSONObject c : myCart(st, r.userid())) {
						JSONObject v = wh.getString("ID").equals(c.getString("WarehouseID")) ? cartView(st, c, grade) : null;
						if (v != null) {
							rows.add(0, v);
							w += v.getIntValue("Weight") * v.getIntValue("Nums");
						}
					}
					if (rows.size() > 0) {
						JSONObject o = new JSONObject(true);
						o.put("WarehouseID", wh.getString("ID"));
						o.put("WarehouseName", wh.getString("Name"));
						o.put("LimitPrice", money(wh.getString("LimitPrice")));
						o.put("TotalWeight", w);
						o.put("GoodsList", rows);
						out.add(o);
					}
				}
				return Reply.ok(out);
			}
		});
		s.on("shopcart_updatenums", new RowApi("shopcart", "cartid", "购物车商品不存在", true) {
			@Override
			protected Object call(Req r, JSONObject c) {
				Store st = r.store();
				JSONObject g = goods(st, c.getString("GoodsID"));
				String err = check(st, g, g == null ? null : spec(g, c.getString("GoodsSpecTypeID")), c.getString("WarehouseID"), r.i("nums", 0));
				if (err != null) {
					return Reply.fail(err);
				}
				c.put("Nums", r.i("nums", 0));
				return Reply.done("修改成功");
			}
		});
		s.on("shopcart_delete", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				int n = 0;
				for (String id : ids(r.s("cartids"))) {
					JSONObject c = myRow(st, "shopcart", r.userid(), id);
					if (c != null) {
						st.table("shopcart").remove(c);
						n++;
					}
				}
				return n > 0 ? Reply.done("删除成功") : Reply.fail("请选择要删除的商品");
			}
		});
		s.on("shopcart_getWeightFreight", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				JSONObject wh = st.find("warehouse", "ID", r.s("warehouseId"));
				if (wh == null) {
					return Reply.fail("仓库不存在");
				}
				int grade = grade(st, r.userid());
				int w = 0;
				BigDecimal amount = money(0);
				for (String id : ids(r.s("ids"))) {
					JSONObject c = myRow(st, "shopcart", r.userid(), id);
					JSONObject v = c == null || !wh.getString("ID").equals(c.getString("WarehouseID")) ? null : cartView(st, c, grade);
					if (v != null) {
						w += v.getIntValue("Weight") * v.getIntValue("Nums");
						amount = amount.add(v.getBigDecimal("Price").multiply(new BigDecimal(v.getIntValue("Nums"))));
					}
				}
				BigDecimal fee = freight(wh, w);
				JSONObject o = new JSONObject(true);
				o.put("totalWeight", String.valueOf(w));
				o.put("totalFreight", fee.toPlainString());
				o.put("totalAmount", amount.add(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				return Reply.ok(o);
			}
		});
	}

	// ---- addresses

	static String place(JSONObject a) {
		return a.getString("ProvinceName") + a.getString("CityName") + a.getString("DistrictName") + a.getString("Details");
	}

	static List<JSONObject> addresses(Store st, String userid, String group, String keywords) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : st.where("address", "UserID", userid)) {
			if (group.length() > 0 && !group.equals(a.getString("Group"))) {
				continue;
			}
			String text = a.getString("Name") + a.getString("Telephone") + place(a);
			if (keywords.trim().length() > 0 && !text.contains(keywords.trim())) {
				continue;
			}
			if (a.getBooleanValue("IsDefault")) {
				out.add(0, a);
			} else {
				out.add(a);
			}
		}
		return out;
	}

	static void registerAddress(final Server s) {
		s.on("myaddress_getregionlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(r.store().table("shopregion"));
			}
		});
		s.on("myaddress_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				String group = r.s("group").length() == 0 ? "1" : r.s("group");
				return Reply.ok(addresses(r.store(), r.userid(), group, r.s("keywords")));
			}
		});
		s.on("myaddress_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("name").trim().length() == 0 || r.s("phone").trim().length() == 0 || r.s("details").trim().length() == 0) {
					return Reply.fail("请填写完整的地址信息");
				}
				JSONObject a;
				if (r.s("id").length() == 0 || "0".equals(r.s("id"))) {
					a = new JSONObject(true);
					a.put("ID", st.newId());
					a.put("UserID", r.userid());
					a.put("Group", r.s("group").length() == 0 ? "1" : r.s("group"));
					a.put("AddTime", st.now());
					st.table("address").add(a);
				} else {
					a = myRow(st, "address", r.userid(), r.s("id"));
					if (a == null) {
						return Reply.fail("地址不存在");
					}
				}
				a.put("Name", r.s("name"));
				a.put("Telephone", r.s("phone"));
				a.put("ProvinceName", r.s("province"));
				a.put("CityName", r.s("city"));
				a.put("DistrictName", r.s("district"));
				a.put("Details", r.s("details"));
				boolean def = "1".equals(r.s("isdefault"));
				if (def) {
					for (JSONObject o : addresses(st, r.userid(), a.getString("Group"), "")) {
						o.put("IsDefault", false);
					}
				}
				a.put("IsDefault", def);
				return Reply.done("保存成功");
			}
		});
		s.on("myaddress_delete", RowApi.delete("address", "地址不存在", true));
	}

	// ---- orders

	/** The lines an order would hold: from cart IDs ("cart") or "goodsId,specTypeId,count" ("buynow"); a String is an error. */
	static Object lines(Store st, Req r) {
		String wid = r.s("warehouseid");
		if (r.user() == null) {
			return "请先登录";
		}
		if (st.find("warehouse", "ID", wid) == null) {
			return "仓库不存在";
		}
		int grade = grade(st, r.userid());
		List<JSONObject> out = new ArrayList<JSONObject>();
		if ("buynow".equals(r.s("type"))) {
			String[] p = r.s("data").split(",");
			if (p.length < 3) {
				return "订单数据有误";
			}
			JSONObject g = goods(st, p[0].trim());
			JSONObject sp = g == null ? null : spec(g, p[1].trim());
			int n;
			try {
				n = Integer.parseInt(p[2].trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			String err = check(st, g, sp, wid, n);
			if (err != null) {
				return err;
			}
			out.add(line(st, g, p[1].trim(), wid, n, grade));
		} else {
			for (String id : ids(r.s("data"))) {
				JSONObject c = myRow(st, "shopcart", r.userid(), id);
				if (c == null || !wid.equals(c.getString("WarehouseID"))) {
					return "购物车商品不存在";
				}
				JSONObject g = goods(st, c.getString("GoodsID"));
				String err = check(st, g, g == null ? null : spec(g, c.getString("GoodsSpecTypeID")), wid, c.getIntValue("Nums"));
				if (err != null) {
					return (g == null ? "" : g.getString("Name") + "：") + err;
				}
				out.add(cartView(st, c, grade));
			}
		}
		if (out.isEmpty()) {
			return "请选择要结算的商品";
		}
		return out;
	}

	/** A line bought outside the cart, as the cart would show it. */
	static JSONObject line(Store st, JSONObject g, String specId, String wid, int nums, int grade) {
		JSONObject c = new JSONObject(true);
		c.put("GoodsID", g.getString("ID"));
		c.put("GoodsSpecTypeID", specId);
		c.put("WarehouseID", wid);
		c.put("Nums", nums);
		return cartView(st, c, grade);
	}

	/** An endpoint on the lines of a checkout in a warehouse (see lines). */
	abstract static class CheckoutApi implements Api {
		@Override
		public Object call(Req r) throws Exception {
			Object lines = lines(r.store(), r);
			if (lines instanceof String) {
				return Reply.fail((String) lines);
			}
			@SuppressWarnings("unchecked")
			List<JSONObject> list = (List<JSONObject>) lines;
			return call(r, r.store(), r.store().find("warehouse", "ID", r.s("warehouseid")), list);
		}

		abstract Object call(Req r, Store st, JSONObject wh, List<JSONObject> list) throws Exception;
	}

	static BigDecimal subtotal(List<JSONObject> lines) {
		BigDecimal sum = money(0);
		for (JSONObject l : lines) {
			sum = sum.add(l.getBigDecimal("Price").multiply(new BigDecimal(l.getIntValue("Nums"))));
		}
		return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	static int grams(List<JSONObject> lines) {
		int w = 0;
		for (JSONObject l : lines) {
			w += l.getIntValue("Weight") * l.getIntValue("Nums");
		}
		return w;
	}

	static JSONObject newOrder(Store st, String userid, JSONObject wh, List<JSONObject> lines, JSONObject recv, JSONObject send, String remark, int way) {
		JSONObject o = new JSONObject(true);
		String id = st.newId();
		BigDecimal sub = subtotal(lines);
		BigDecimal fee = freight(wh, grams(lines));
		JSONObject u = AccountApi.user(st, userid);
		o.put("ID", id);
		o.put("UserID", userid);
		o.put("NickName", u == null ? "" : u.getString("NickName"));
		o.put("UserGrade", grade(st, userid));
		o.put("OrderNumber", st.stamp() + id);
		o.put("SubOrderNumber", o.getString("OrderNumber") + "-1");
		o.put("WarehouseID", wh.getString("ID"));
		o.put("WarehouseName", wh.getString("Name"));
		o.put("ReceiverName", recv.getString("Name"));
		o.put("ReceiverTelephone", recv.getString("Telephone"));
		o.put("ReceiverAddress", place(recv));
		if (send != null) {
			o.put("SenderName", send.getString("Name"));
			o.put("SenderTelephone", send.getString("Telephone"));
			o.put("SenderAddress", place(send));
		} else {
			o.put("SenderName", wh.getString("SenderName"));
			o.put("SenderTelephone", wh.getString("SenderTelephone"));
			o.put("SenderAddress", wh.getString("SenderAddress"));
		}
		o.put("OrderAmount", sub);
		o.put("OriginalAmount", sub);
		o.put("Freight", fee);
		o.put("DiscountAmount", money(0));
		o.put("PayableAmount", sub.add(fee));
		o.put("OrderGroup", lines.get(0).getIntValue("GoodsGroup"));
		status(o, 1);
		o.put("PaymentWay", way);
		o.put("PaymentWayName", wayName(way));
		o.put("IsCancel", false);
		o.put("CancelTime", "");
		o.put("CancelReason", "");
		o.put("RefundStatus", -1);
		o.put("RefundStatusName", "");
		o.put("Remark", remark);
		o.put("AddTime", st.now());
		for (String k : new String[] {"PayTime", "SendTime", "ReceiveTime", "FinishTime", "TradeNumber", "ExpressName", "ExpressCode", "ExpressNo", "ExpressPhone"}) {
			o.put(k, "");
		}
		o.put("BuyVipLevel", 0);
		List<Object> goodsList = new ArrayList<Object>();
		for (JSONObject l : lines) {
			JSONObject g = new JSONObject(true);
			g.put("ID", st.newId());
			g.put("OrderID", id);
			g.put("UserID", userid);
			g.put("GoodsID", l.getString("GoodsID"));
			g.put("GoodsSpecTypeID", l.getString("GoodsSpecTypeID"));
			g.put("GoodsName", l.getString("GoodsName"));
			g.put("GoodsPic", l.getString("Pic"));
			g.put("Pic", l.getString("Pic"));
			g.put("PropertiesName", l.getString("PropertiesName"));
			g.put("GoodsPrice", l.getBigDecimal("Price"));
			g.put("Price", l.getBigDecimal("Price"));
			g.put("Nums", l.getIntValue("Nums"));
			g.put("Weight", l.getIntValue("Weight"));
			g.put("GoodsGroup", l.getIntValue("GoodsGroup"));
			g.put("WarehouseID", wh.getString("ID"));
			g.put("WarehouseName", wh.getString("Name"));
			g.put("IsEvaluate", false);
			g.put("AddTime", o.getString("AddTime"));
			goodsList.add(g);
		}
		o.put("GoodsList", goodsList);
		st.table("shoporder").add(o);
		return o;
	}

	/** A pending payment of the order and the order info handed to the payment SDK; its notify path is the only way to pay it. */
	static JSONObject payment(Store st, JSONObject order, int way) throws Exception {
		JSONObject extra = new JSONObject();
		extra.put("ShopOrderID", order.getString("ID"));
		extra.put("PaymentWay", way);
		String amount = money(order.getString("PayableAmount")).toPlainString();
		JSONObject pay = st.newPayment("shop", order.getString("UserID"), amount, extra);
		String bill = pay.getString("BillNumber");
		String info;
		if (way == 1) {
			JSONObject wx = new JSONObject(true);
			wx.put("appid", "");
			wx.put("partnerid", "");
			wx.put("prepayid", "wx" + bill);
			wx.put("package", "Sign=WXPay");
			wx.put("noncestr", st.newGuid());
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("sign", "");
			wx.put("out_trade_no", bill);
			wx.put("total_fee", new BigDecimal(amount).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString());
			wx.put("notify_url", Server.WX_NOTIFY);
			info = JSON.toJSONString(wx);
		} else {
			info = "out_trade_no=" + bill + "&total_amount=" + amount + "&subject=" + URLEncoder.encode("海代斯商城订单", "UTF-8")
					+ "&notify_url=" + URLEncoder.encode(Server.ALI_NOTIFY, "UTF-8");
		}
		pay.put("OrderInfo", info);
		JSONObject o = new JSONObject(true);
		o.put("OrderID", order.getString("ID"));
		o.put("OrderNumber", order.getString("OrderNumber"));
		o.put("BillNumber", bill);
		o.put("Amount", amount);
		o.put("OrderInfo", info);
		return o;
	}

	/** An endpoint on one of the user's orders (orderid). */
	abstract static class OrderApi extends RowApi {
		OrderApi() {
			super("shoporder", "orderid", "订单不存在", true);
		}
	}

	static void status(JSONObject o, int status) {
		o.put("OrderStatus", status);
		o.put("OrderStatusName", STATUS_NAMES[status]);
	}

	static int way(Req r) {
		return "1".equals(r.s("paymentway")) ? 1 : 2;
	}

	static String wayName(int way) {
		return way == 1 ? "微信支付" : "支付宝支付";
	}

	static void registerOrders(final Server s) {
		s.on("shoporder_confirm", new CheckoutApi() {
			@Override
			Object call(Req r, Store st, JSONObject wh, List<JSONObject> list) throws Exception {
				JSONObject o = new JSONObject(true);
				o.put("AddressList", addresses(st, r.userid(), "1", ""));
				o.put("GoodsList", list);
				o.put("WarehouseName", wh.getString("Name"));
				o.put("Feight", freight(wh, grams(list)));
				o.put("TotalAmount", subtotal(list));
				return Reply.ok(o);
			}
		});
		s.on("shoporder_add", new CheckoutApi() {
			@Override
			Object call(Req r, Store st, JSONObject wh, List<JSONObject> list) throws Exception {
				JSONObject recv = myRow(st, "address", r.userid(), r.s("receiveAddressId"));
				if (recv == null) {
					return Reply.fail("请选择收货地址");
				}
				JSONObject send = null;
				if (r.s("sendAddressId").length() > 0 && !"0".equals(r.s("sendAddressId"))) {
					send = myRow(st, "address", r.userid(), r.s("sendAddressId"));
					if (send == null) {
						return Reply.fail("发货地址不存在");
					}
				}
				int n = 0;
				for (JSONObject l : list) {
					n += l.getIntValue("Nums");
				}
				if (n > 1 && subtotal(list).compareTo(money(wh.getString("LimitPrice"))) > 0) {
					return Reply.fail("多件商品结算，不能超过" + money(wh.getString("LimitPrice")) + "元！");
				}
				int way = way(r);
				JSONObject order = newOrder(st, r.userid(), wh, list, recv, send, r.s("remark"), way);
				if (!"buynow".equals(r.s("type"))) {
					for (String id : ids(r.s("data"))) {
						st.table("shopcart").remove(myRow(st, "shopcart", r.userid(), id));
					}
				}
				return Reply.okMsg("订单提交成功", Reply.one(payment(st, order, way)));
			}
		});
		s.on("vip_addorder", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject g = goods(st, r.s("goodsid"));
				JSONObject wh = st.find("warehouse", "ID", r.s("warehouseid"));
				if (g == null || g.getIntValue("GoodsGroup") != 3 || wh == null) {
					return Reply.fail("会员套餐不存在");
				}
				String err = check(st, g, spec(g, r.s("goodsspectypeid")), wh.getString("ID"), 1);
				if (err != null) {
					return Reply.fail(err);
				}
				JSONObject recv = myRow(st, "address", r.userid(), r.s("addressid"));
				if (recv == null) {
					return Reply.fail("请选择收货地址");
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				list.add(line(st, g, r.s("goodsspectypeid"), wh.getString("ID"), 1, 1));
				int way = way(r);
				JSONObject order = newOrder(st, r.userid(), wh, list, recv, null, r.s("remark"), way);
				order.put("BuyVipLevel", g.getIntValue("VipLevel"));
				return Reply.okMsg("订单提交成功", Reply.one(payment(st, order, way)));
			}
		});
		s.onPaid("shop", new Paid() {
			@Override
			public void paid(Store st, JSONObject pay) throws Exception {
				JSONObject o = st.find("shoporder", "ID", pay.getString("ShopOrderID"));
				if (o == null || o.getIntValue("OrderStatus") != 1 || o.getBooleanValue("IsCancel")) {
					return;
				}
				status(o, 2);
				o.put("PayTime", st.now());
				o.put("PaymentWay", pay.getIntValue("PaymentWay"));
				o.put("PaymentWayName", wayName(pay.getIntValue("PaymentWay")));
				o.put("TradeNumber", pay.getString("BillNumber"));
				for (Object x : o.getJSONArray("GoodsList")) {
					JSONObject l = (JSONObject) x;
					JSONObject g = goods(st, l.getString("GoodsID"));
					if (g != null) {
						JSONObject sp = spec(g, l.getString("GoodsSpecTypeID"));
						if (sp != null) {
							sp.put("Stock", Math.max(0, sp.getIntValue("Stock") - l.getIntValue("Nums")));
						}
						g.put("Stock", Math.max(0, g.getIntValue("Stock") - l.getIntValue("Nums")));
						g.put("SaleNum", g.getIntValue("SaleNum") + l.getIntValue("Nums"));
					}
				}
				int level = o.getIntValue("BuyVipLevel");
				JSONObject u = AccountApi.user(st, o.getString("UserID"));
				if (level > 1 && u != null && level > grade(st, u.getString("ID"))) {
					u.put("UserGrade", String.valueOf(level));
				}
			}
		});
		s.on("myshoporder_getlist", orderList(false));
		s.on("myrecommend_teamorder_getlist", orderList(true));
		s.on("myshoporder_getinfo", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) {
				return Reply.ok(o);
			}
		});
		s.on("myshoporder_paynow", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) throws Exception {
				if (o.getBooleanValue("IsCancel") || o.getIntValue("OrderStatus") != 1) {
					return Reply.fail("订单当前状态不能支付");
				}
				return Reply.ok(payment(r.store(), o, way(r)));
			}
		});
		s.on("myshoporder_cancelorder", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) throws Exception {
				if (o.getBooleanValue("IsCancel") || o.getIntValue("OrderStatus") != 1) {
					return Reply.fail("订单当前状态不能取消");
				}
				o.put("IsCancel", true);
				o.put("CancelReason", r.s("cancelreason"));
				o.put("CancelTime", r.store().now());
				return Reply.done("订单已取消");
			}
		});
		s.on("myshoporder_confirmreceive", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) throws Exception {
				if (o.getIntValue("OrderStatus") != 3 || o.getIntValue("RefundStatus") > -1) {
					return Reply.fail("订单当前状态不能确认收货");
				}
				status(o, 4);
				o.put("ReceiveTime", r.store().now());
				return Reply.done("确认收货成功");
			}
		});
		s.on("myshoporder_evaluate", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) throws Exception {
				Store st = r.store();
				if (o.getIntValue("OrderStatus") != 4) {
					return Reply.fail("订单当前状态不能评价");
				}
				JSONObject line = null;
				for (Object x : o.getJSONArray("GoodsList")) {
					if (((JSONObject) x).getString("ID").equals(r.s("ordergoodsid"))) {
						line = (JSONObject) x;
					}
				}
				if (line == null) {
					return Reply.fail("订单商品不存在");
				}
				if (line.getBooleanValue("IsEvaluate")) {
					return Reply.fail("该商品已评价");
				}
				if (r.s("contents").trim().length() == 0 && r.s("imageurls").trim().length() == 0) {
					return Reply.fail("请输入评价内容");
				}
				JSONObject e = new JSONObject(true);
				e.put("ID", Integer.parseInt(st.newId()));
				e.put("UserID", r.userid());
				e.put("OrderID", o.getIntValue("ID"));
				e.put("OrderGoodsID", line.getIntValue("ID"));
				e.put("GoodsID", line.getIntValue("GoodsID"));
				e.put("Contents", r.s("contents"));
				e.put("ImageList", st.saveImages(r.s("imageurls")));
				e.put("Star", 5);
				e.put("VerifyStatus", 0);
				e.put("AddTime", st.now());
				st.table("goodsreview").add(e);
				line.put("IsEvaluate", true);
				boolean all = true;
				for (Object x : o.getJSONArray("GoodsList")) {
					all &= ((JSONObject) x).getBooleanValue("IsEvaluate");
				}
				if (all) {
					status(o, 5);
					o.put("FinishTime", st.now());
				}
				return Reply.done("评价成功");
			}
		});
		s.on("myshoporder_refund", new OrderApi() {
			@Override
			protected Object call(Req r, JSONObject o) throws Exception {
				Store st = r.store();
				if (o.getBooleanValue("IsCancel") || o.getIntValue("OrderStatus") < 2 || o.getIntValue("RefundStatus") > -1) {
					return Reply.fail("订单当前状态不能申请退款");
				}
				if (r.s("refundreason").trim().length() == 0) {
					return Reply.fail("请输入退款原因");
				}
				JSONObject f = new JSONObject(true);
				f.put("ID", st.newId());
				f.put("OrderID", o.getString("ID"));
				f.put("UserID", r.userid());
				f.put("OrderNumber", o.getString("OrderNumber"));
				f.put("TradeNumber", o.getString("TradeNumber"));
				f.put("RefundOrderNumber", "TK" + o.getString("OrderNumber"));
				f.put("RefundTradeNumber", "");
				f.put("OrderPayableAmount", o.getBigDecimal("PayableAmount"));
				f.put("RefundMoney", o.getBigDecimal("PayableAmount"));
				f.put("RefundStatus", 0);
				f.put("RefundStatusName", REFUND_NAMES[0]);
				f.put("RefundType", "2".equals(r.s("type")) ? 2 : 1);
				f.put("RefundTypeName", "2".equals(r.s("type")) ? "退货退款" : "仅退款");
				f.put("RefundSubmitTime", st.now());
				f.put("RefundVerifyTime", "");
				f.put("RefundFinishTime", "");
				f.put("RefundLinkPhone", r.s("telephone"));
				f.put("RefundReason", r.s("refundreason"));
				f.put("RefundRemark", "");
				st.table("shoprefund").add(f);
				o.put("RefundStatus", 0);
				o.put("RefundStatusName", REFUND_NAMES[0]);
				return Reply.done("退款申请已提交");
			}
		});
		s.on("myshoporder_getrefundinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject o = myRow(r.store(), "shoporder", r.userid(), r.s("orderid"));
				JSONObject f = o == null ? null : r.store().find("shoprefund", "OrderID", o.getString("ID"));
				return f == null ? Reply.fail("退款信息不存在") : Reply.ok(f);
			}
		});
		s.on("myevaluate_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject e : st.where("goodsreview", "UserID", r.userid())) {
					if ("2".equals(r.s("tag")) && e.getString("ImageList").length() == 0) {
						continue;
					}
					JSONObject c = (JSONObject) e.clone();
					JSONObject o = st.find("shoporder", "ID", e.getString("OrderID"));
					if (o != null) {
						for (Object x : o.getJSONArray("GoodsList")) {
							JSONObject l = (JSONObject) x;
							if (l.getString("ID").equals(e.getString("OrderGoodsID"))) {
								c.put("GoodsName", l.getString("GoodsName"));
								c.put("GoodsPic", l.getString("GoodsPic"));
								c.put("GoodsPrice", l.getBigDecimal("GoodsPrice"));
								c.put("PropertiesName", l.getString("PropertiesName"));
							}
						}
					}
					out.add(0, c);
				}
				return Reply.page(out, r);
			}
		});
		s.on("myevaluate_delete", RowApi.delete("goodsreview", "评价不存在", true));
	}

	/** Order tabs: tag 1 all, 2 待付款, 3 待发货, 4 待收货, 5 已完成 (4 and 5), 6 退款. */
	static boolean inTab(JSONObject o, String tag) {
		int st = o.getIntValue("OrderStatus");
		boolean open = !o.getBooleanValue("IsCancel") && o.getIntValue("RefundStatus") < 0;
		if ("2".equals(tag)) {
			return open && st == 1;
		} else if ("3".equals(tag)) {
			return open && st == 2;
		} else if ("4".equals(tag)) {
			return open && st == 3;
		} else if ("5".equals(tag)) {
			return open && st >= 4;
		} else if ("6".equals(tag)) {
			return o.getIntValue("RefundStatus") > -1;
		}
		return true;
	}

	static Api orderList(final boolean team) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				List<String> buyers = new ArrayList<String>();
				if (team) {
					for (JSONObject u : ShopMoreApi.team(st, r.userid(), 1)) {
						buyers.add(u.getString("ID"));
					}
					for (JSONObject u : ShopMoreApi.team(st, r.userid(), 2)) {
						buyers.add(u.getString("ID"));
					}
				} else {
					buyers.add(r.userid());
				}
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : st.table("shoporder")) {
					if (buyers.contains(o.getString("UserID")) && inTab(o, r.s("tag")) && (!team || o.getIntValue("OrderStatus") >= 2)) {
						out.add(0, o);
					}
				}
				return Reply.page(out, r);
			}
		};
	}
}
