// Stand-in for the xiaozhibo audience screen: no live player here, so it shows the room, its stream address and the follow toggle (live_follow).
package com.tencent.qcloud.xiaozhibo.audience;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.tencent.qcloud.xiaozhibo.TCRoomActivity;

import java.util.Map;

public class TCAudienceActivity extends TCRoomActivity {

	private boolean isFollow;
	private TextView tvFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLine("主播：" + nonNull(getIntent().getStringExtra("pusher_name")));
		addLine("播放地址：" + nonNull(getIntent().getStringExtra("play_url")));
		isFollow = getIntent().getBooleanExtra("isfollow", false);
		tvFollow = addLine("");
		showFollow();
		tvFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow();
			}
		});
	}

	private void follow() {
		Map<String, String> map = API.getTokenMap(MyApplication.mID);
		map.put("userid", nonNull(MyApplication.mID));
		map.put("roomid", nonNull(getIntent().getStringExtra("group_id")));
		ZmNetUtils.request(new ZmStringRequest(API.live_follow, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JSONObject object = JSON.parseObject(s);
				if ("200".equals(object.getString("code"))) {
					isFollow = !isFollow;
					showFollow();
				}
				ToastUtils.showToast(TCAudienceActivity.this, object.getString("message"));
			}
		}));
	}

	private void showFollow() {
		tvFollow.setText(isFollow ? "已关注" : "关注");
	}
}
