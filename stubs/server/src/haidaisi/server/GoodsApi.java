// Replacement server: goods, categories, brands, goods views and collections.
package haidaisi.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsApi {

	static boolean collected(Store st, String userid, String type, String objid) {
		return find(st, userid, type, objid) != null;
	}

	static JSONObject find(Store st, String userid, String type, String objid) {
		if (userid.length() == 0 || objid == null) {
			return null;
		}
		for (JSONObject c : st.where("collection", "UserID", userid)) {
			if (type.equals(c.getString("Type")) && objid.equals(c.getString("ObjID"))) {
				return c;
			}
		}
		return null;
	}

	/** A goods row as the lists show it, with names and this user's CollectionState. */
	static JSONObject view(Store st, JSONObject g, String userid) {
		JSONObject c = (JSONObject) g.clone();
		c.put("BrandName", st.name("brand", g.getString("BrandID")));
		c.put("CategoryName1", st.name("category", g.getString("CategoryID")));
		c.put("CategoryName2", st.name("goodsplace", g.getString("CategoryID2")));
		c.put("CollectionState", collected(st, userid, "1", g.getString("ID")) ? "1" : "0");
		c.put("Info", g.getString("Intro"));
		return c;
	}

	/** Sorts by two number fields in turn, each by its switch: "1" ascending, "2" descending, else not by it. */
	static void sort(List<JSONObject> list, final String sort, final String key, final String sort2, final String key2) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = by(a, b, sort, key);
				return c != 0 ? c : by(a, b, sort2, key2);
			}
		});
	}

	static int by(JSONObject a, JSONObject b, String sort, String key) {
		if (!"1".equals(sort) && !"2".equals(sort)) {
			return 0;
		}
		return Double.compare(a.getDoubleValue(key), b.getDoubleValue(key)) * ("2".equals(sort) ? -1 : 1);
	}

	/** List filter: empty or "0" lets every row through. */
	static boolean has(String filter, String value) {
		return filter.length() == 0 || "0".equals(filter) || filter.equals(value);
	}

	static List<Object> brief(List<JSONObject> rows, String... keys) {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject o : rows) {
			JSONObject c = new JSONObject(true);
			for (String k : keys) {
				c.put(k, o.get(k));
			}
			out.add(c);
		}
		return out;
	}

	/** All rows of a table with only the given keys. */
	static Api briefs(final String table, final String... keys) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(brief(r.store().table(table), keys));
			}
		};
	}

	/** A catalogue section ahead of the categories: -2 hot search words, -1 hot brands (no price shown). */
	static JSONObject section(String id, String name, List<Object> items) {
		for (Object o : items) {
			((JSONObject) o).put("Price", "0");
		}
		JSONObject o = new JSONObject(true);
		o.put("ID", id);
		o.put("Name", name);
		o.put("Pic", "");
		o.put("GoodsList", items);
		return o;
	}

	static List<Object> hotWords(Store st) {
		List<Object> out = new ArrayList<Object>();
		List<JSONObject> config = st.table("config");
		JSONArray words = config.isEmpty() ? null : config.get(0).getJSONArray("KeyWords");
		for (int i = 0; words != null && i < words.size(); i++) {
			JSONObject w = new JSONObject(true);
			w.put("ID", String.valueOf(i + 1));
			w.put("Name", words.getString(i));
			w.put("Pic", "");
			out.add(w);
		}
		return out;
	}

	public static void register(final Server s) {
		s.on("goodslist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				String kw = r.s("keyword").trim();
				String barcode = r.s("barcode").trim();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject g : st.table("goods")) {
					JSONObject v = view(st, g, r.userid());
					if (has(r.s("categoryid"), g.getString("CategoryID")) && has(r.s("categoryid2"), g.getString("CategoryID2"))
							&& has(r.s("brandid"), g.getString("BrandID"))
							&& (kw.length() == 0 || v.getString("Name").contains(kw) || v.getString("BrandName").contains(kw))
							&& (barcode.length() == 0 || barcode.equals(g.getString("BarCode")))) {
						out.add(v);
					}
				}
				sort(out, r.s("sort"), "Price2", r.s("sort2"), "Sales");
				if (out.isEmpty() && barcode.length() > 0) {
					return Reply.fail("未找到该商品");
				}
				return Reply.page(out, r);
			}
		});
		s.on("goodslist2", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				String flag = "2".equals(r.s("type")) ? "Hot" : "Recommend";
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject g : st.where("goods", flag, "1")) {
					out.add(view(st, g, r.userid()));
				}
				sort(out, r.s("sort"), "Price2", r.s("sort2"), "Sales");
				return Reply.page(out, r);
			}
		});
		s.on("goodsinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject g = r.store().find("goods", "ID", r.s("id"));
				return g == null ? Reply.fail("商品不存在") : Reply.ok(view(r.store(), g, r.userid()));
			}
		});
		s.on("goodslogger_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				AccountApi.log(r.store(), "goodslogger", r, "goodsid", "ostype");
				return Reply.done("成功");
			}
		});
		registerCollections(s);
		registerCategories(s);
	}

	static void registerCollections(final Server s) {
		s.on("collection_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("objid").length() == 0 || r.s("type").length() == 0) {
					return Reply.fail("收藏失败");
				}
				if (find(st, r.userid(), r.s("type"), r.s("objid")) == null) {
					JSONObject c = new JSONObject(true);
					c.put("ID", st.newId());
					c.put("UserID", r.userid());
					c.put("Type", r.s("type"));
					c.put("ObjID", r.s("objid"));
					c.put("AddTime", st.now());
					st.table("collection").add(0, c);
				}
				return Reply.done("收藏成功");
			}
		});
		s.on("collection_cancel", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject c = find(st, r.userid(), r.s("type"), r.s("objid"));
				if (c != null) {
					st.table("collection").remove(c);
				}
				return Reply.done("取消收藏成功");
			}
		});
		s.on("collection_exists", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				String type = r.s("type").length() == 0 ? "1" : r.s("type");
				return Reply.okData("成功", collected(r.store(), r.userid(), type, r.s("objid")) ? "true" : "false");
			}
		});
		s.on("collection_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject c : st.where("collection", "UserID", r.userid())) {
					if (!r.s("type").equals(c.getString("Type"))) {
						continue;
					}
					String type = c.getString("Type");
					String table = "1".equals(type) ? "goods" : "2".equals(type) ? "news" : "3".equals(type) ? "video" : "daigougoods";
					JSONObject o = st.find(table, "ID", c.getString("ObjID"));
					if (o == null) {
						continue;
					}
					JSONObject row = new JSONObject(true);
					row.put("ID", c.getString("ID"));
					row.put("ObjID", c.getString("ObjID"));
					row.put("Type", type);
					row.put("Title", o.containsKey("Title") ? o.getString("Title") : o.getString("Name"));
					row.put("Pic", o.getString("Pic"));
					row.put("Price", o.getString("Price"));
					row.put("Price2", o.getString("Price2"));
					row.put("OriginalPrice", o.getString("OriginalPrice"));
					row.put("Spec", o.getString("Spec"));
					row.put("PicList", o.containsKey("PicList") ? o.get("PicList") : new JSONArray());
					row.put("CategoryID2", o.getString("CategoryID2"));
					row.put("VideoUrl", o.getString("VideoUrl"));
					row.put("AddTime", c.getString("AddTime"));
					out.add(row);
				}
				return Reply.page(out, r);
			}
		});
	}

	static void registerCategories(final Server s) {
		s.on("categorylist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<Object> out = new ArrayList<Object>();
				out.add(section("-2", "热门搜索", hotWords(st)));
				out.add(section("-1", "热门品牌", brief(st.where("brand", "Hot", "1"), "ID", "Name", "Pic")));
				for (JSONObject c : st.table("category")) {
					JSONObject o = new JSONObject(true);
					o.put("ID", c.getString("ID"));
					o.put("Name", c.getString("Name"));
					o.put("Pic", c.getString("Pic"));
					o.put("GoodsList", brief(st.where("goods", "CategoryID", c.getString("ID")), "ID", "Name", "Pic", "Price", "Price2"));
					out.add(o);
				}
				return Reply.ok(out);
			}
		});
		s.on("categorylist_index", briefs("category", "ID", "Name", "Pic"));
		s.on("categorylist5", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(r.store().table("firstcate"));
			}
		});
		s.on("categorylist4_info", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject o = r.store().find("goodsplace", "ID", r.s("id"));
				return o == null ? Reply.fail("分类不存在") : Reply.ok(o);
			}
		});
		s.on("brandlist", briefs("brand", "ID", "Name", "Pic", "NoteDesc"));
		s.on("brandlist2", briefs("brand", "ID", "Name", "Pic"));
		s.on("brandlist3", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.page(brief(r.store().where("brand", "Hot", "1"), "ID", "Name", "Pic", "NoteDesc"), r);
			}
		});
	}
}
