// Replacement server: 代购 mall banners, agreements, flash sales, VIP packages and applications, 返点 tickets and appointments, wallet, referrals.
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShopMoreApi {
	static final String[] GRADE_NAMES = {"", "普通会员", "VIP会员", "SVIP会员", "高级会员"};
	static final String[] TICKET_FIELDS = {"ID", "UserID", "OrderNumber", "AddTime", "SettlementTime", "TicketVerifyStatus", "TotalAmount",
			"TotalRebateAmount", "RebateAmount", "RebateAmount2", "RebateRatio", "RebateRatio2", "MedicinalMakeup", "SpecialCounter"};

	/** Today's state of a flash-sale session: {1 not started / 2 running / 3 ended, seconds until start or end}. */
	static long[] session(JSONObject q) {
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis() + q.getLongValue("StartHour") * 3600000L;
		long end = day.getTimeInMillis() + q.getLongValue("EndHour") * 3600000L;
		long t = now.getTimeInMillis();
		if (t < start) {
			return new long[] {1, (start - t) / 1000};
		}
		return t < end ? new long[] {2, (end - t) / 1000} : new long[] {3, 0};
	}

	static List<Object> images(List<JSONObject> rows) {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject b : rows) {
			out.add(b.getString("ImageSrc"));
		}
		return out;
	}

	static Api banner(final String group) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(images(r.store().where("shopbanner", "Group", group)));
			}
		};
	}

	/** Users of one level of a user's team: 1 = invited by the user, 2 = invited by those. */
	static List<JSONObject> team(Store st, String userid, int level) {
		List<JSONObject> one = new ArrayList<JSONObject>();
		for (JSONObject u : st.table("user")) {
			if (userid.equals(u.getString("UPLineID"))) {
				one.add(u);
			}
		}
		if (level == 1) {
			return one;
		}
		List<JSONObject> two = new ArrayList<JSONObject>();
		for (JSONObject u : one) {
			two.addAll(team(st, u.getString("ID"), 1));
		}
		return two;
	}

	static BigDecimal sales(Store st, List<JSONObject> users) {
		BigDecimal sum = ShopApi.money(0);
		for (JSONObject u : users) {
			for (JSONObject o : st.where("shoporder", "UserID", u.getString("ID"))) {
				if (o.getIntValue("OrderStatus") >= 2 && o.getIntValue("RefundStatus") < 0) {
					sum = sum.add(o.getBigDecimal("PayableAmount"));
				}
			}
		}
		return sum;
	}

	static JSONObject ticketView(JSONObject t, boolean imageArray) {
		JSONObject o = new JSONObject(true);
		for (String k : TICKET_FIELDS) {
			o.put(k, t.get(k));
		}
		o.put("ImageList", imageArray ? (Object) ShopApi.ids(t.getString("ImageList")) : t.getString("ImageList"));
		return o;
	}

	public static void register(final Server s) {
		s.on("get_index_advertising", banner("indexad"));
		s.on("get_openvip_banner", banner("openvip"));
		s.on("get_qianggou_banner", banner("qianggou"));
		s.on("agreement_getinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject a = r.store().find("agreement", "Group", r.s("group"));
				return a == null ? Reply.fail("暂无内容") : Reply.ok(a.getString("Content"));
			}
		});
		s.on("qianggou_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<Object> out = new ArrayList<Object>();
				for (JSONObject q : st.table("qianggou")) {
					long[] state = session(q);
					JSONObject o = new JSONObject(true);
					o.put("ID", q.getString("ID"));
					o.put("TimeStr", q.getString("TimeStr"));
					o.put("QianggouStatus", state[0]);
					o.put("SurplusSecond", state[1]);
					o.put("GoodsList", ShopApi.briefs(st, st.where("daigougoods", "QGID", q.getString("ID")), 1));
					out.add(o);
				}
				return Reply.ok(out);
			}
		});
		s.on("vip_getgoodslist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<Object> out = new ArrayList<Object>();
				for (JSONObject g : r.store().table("daigougoods")) {
					if (g.getIntValue("GoodsGroup") == 3) {
						JSONObject o = new JSONObject(true);
						for (String k : new String[] {"ID", "Name", "Pic", "Infor", "Details", "VipLevel"}) {
							o.put(k, g.get(k));
						}
						o.put("Price", ShopApi.money(g.getString("Price")));
						out.add(o);
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("vip_addauthen", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("name").trim().length() == 0 || r.s("wx_no").trim().length() == 0 || r.s("image_url").trim().length() == 0) {
					return Reply.fail("请填写完整信息");
				}
				JSONObject o = new JSONObject(true);
				o.put("ID", st.newId());
				o.put("UserID", r.userid());
				o.put("Name", r.s("name"));
				o.put("Gender", r.s("gender"));
				o.put("WxNo", r.s("wx_no"));
				o.put("ImageUrl", st.saveImage(r.s("image_url")));
				o.put("VerifyStatus", 0);
				o.put("AddTime", st.now());
				st.table("vipauthen").add(o);
				return Reply.done("提交成功，请等待审核");
			}
		});
		registerFandian(s);
		registerWallet(s);
	}

	static void registerFandian(final Server s) {
		s.on("fandain_smallticket_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				BigDecimal total = ShopApi.money(0);
				BigDecimal wait = ShopApi.money(0);
				BigDecimal already = ShopApi.money(0);
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject t : st.where("smallticket", "UserID", r.userid())) {
					int v = t.getIntValue("TicketVerifyStatus");
					total = total.add(t.getBigDecimal("TotalRebateAmount"));
					if (v == 4) {
						already = already.add(t.getBigDecimal("TotalRebateAmount"));
					} else if (v != 3) {
						wait = wait.add(t.getBigDecimal("TotalRebateAmount"));
					}
					String tag = r.s("tag");
					if ("2".equals(tag) && v != 1 || "3".equals(tag) && v != 2 && v != 4 || "4".equals(tag) && v != 3) {
						continue;
					}
					rows.add(0, ticketView(t, false));
				}
				JSONObject o = new JSONObject(true);
				o.put("TotalAmount", total);
				o.put("WaitAmount", wait);
				o.put("AlreadyAmount", already);
				o.put("DataList", Reply.pageOf(rows, r));
				return Reply.ok(o);
			}
		});
		s.on("fandain_smallticket_getinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject t = ShopApi.myRow(r.store(), "smallticket", r.userid(), r.s("id"));
				return t == null ? Reply.fail("小票不存在") : Reply.ok(ticketView(t, true));
			}
		});
		s.on("fandain_smallticket_getticketexample", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.ok(images(r.store().table("ticketexample")));
			}
		});
		s.on("fandian_smallticket_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				BigDecimal m;
				BigDecimal c;
				try {
					m = ShopApi.money(r.s("price1"));
					c = ShopApi.money(r.s("price2"));
				} catch (NumberFormatException e) {
					return Reply.fail("请输入正确的金额");
				}
				if (m.add(c).signum() <= 0) {
					return Reply.fail("请输入消费金额");
				}
				String images = st.saveImages(r.s("imageurls"));
				JSONObject t;
				if (r.s("id").length() == 0 || "0".equals(r.s("id"))) {
					if (images.length() == 0) {
						return Reply.fail("请上传小票图片");
					}
					t = new JSONObject(true);
					t.put("ID", st.newId());
					t.put("UserID", r.userid());
					t.put("OrderNumber", "XP" + st.stamp() + t.getString("ID"));
					t.put("SettlementTime", "");
					st.table("smallticket").add(t);
				} else {
					t = ShopApi.myRow(st, "smallticket", r.userid(), r.s("id"));
					if (t == null || t.getIntValue("TicketVerifyStatus") != 3) {
						return Reply.fail("该小票不能重新提交");
					}
					if (images.length() == 0) {
						images = t.getString("ImageList");
					}
				}
				JSONObject rule = st.table("rebaterule").isEmpty() ? new JSONObject() : st.table("rebaterule").get(0);
				BigDecimal r1 = ShopApi.money(rule.getString("RebateRatio"));
				BigDecimal r2 = ShopApi.money(rule.getString("RebateRatio2"));
				BigDecimal a1 = m.multiply(r1).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal a2 = c.multiply(r2).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
				t.put("AddTime", st.now());
				t.put("TicketVerifyStatus", 1);
				t.put("MedicinalMakeup", m);
				t.put("SpecialCounter", c);
				t.put("TotalAmount", m.add(c));
				t.put("RebateRatio", r1);
				t.put("RebateRatio2", r2);
				t.put("RebateAmount", a1);
				t.put("RebateAmount2", a2);
				t.put("TotalRebateAmount", a1.add(a2));
				t.put("ImageList", images);
				return Reply.okMsg("提交成功", Reply.one(t.getString("ID")));
			}
		});
		s.on("fandian_getcitystore", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<Object> out = new ArrayList<Object>();
				for (JSONObject c : r.store().table("fandiancity")) {
					JSONObject o = (JSONObject) c.clone();
					o.put("StoreList", r.store().where("fandianstore", "CityID", c.getString("ID")));
					out.add(o);
				}
				return Reply.ok(out);
			}
		});
		s.on("fandian_appointment_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject city = st.find("fandiancity", "ID", r.s("cityid"));
				if (city == null) {
					return Reply.fail("请选择城市");
				}
				StringBuilder names = new StringBuilder();
				for (String id : ShopApi.ids(r.s("storeids"))) {
					JSONObject store = st.find("fandianstore", "ID", id);
					if (store != null) {
						names.append(names.length() > 0 ? "," : "").append(store.getString("StoreName"));
					}
				}
				if (names.length() == 0) {
					return Reply.fail("请选择店铺");
				}
				if (r.s("name_cn").trim().length() == 0 || r.s("telephone").trim().length() == 0) {
					return Reply.fail("请填写完整信息");
				}
				JSONObject o = new JSONObject(true);
				o.put("ID", st.newId());
				o.put("UserID", r.userid());
				o.put("AddTime", st.now());
				String[][] keys = {{"Name_CN", "name_cn"}, {"Name_EN", "name_en"}, {"Gender", "gender"}, {"Birthday", "birthday"},
						{"PassportNo", "passportno"}, {"WxNo", "wxno"}, {"Telephone", "telephone"}, {"EntryDate", "entrydate"},
						{"DepartureDate", "departuredate"}, {"DepartureAirport", "departureairport"}, {"FlightNumber", "flightnumber"},
						{"Terminal", "terminal"}, {"EntryAirport", "entryairport"}, {"CityID", "cityid"}, {"StoreIDs", "storeids"}};
				for (String[] k : keys) {
					o.put(k[0], r.s(k[1]));
				}
				o.put("CityName", city.getString("CityName"));
				o.put("StoreNames", names.toString());
				o.put("VerifyStatus", 0);
				st.table("appointment").add(o);
				return Reply.done("预约提交成功");
			}
		});
		s.on("fandian_appointment_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.page(Store.newest(r.store().where("appointment", "UserID", r.userid())), r);
			}
		});
	}

	static void registerWallet(final Server s) {
		s.on("mywallet_getdata", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("请先登录");
				}
				String now = r.store().now();
				BigDecimal day = ShopApi.money(0);
				BigDecimal month = ShopApi.money(0);
				BigDecimal year = ShopApi.money(0);
				for (JSONObject b : r.store().where("balancerecord", "UserID", r.userid())) {
					if (b.getIntValue("MethodType") == 1) {
						String t = b.getString("AddTime");
						BigDecimal a = b.getBigDecimal("ChangeAmount");
						day = t.startsWith(now.substring(0, 10)) ? day.add(a) : day;
						month = t.startsWith(now.substring(0, 7)) ? month.add(a) : month;
						year = t.startsWith(now.substring(0, 4)) ? year.add(a) : year;
					}
				}
				JSONObject o = new JSONObject(true);
				o.put("Balance", ShopApi.money(u.getString("Balance")));
				o.put("FreezeBalance", ShopApi.money(u.getString("FreezeBalance")));
				o.put("TodayIncome", day);
				o.put("MonthIncome", month);
				o.put("YearIncome", year);
				return Reply.ok(o);
			}
		});
		s.on("mywallet_getbalancerecord", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject b : r.store().where("balancerecord", "UserID", r.userid())) {
					if (b.getString("AddTime").startsWith(r.s("date"))) {
						out.add(0, b);
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("mywallet_withdraw_getlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				return Reply.page(Store.newest(r.store().where("withdraw", "UserID", r.userid())), r);
			}
		});
		s.on("mywallet_withdraw_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("account").trim().length() == 0 || r.s("name").trim().length() == 0) {
					return Reply.fail("请填写支付宝账号和真实姓名");
				}
				BigDecimal amount;
				try {
					amount = ShopApi.money(r.s("amount"));
				} catch (NumberFormatException e) {
					return Reply.fail("请输入正确的金额");
				}
				BigDecimal balance = ShopApi.money(u.getString("Balance"));
				if (amount.signum() <= 0) {
					return Reply.fail("请输入提现金额");
				}
				if (amount.compareTo(balance) > 0) {
					return Reply.fail("可提现余额不足");
				}
				u.put("Balance", balance.subtract(amount).toPlainString());
				u.put("FreezeBalance", ShopApi.money(u.getString("FreezeBalance")).add(amount).toPlainString());
				JSONObject w = new JSONObject(true);
				w.put("ID", Integer.parseInt(st.newId()));
				w.put("UserID", r.userid());
				w.put("OrderNumber", "TX" + st.stamp() + w.getString("ID"));
				w.put("TruthName", r.s("name"));
				w.put("Account", r.s("account"));
				w.put("AddTime", st.now());
				w.put("VerifyTime", "");
				w.put("Amount", amount);
				w.put("VerifyStatus", 1);
				st.table("withdraw").add(w);
				JSONObject b = new JSONObject(true);
				b.put("UserID", r.userid());
				b.put("AddTime", st.now());
				b.put("ChangeTypeName", "提现");
				b.put("FromNickName", u.getString("NickName"));
				b.put("MethodType", 2);
				b.put("ChangeAmount", amount);
				st.table("balancerecord").add(b);
				return Reply.done("提现申请已提交");
			}
		});
		s.on("myshare_getdata", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("请先登录");
				}
				JSONObject o = new JSONObject(true);
				o.put("InviteCode", u.getString("InviteCode"));
				o.put("InviteQRCode", r.server.address() + "/upload/qrcode/invite_" + u.getString("InviteCode") + ".png");
				return Reply.ok(o);
			}
		});
		s.on("verify_invitecode", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("请先登录");
				}
				JSONObject up = r.s("invitecode").trim().length() == 0 ? null : r.store().find("user", "InviteCode", r.s("invitecode").trim());
				if (up == null) {
					return Reply.fail("邀请码不存在");
				}
				if (up == u || u.getString("ID").equals(up.getString("UPLineID"))) {
					return Reply.fail("不能填写该邀请码");
				}
				if (u.getString("UPLineID") != null && u.getString("UPLineID").length() > 0 && !"0".equals(u.getString("UPLineID"))) {
					return Reply.fail("您已填写过邀请码");
				}
				u.put("UPLineID", up.getString("ID"));
				return Reply.done("邀请码填写成功");
			}
		});
		s.on("myrecommend_myteam_getdata", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				BigDecimal one = sales(st, team(st, r.userid(), 1));
				BigDecimal two = sales(st, team(st, r.userid(), 2));
				JSONObject o = new JSONObject(true);
				o.put("AllSaleAmount", one.add(two));
				o.put("OneSaleAmount", one);
				o.put("TwoSaleAmount", two);
				return Reply.ok(o);
			}
		});
		s.on("myrecommend_myteam_getteamlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				List<Object> out = new ArrayList<Object>();
				for (JSONObject u : team(st, r.userid(), "2".equals(r.s("level")) ? 2 : 1)) {
					int g = AccountApi.fresh(st, u).getIntValue("UserGrade");
					JSONObject o = new JSONObject(true);
					o.put("ID", u.getString("ID"));
					o.put("NickName", u.getString("NickName"));
					o.put("Phone", u.getString("Phone"));
					o.put("UserGrade", g);
					o.put("UserGradeName", g >= 1 && g <= 4 ? GRADE_NAMES[g] : GRADE_NAMES[1]);
					out.add(o);
				}
				return Reply.page(out, r);
			}
		});
	}
}
