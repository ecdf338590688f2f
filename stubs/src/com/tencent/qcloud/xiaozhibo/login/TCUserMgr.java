// Stand-in for the xiaozhibo user manager: reads the signed-in user that the app stored in its preferences.
package com.tencent.qcloud.xiaozhibo.login;

import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;

public class TCUserMgr {

	private static TCUserMgr instance;

	public static synchronized TCUserMgr getInstance() {
		if (instance == null) {
			instance = new TCUserMgr();
		}
		return instance;
	}

	private String read(String key) {
		Object value = SpUtils.getData(MyUtils.getContext(), key, "");
		return value == null ? "" : String.valueOf(value);
	}

	public String getUserId() {
		return read("user_id");
	}

	public String getNickname() {
		return read("user_name");
	}

	public String getAvatar() {
		return read("user_avatar");
	}

	/** The app stores no cover picture of its own. */
	public String getCoverPic() {
		return "";
	}
}
