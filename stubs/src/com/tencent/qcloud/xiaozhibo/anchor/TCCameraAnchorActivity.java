// Stand-in for the xiaozhibo anchor screen: no camera pusher here, so it shows the room, its push address and the music panel.
package com.tencent.qcloud.xiaozhibo.anchor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.bean.LiveBo;

import com.tencent.qcloud.xiaozhibo.anchor.music.TCAudioControl;

public class TCCameraAnchorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveBo push = (LiveBo) getIntent().getSerializableExtra("activity_push");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		addLine(root, getIntent().getStringExtra("room_title"));
		addLine(root, "主播：" + nonNull(getIntent().getStringExtra("user_nick")));
		addLine(root, "推流地址：" + (push == null ? "" : nonNull(push.getPushUrl())));
		root.addView(new TCAudioControl(this));
		setContentView(root);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private void addLine(LinearLayout root, String text) {
		TextView tv = new TextView(this);
		tv.setText(nonNull(text));
		root.addView(tv);
	}
}
