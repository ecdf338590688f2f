// Replacement server: live rooms (/daigouService.asmx/live_*), follows kept per user.
package haidaisi.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveApi {

	static boolean follows(Store st, String userid, String roomid) {
		for (JSONObject f : st.where("livefollow", "UserID", userid)) {
			if (roomid.equals(f.getString("RoomID"))) {
				return true;
			}
		}
		return false;
	}

	static JSONObject view(Store st, JSONObject room, String userid) {
		JSONObject c = (JSONObject) room.clone();
		c.remove("PushUrl");
		c.put("isFollow", userid.length() > 0 && follows(st, userid, room.getString("ID")));
		return c;
	}

	public static void register(final Server s) {
		s.on("live_getroomlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject room : r.store().table("liveroom")) {
					if ("2".equals(room.getString("RoomStatus"))) {
						out.add(view(r.store(), room, r.userid()));
					}
				}
				for (JSONObject room : r.store().table("liveroom")) {
					if (!"2".equals(room.getString("RoomStatus"))) {
						out.add(view(r.store(), room, r.userid()));
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("live_getroominfo", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				JSONObject room = r.store().find("liveroom", "ID", r.s("roomid"));
				return room == null ? Reply.fail("直播间不存在") : Reply.ok(view(r.store(), room, r.userid()));
			}
		});
		s.on("live_myfollowroomlist", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject f : r.store().where("livefollow", "UserID", r.userid())) {
					JSONObject room = r.store().find("liveroom", "ID", f.getString("RoomID"));
					if (room != null) {
						out.add(view(r.store(), room, r.userid()));
					}
				}
				return Reply.page(out, r);
			}
		});
		s.on("live_follow", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				if (r.user() == null) {
					return Reply.fail("请先登录");
				}
				if (st.find("liveroom", "ID", r.s("roomid")) == null) {
					return Reply.fail("直播间不存在");
				}
				for (JSONObject f : st.where("livefollow", "UserID", r.userid())) {
					if (r.s("roomid").equals(f.getString("RoomID"))) {
						st.table("livefollow").remove(f);
						return Reply.done("已取消关注");
					}
				}
				JSONObject f = new JSONObject(true);
				f.put("UserID", r.userid());
				f.put("RoomID", r.s("roomid"));
				f.put("AddTime", st.now());
				st.table("livefollow").add(f);
				return Reply.done("关注成功");
			}
		});
		s.on("live_end", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				for (JSONObject room : r.store().where("liveroom", "UserID", r.userid())) {
					room.put("RoomStatus", "1");
				}
				return Reply.done("直播已结束");
			}
		});
		s.on("live_begin", new Api() {
			@Override
			public Object call(Req r) throws Exception {
				Store st = r.store();
				JSONObject u = r.user();
				if (u == null) {
					return Reply.fail("请先登录");
				}
				if (r.s("title").trim().length() == 0) {
					return Reply.fail("请输入直播标题");
				}
				JSONObject room = st.find("liveroom", "UserID", r.userid());
				if (room == null) {
					room = new JSONObject(true);
					String id = st.newId();
					room.put("ID", id);
					room.put("UserID", r.userid());
					room.put("IsOfficial", false);
					room.put("RoomCode", id);
					room.put("ChatRoomID", "chat" + id);
					room.put("ChatRoomCount", "0");
					room.put("CoverImage", "");
					st.table("liveroom").add(room);
				}
				String code = room.getString("RoomCode");
				room.put("NickName", u.getString("NickName"));
				room.put("Avatar", u.getString("Avatar"));
				room.put("Title", r.s("title"));
				if (r.s("cover_image").length() > 0) {
					room.put("CoverImage", st.saveImage(r.s("cover_image")));
				}
				room.put("RoomStatus", "2");
				room.put("PushUrl", s.address() + "/live/push/" + code);
				room.put("PlayUrl", s.address() + "/live/play/" + code + ".flv");
				JSONObject bo = new JSONObject(true);
				bo.put("PushUrl", room.getString("PushUrl"));
				bo.put("RoomID", room.getString("ID"));
				bo.put("NickName", room.getString("NickName"));
				bo.put("Avatar", room.getString("Avatar"));
				bo.put("IsOfficial", room.getBooleanValue("IsOfficial"));
				return Reply.okMsg("开播成功", Reply.one(bo));
			}
		});
	}
}
