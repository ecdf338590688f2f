// Replacement server: system and personal messages (read flags, deletes, unread count, detail page) and notices.
package haidaisi.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageApi {
	static final String SYSTEM = "sysmessage", PERSONAL = "usermessage", READ = "message_read", INBOX = "message_inbox";

	/** Puts a personal message in a user's inbox (for other areas too). */
	public static JSONObject send(Store st, String userid, String title, String con, String content) {
		JSONObject o = new JSONObject(true);
		o.put("ID", st.newId());
		o.put("UserID", userid);
		o.put("Title", title);
		o.put("MsgCon", con);
		o.put("MsgPic", "");
		o.put("Content", content == null ? con : content);
		o.put("ReadState", "0");
		o.put("AddTime", st.now());
		st.table(PERSONAL).add(o);
		return o;
	}

	/** The seed's personal messages reach each user once, the first time the inbox is looked at. */
	static List<JSONObject> inbox(Store st, String userid) {
		if (AccountApi.user(st, userid) != null && st.find(INBOX, "UserID", userid) == null) {
			JSONObject mark = new JSONObject(true);
			mark.put("UserID", userid);
			st.table(INBOX).add(mark);
			JSONArray welcome = st.seed("messages").getJSONArray("personal");
			for (int i = 0; welcome != null && i < welcome.size(); i++) {
				JSONObject w = welcome.getJSONObject(i);
				JSONObject o = send(st, userid, w.getString("Title"), w.getString("MsgCon"), w.getString("Content"));
				o.put("MsgPic", w.getString("MsgPic") == null ? "" : w.getString("MsgPic"));
			}
		}
		return st.where(PERSONAL, "UserID", userid);
	}

	static boolean read(Store st, String userid, JSONObject sys) {
		for (JSONObject o : st.where(READ, "UserID", userid)) {
			if (sys.getString("ID").equals(o.getString("MsgID"))) {
				return true;
			}
		}
		return false;
	}

	static List<Object> view(List<JSONObject> rows) {
		List<Object> out = new ArrayList<Object>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject o = rows.get(i);
			JSONObject v = new JSONObject(true);
			v.put("ID", o.getString("ID"));
			v.put("Title", o.getString("Title"));
			v.put("MsgCon", o.getString("MsgCon"));
			v.put("MsgPic", o.getString("MsgPic") == null ? "" : o.getString("MsgPic"));
			v.put("AddTime", o.getString("AddTime"));
			out.add(v);
		}
		return out;
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}

	public static void register(final Server s) {
		JSONArray system = s.store.seed("messages").getJSONArray("system");
		for (int i = 0; system != null && i < system.size(); i++) {
			s.store.table(SYSTEM).add((JSONObject) system.getJSONObject(i).clone());
		}
		s.on("messagelist", new Api() {
			@Override
			public Object call(Req r) {
				return Reply.page(view(r.store().table(SYSTEM)), r);
			}
		});
		s.on("messagelist2", new Api() {
			@Override
			public Object call(Req r) {
				return Reply.page(view(inbox(r.store(), r.userid())), r);
			}
		});
		s.on("messagelist2_delete", RowApi.delete(PERSONAL, "消息不存在", false));
		s.on("message_read", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				String userid = r.userid();
				JSONObject own = st.find(PERSONAL, "ID", r.s("msgid"));
				JSONObject sys = st.find(SYSTEM, "ID", r.s("msgid"));
				if (own != null && userid.equals(own.getString("UserID"))) {
					own.put("ReadState", "1");
				} else if (sys != null && AccountApi.user(st, userid) != null) {
					if (!read(st, userid, sys)) {
						JSONObject o = new JSONObject(true);
						o.put("UserID", userid);
						o.put("MsgID", sys.getString("ID"));
						o.put("AddTime", st.now());
						st.table(READ).add(o);
					}
				} else {
					return Reply.fail("消息不存在");
				}
				return Reply.done("已读");
			}
		});
		s.on("message_unread_count", new Api() {
			@Override
			public Object call(Req r) {
				Store st = r.store();
				String userid = r.userid();
				int count = 0;
				if (AccountApi.user(st, userid) != null) {
					for (JSONObject o : st.table(SYSTEM)) {
						count += read(st, userid, o) ? 0 : 1;
					}
					for (JSONObject o : inbox(st, userid)) {
						count += "1".equals(o.getString("ReadState")) ? 0 : 1;
					}
				}
				return Reply.okData("成功", count);
			}
		});
		s.onPage("/wap/msginfo.aspx", new Api() {
			@Override
			public Object call(Req r) {
				JSONObject o = r.store().find(SYSTEM, "ID", r.s("id"));
				if (o == null) {
					o = r.store().find(PERSONAL, "ID", r.s("id"));
				}
				if (o == null) {
					return "<p>消息不存在</p>";
				}
				String content = o.getString("Content") == null ? o.getString("MsgCon") : o.getString("Content");
				String pic = o.getString("MsgPic") == null || o.getString("MsgPic").length() == 0 ? ""
						: "<p><img src=\"" + o.getString("MsgPic") + "\" style=\"max-width:100%\"/></p>";
				return "<h3>" + html(o.getString("Title")) + "</h3><p style=\"color:#999\">" + html(o.getString("AddTime")) + "</p>" + pic
						+ "<p>" + html(content) + "</p>";
			}
		});
		s.on("get_notice_list", new Api() {
			@Override
			public Object call(Req r) {
				List<Object> out = new ArrayList<Object>();
				for (JSONObject o : r.store().table("notice")) {
					int group = o.containsKey("GroupSign") ? o.getIntValue("GroupSign") : 1;
					if (r.s("group").length() > 0 && r.i("group", 1) != group) {
						continue;
					}
					JSONObject v = new JSONObject(true);
					v.put("ID", o.getIntValue("ID"));
					v.put("Title", o.getString("Title"));
					v.put("GroupSign", group);
					v.put("SortNum", o.getIntValue("SortNum"));
					out.add(v);
				}
				return Reply.ok(out);
			}
		});
		s.on("get_notice_info", new Api() {
			@Override
			public Object call(Req r) {
				JSONObject o = r.store().find("notice", "ID", r.s("id"));
				if (o == null) {
					return Reply.fail("公告不存在");
				}
				return Reply.ok(Collections.singletonList("<h3>" + html(o.getString("Title")) + "</h3><p style=\"color:#999\">"
						+ html(o.getString("AddTime")) + "</p><p>" + html(o.getString("Content")) + "</p>"));
			}
		});
	}
}
