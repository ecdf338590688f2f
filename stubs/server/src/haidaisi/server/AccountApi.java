// Replacement server: users, verify codes, profile, downloads/demand quotas, member orders, feedback.
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AccountApi {
	static final String[] USER_FIELDS = {"ID", "Phone", "Pwd", "Score", "Balance", "Avatar", "NickName", "Birthday", "Sex", "RegionName",
			"IsLock", "AddTime", "FreezeBalance", "DeviceNumber", "PayPwd", "Longitude", "InviteCode", "ZoneCode", "IMUserName", "IMUserPwd",
			"UserGrade", "OpenID1", "OpenID2", "OpenID3", "QRCode", "UserGradeDateLine"};
	private static final Random RANDOM = new Random();

	public static JSONObject user(Store st, String id) {
		return id == null || id.length() == 0 ? null : st.find("user", "ID", id);
	}

	static JSONObject newUser(Store st) {
		JSONObject u = new JSONObject(true);
		for (String f : USER_FIELDS) {
			u.put(f, "");
		}
		String id = st.newId();
		u.put("ID", id);
		u.put("Score", "0");
		u.put("Balance", "0.00");
		u.put("FreezeBalance", "0.00");
		u.put("Sex", "0");
		u.put("IsLock", "0");
		u.put("UserGrade", "1");
		u.put("AddTime", st.now());
		u.put("InviteCode", "HD" + id);
		u.put("IMUserName", "hd" + id);
		u.put("IMUserPwd", st.newGuid().substring(0, 12));
		u.put("UPLineID", 0);
		st.table("user").add(u);
		return u;
	}

	/** Member grade lapses when its date line has passed. */
	static JSONObject fresh(Store st, JSONObject u) {
		if (!"1".equals(u.getString("UserGrade")) && lapsed(u.getString("UserGradeDateLine"))) {
			u.put("UserGrade", "1");
		}
		return u;
	}

	/** A date line that has passed (or cannot be read); an empty one never lapses. */
	static boolean lapsed(String line) {
		if (line == null || line.length() == 0) {
			return false;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(line).before(new Date());
		} catch (ParseException e) {
			return true;
		}
	}

	static JSONObject quota(Store st, String userid) {
		JSONObject q = st.find("quota", "UserID", userid);
		if (q == null) {
			q = new JSONObject(true);
			q.put("UserID", userid);
			q.put("Download1", 0);
			q.put("Download2", 0);
			q.put("Feedback1", 0);
			q.put("Feedback2", 0);
			st.table("quota").add(q);
		}
		return q;
	}

	static void log(Store st, String table, Req r, String... keys) {
		JSONObject o = new JSONObject(true);
		o.put("ID", st.newId());
		o.put("UserID", r.userid());
		for (String k : keys) {
			o.put(k, r.s(k));
		}
		o.put("AddTime", st.now());
		st.table(table).add(o);
	}

	static JSONObject byPhone(Store st, String phone) {
		return phone.length() == 0 ? null : st.find("user", "Phone", phone);
	}

	static JSONObject loginReply(Store st, JSONObject u, Req r) {
		if ("1".equals(u.getString("IsLock"))) {
			return Reply.fail("账号已被冻结");
		}
		if (r.p.containsKey("devicenumber")) {
			u.put("DeviceNumber", r.s("devicenumber"));
		}
		return Reply.okMsg("登录成功", Reply.one(fresh(st, u)));
	}

	/** Profile field update shared by the update* endpoints. */
	static Api update(final String param, final String field, final String done) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("用户不存在");
				}
				String v = r.s(param);
				if (v.trim().length() == 0) {
					return Reply.fail("内容不能为空");
				}
				if (param.equals("poststr")) {
					v = r.store().saveImage(v);
				}
				u.put(field, v);
				return Reply.done(done);
			}
		};
	}

	static Api login(final String openField) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				String openid = r.s("openid");
				if (openid.length() == 0) {
					return Reply.fail("授权失败");
				}
				Store st = r.store();
				JSONObject u = st.find("user", openField, openid);
				if (u == null) {
					u = newUser(st);
					u.put(openField, openid);
					u.put("NickName", r.s("nickname"));
					u.put("Avatar", r.s("avatar"));
					u.put("Sex", r.s("sex").length() > 0 ? r.s("sex") : "0");
				}
				return loginReply(st, u, r);
			}
		};
	}

	public static void register(final Server s) {
		s.on("phonemsg", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				String phone = r.s("phone");
				if (!phone.matches("\\d{5,15}")) {
					return Reply.fail("请输入正确的手机号");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				JSONObject o = new JSONObject(true);
				o.put("Phone", phone);
				o.put("ZoneCode", r.s("zonecode"));
				o.put("Type", r.s("type"));
				o.put("Code", code);
				o.put("AddTime", r.store().now());
				r.store().table("verifycode").add(o);
				return Reply.okData("验证码已发送", code);
			}
		});
		s.on("reg", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				String phone = r.s("phone");
				if (phone.length() == 0 || r.s("pwd").length() == 0) {
					return Reply.fail("手机号和密码不能为空");
				}
				if (byPhone(st, phone) != null) {
					return Reply.fail("该手机号已注册");
				}
				JSONObject u = newUser(st);
				u.put("Phone", phone);
				u.put("Pwd", r.s("pwd"));
				u.put("ZoneCode", r.s("zonecode"));
				u.put("DeviceNumber", r.s("devicenumber"));
				u.put("NickName", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + phone);
				return Reply.done("注册成功");
			}
		});
		s.on("login", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = byPhone(r.store(), r.s("phone"));
				if (u == null) {
					return Reply.fail("该手机号未注册");
				}
				String zone = r.s("zonecode");
				if (zone.length() > 0 && u.getString("ZoneCode").length() > 0 && !zone.equals(u.getString("ZoneCode"))) {
					return Reply.fail("该手机号未注册");
				}
				if (!u.getString("Pwd").equals(r.s("pwd"))) {
					return Reply.fail("密码错误");
				}
				return loginReply(r.store(), u, r);
			}
		});
		s.on("login2", login("OpenID1"));
		s.on("login3", login("OpenID2"));
		s.on("login4", login("OpenID3"));
		s.on("bind_openid", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				String type = r.s("type");
				String field = "2".equals(type) ? "OpenID1" : "3".equals(type) ? "OpenID2" : "4".equals(type) ? "OpenID3" : null;
				if (u == null || field == null || r.s("openid").length() == 0) {
					return Reply.fail("绑定失败");
				}
				u.put(field, r.s("openid"));
				return Reply.done("绑定成功");
			}
		});
		s.on("findpwd", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = byPhone(r.store(), r.s("phone"));
				if (u == null) {
					return Reply.fail("该手机号未注册");
				}
				if (r.s("pwd").length() == 0) {
					return Reply.fail("密码不能为空");
				}
				u.put("Pwd", r.s("pwd"));
				return Reply.done("密码重置成功");
			}
		});
		s.on("updatepwd", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("用户不存在");
				}
				if (!u.getString("Pwd").equals(r.s("oldpwd"))) {
					return Reply.fail("原密码错误");
				}
				if (r.s("newpwd").length() == 0) {
					return Reply.fail("新密码不能为空");
				}
				u.put("Pwd", r.s("newpwd"));
				return Reply.done("密码修改成功");
			}
		});
		s.on("updatephone", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("用户不存在");
				}
				String phone = r.s("phone");
				if (phone.length() == 0) {
					return Reply.fail("手机号不能为空");
				}
				JSONObject other = byPhone(r.store(), phone);
				if (other != null && other != u) {
					return Reply.fail("该手机号已被其他账号使用");
				}
				u.put("Phone", phone);
				if (r.p.containsKey("zonecode")) {
					u.put("ZoneCode", r.s("zonecode"));
				}
				return Reply.done("手机号绑定成功");
			}
		});
		s.on("updatenickname", update("nickname", "NickName", "昵称修改成功"));
		s.on("updatebirthday", update("birthday", "Birthday", "生日修改成功"));
		s.on("updatesex", update("sex", "Sex", "性别修改成功"));
		s.on("updateavatar", update("poststr", "Avatar", "头像修改成功"));
		s.on("updateregionname", update("regionname", "RegionName", "地区修改成功"));
		s.on("updateqrcode", update("poststr", "QRCode", "上传成功"));
		s.on("getuserinfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("用户不存在");
				}
				return Reply.ok(fresh(r.store(), u));
			}
		});
		s.on("openapplogger_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				log(r.store(), "openapplogger", r, "ostype");
				return Reply.done("成功");
			}
		});
		registerQuotas(s);
		registerFeedback(s);
	}

	/** Quota field of the request's type: PREFIX2 for type 2, else PREFIX1. */
	static String quotaKey(String prefix, Req r) {
		return prefix + ("2".equals(r.s("type")) ? "2" : "1");
	}

	static Api quotaCount(final String prefix) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				return Reply.okData("成功", quota(r.store(), r.userid()).getIntValue(quotaKey(prefix, r)));
			}
		};
	}

	/** Uses one of the quota and logs the use with the given request keys. */
	static Api quotaUse(final String prefix, final String none, final String table, final String... keys) {
		return new Api() {
			@Override
			public Object call(Req r) throws Exception {
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject q = quota(r.store(), r.userid());
				String key = quotaKey(prefix, r);
				if (q.getIntValue(key) < 1) {
					return Reply.fail(none);
				}
				q.put(key, q.getIntValue(key) - 1);
				log(r.store(), table, r, keys);
				return Reply.done("成功");
			}
		};
	}

	static void registerQuotas(final Server s) {
		s.on("downloadlogger_count", quotaCount("Download"));
		s.on("downloadlogger_add", quotaUse("Download", "下载次数不足", "downloadlogger", "type", "objid"));
		s.on("feedback_count", quotaCount("Feedback"));
		s.on("payorder_add3", quotaUse("Feedback", "定制次数不足", "feedbacklogger", "type"));
		s.on("payorder_add", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				JSONObject pkg = r.store().find("vippackage", "Type", r.s("type"));
				if (pkg == null) {
					return Reply.fail("套餐不存在");
				}
				JSONObject extra = new JSONObject();
				extra.put("PackageType", pkg.getString("Type"));
				return Reply.ok(r.store().newPayment("vip", r.userid(), pkg.getString("Amount"), extra));
			}
		});
		s.onPaid("vip", new Paid() {
			@Override
			public void paid(Store st, JSONObject payment) throws Exception {
				JSONObject pkg = st.find("vippackage", "Type", payment.getString("PackageType"));
				JSONObject u = user(st, payment.getString("UserID"));
				if (pkg == null || u == null) {
					return;
				}
				fresh(st, u);
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar c = Calendar.getInstance();
				if (!"1".equals(u.getString("UserGrade")) && u.getString("UserGradeDateLine").length() > 0) {
					c.setTime(f.parse(u.getString("UserGradeDateLine")));
				}
				c.add(Calendar.DAY_OF_MONTH, pkg.getIntValue("Days"));
				u.put("UserGradeDateLine", f.format(c.getTime()));
				if ("1".equals(u.getString("UserGrade")) || pkg.getIntValue("Grade") > u.getIntValue("UserGrade")) {
					u.put("UserGrade", pkg.getString("Grade"));
				}
				JSONObject q = quota(st, u.getString("ID"));
				for (String k : new String[] {"Download1", "Download2", "Feedback1", "Feedback2"}) {
					q.put(k, q.getIntValue(k) + pkg.getIntValue(k));
				}
			}
		});
	}

	static void registerFeedback(final Server s) {
		s.on("feedbackadd", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.s("textcon").trim().length() == 0 && r.s("piccon").trim().length() == 0) {
					return Reply.fail("请输入内容");
				}
				JSONObject o = new JSONObject(true);
				o.put("ID", st.newId());
				o.put("UserID", r.userid());
				o.put("GroupSign", r.s("type"));
				o.put("TextCon", r.s("textcon"));
				o.put("PicList", st.saveImages(r.s("piccon")));
				o.put("GoodsID", r.s("goodsid"));
				o.put("CategoryName1", r.s("categoryname1"));
				o.put("CategoryName2", r.s("categoryname2"));
				o.put("Phone2", r.s("phone"));
				o.put("WeChat", r.s("wechat"));
				o.put("QQ", r.s("qq"));
				o.put("ReplyCon", "");
				o.put("ReplyTime", "");
				o.put("VState", "0");
				o.put("AddTime", st.now());
				st.table("feedback").add(0, o);
				return Reply.done("提交成功");
			}
		});
		s.on("feedback_list", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject o : r.store().where("feedback", "UserID", r.userid())) {
					if (r.s("type").length() == 0 || r.s("type").equals(o.getString("GroupSign"))) {
						out.add(o);
					}
				}
				return Reply.page(out, r);
			}
		});
	}
}
