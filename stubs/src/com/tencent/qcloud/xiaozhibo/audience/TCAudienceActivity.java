// Stand-in for the xiaozhibo audience screen: no live player here, so it shows the room and its stream address.
package com.tencent.qcloud.xiaozhibo.audience;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TCAudienceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		addLine(root, getIntent().getStringExtra("room_title"));
		addLine(root, "主播：" + nonNull(getIntent().getStringExtra("pusher_name")));
		addLine(root, "播放地址：" + nonNull(getIntent().getStringExtra("play_url")));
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
