// Replacement server: posters, feed, news, videos, albums, FAQ, config, regions, country codes, freight, live rooms, /wap pages.
package haidaisi.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContentApi {

	static List<JSONObject> all(Req r, String table) {
		return r.store().table(table);
	}

	/** Public videos/albums (UserID empty) filtered by place and type; VideoUrl encoded. */
	static Api mediaList(final String table, final boolean member) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				String owner = member ? r.userid() : "";
				for (JSONObject o : all(r, table)) {
					if (!owner.equals(o.getString("UserID")) || member && owner.length() == 0 || "1".equals(o.getString("Teaching"))) {
						continue;
					}
					if (GoodsApi.has(r.s("categoryid1"), o.getString("CategoryID1")) && GoodsApi.has(r.s("categoryid2"), o.getString("CategoryID2"))) {
						out.add(encoded(o));
					}
				}
				return Reply.page(out, r);
			}
		};
	}

	static JSONObject encoded(JSONObject o) {
		JSONObject c = (JSONObject) o.clone();
		if (c.containsKey("VideoUrl")) {
			c.put("VideoUrl", Reply.media(c.getString("VideoUrl")));
		}
		return c;
	}

	static Api rows(final String table) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.page(all(r, table), r);
			}
		};
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String para(String text) {
		return "<p>" + esc(text).replace("\n", "<br/>") + "</p>";
	}

	/** The page of the row the "id" parameter names. */
	static Api page(final String table, final String none) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return page(r, table, none);
			}
		};
	}

	static Object page(Req r, String table, String none) {
		JSONObject o = r.store().find(table, "ID", r.s("id"));
		if (o == null) {
			return html(none, para(none));
		}
		String title = o.containsKey("Title") ? o.getString("Title") : o.getString("Name");
		StringBuilder b = new StringBuilder();
		if (o.getString("Pic") != null && o.getString("Pic").length() > 0 && !o.getString("Pic").startsWith("[")) {
			b.append("<img src=\"").append(esc(o.getString("Pic"))).append("\" style=\"width:100%\"/>");
		}
		if (o.getString("VideoUrl") != null && o.getString("VideoUrl").length() > 0) {
			b.append("<video src=\"").append(esc(o.getString("VideoUrl"))).append("\" controls style=\"width:100%\"></video>");
		}
		String text = o.containsKey("Content") ? o.getString("Content") : o.getString("Intro");
		return html(title, b.append(para(text)).toString());
	}

	public static void register(final Server s) {
		s.on("poster_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(r.store().where("poster", "Type", r.s("type")));
			}
		});
		s.on("find_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : all(r, "find")) {
					if (!GoodsApi.has(r.s("categoryid"), o.getString("CategoryID"))) {
						continue;
					}
					JSONObject c = (JSONObject) o.clone();
					c.put("CategoryName", st.name("firstcate", o.getString("CategoryID")));
					String type = "3".equals(o.getString("GroupSign")) ? "3" : "2";
					c.put("CollectionState", GoodsApi.collected(st, r.userid(), type, o.getString("RelateID")) ? "1" : "0");
					out.add(c);
				}
				return Reply.page(out, r);
			}
		});
		s.on("news_viewcount_add", new RowApi("news", "id", "资讯不存在") {
			@Override
			protected Object call(Req r, JSONObject o) {
				o.put("ViewCount", o.getIntValue("ViewCount") + 1);
				return Reply.done("成功");
			}
		});
		s.on("video_list", mediaList("video", false));
		s.on("album_list", mediaList("album", false));
		s.on("video_list2", mediaList("video", true));
		s.on("album_list2", mediaList("album", true));
		s.on("video_list3", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : r.store().where("video", "Teaching", "1")) {
					out.add(encoded(o));
				}
				return Reply.page(out, r);
			}
		});
		s.on("albumpic_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject album = r.store().find("album", "ID", r.s("albumid"));
				boolean member = album != null && album.getString("UserID") != null && album.getString("UserID").length() > 0;
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : r.store().where("albumpic", "AlbumID", r.s("albumid"))) {
					JSONObject c = (JSONObject) o.clone();
					if (!member) {
						c.put("Pic", Reply.media(o.getString("Pic")));
					}
					out.add(c);
				}
				return out.isEmpty() ? Reply.fail("暂无图片") : Reply.ok(out);
			}
		});
		s.on("categorylist2", rows("shootplace"));
		s.on("categorylist3", rows("shoottype"));
		s.on("faq_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : all(r, "faq")) {
					JSONObject c = new JSONObject(true);
					c.put("ID", o.getString("ID"));
					c.put("Title", o.getString("Title"));
					c.put("Url", "/wap/faq.aspx?id=" + o.getString("ID"));
					out.add(c);
				}
				return Reply.page(out, r);
			}
		});
		s.on("region_list", rows("region"));
		s.on("country_codelist", rows("countrycode"));
		s.on("configinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> c = all(r, "config");
				return c.isEmpty() ? Reply.fail("暂无数据") : Reply.ok(c.get(0));
			}
		});
		s.on("appversion", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> c = all(r, "appversion");
				if (c.isEmpty()) {
					return Reply.fail("已是最新版本");
				}
				JSONObject v = (JSONObject) c.get(0).clone();
				v.put("url", s.address() + v.getString("url"));
				return Reply.ok(v);
			}
		});
		s.on("freight_carrier_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : all(r, "carrier")) {
					JSONObject c = (JSONObject) o.clone();
					c.put("picture", "//127.0.0.1:" + s.port() + o.getString("picture"));
					out.add(c);
				}
				return Reply.ok(out);
			}
		});
		s.on("freight_search", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				for (JSONObject o : r.store().where("freight", "tracking_number", r.s("tracking_number").trim())) {
					if (r.s("carrier_code").equals(o.getString("carrier_code"))) {
						JSONObject origin = new JSONObject(true);
						origin.put("trackinfo", o.getJSONArray("trackinfo"));
						JSONObject item = new JSONObject(true);
						item.put("tracking_number", o.getString("tracking_number"));
						item.put("carrier_code", o.getString("carrier_code"));
						item.put("origin_info", origin);
						JSONArray items = new JSONArray();
						items.add(item);
						JSONObject data = new JSONObject(true);
						data.put("items", items);
						return Reply.okData("成功", data);
					}
				}
				return Reply.fail("暂无物流信息");
			}
		});
		registerPages(s);
	}

	static void registerPages(final Server s) {
		s.onPage("/wap/info.aspx", page("info", "页面不存在"));
		s.onPage("/wap/faq.aspx", page("faq", "问题不存在"));
		s.onPage("/wap/newsinfo.aspx", page("news", "资讯不存在"));
		s.onPage("/wap/videoinfo.aspx", page("video", "视频不存在"));
		s.onPage("/wap/goodsinfo.aspx", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject g = r.store().find("goods", "ID", r.s("id"));
				if (g == null) {
					return html("商品不存在", para("商品不存在"));
				}
				StringBuilder b = new StringBuilder();
				for (Object pic : g.getJSONArray("PicList")) {
					b.append("<img src=\"").append(esc(String.valueOf(pic))).append("\" style=\"width:100%\"/>");
				}
				b.append("<p>￥").append(esc(g.getString("Price2"))).append("</p>");
				for (Object line : g.getJSONArray("ParamDesc")) {
					b.append(para(String.valueOf(line)));
				}
				return html(g.getString("Name"), b.append(para(g.getString("Intro"))).toString());
			}
		});
		s.onPage("/wap/goodsintro.aspx", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject g = r.store().find("goods", "ID", r.s("id"));
				return g == null ? "" : g.getString("Intro");
			}
		});
	}
}
