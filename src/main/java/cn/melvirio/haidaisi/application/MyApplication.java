package cn.melvirio.haidaisi.application;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.net.ResultFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The app's Application. BaseApplication already sets up Volley, Universal Image Loader and mID.
 */
public class MyApplication extends BaseApplication {

	private static MyApplication instance;

	/** Membership grade from the latest user-info reply ("1" = ordinary user). */
	public static String UserGrade = "";

	/** Put before server HTML shown in WebViews: fits the page and its pictures to the screen. */
	public static String add = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
			+ "<style>img{max-width:100% !important;height:auto !important;}body{word-wrap:break-word;}</style></head>";

	/** For NetUtils.request: passes the "data" array of a code-200 reply, null for anything else. */
	public static ResultFilter resultFilter = new ResultFilter() {
		@Override
		public String handle(String response) {
			try {
				JSONObject object = JSON.parseObject(response);
				if (object == null || object.getIntValue("code") != 200) {
					return null;
				}
				JSONArray data = object.getJSONArray("data");
				return data == null ? "[]" : data.toJSONString();
			} catch (Exception e) {
				return null;
			}
		}
	};

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}
}
