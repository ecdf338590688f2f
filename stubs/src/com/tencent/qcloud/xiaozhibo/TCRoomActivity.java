// Stand-in base of the xiaozhibo room screens: a padded column of text lines, the room title first.
package com.tencent.qcloud.xiaozhibo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TCRoomActivity extends Activity {

	protected LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		addLine(getIntent().getStringExtra("room_title"));
		setContentView(root);
	}

	protected static String nonNull(String s) {
		return s == null ? "" : s;
	}

	protected TextView addLine(String text) {
		TextView tv = new TextView(this);
		tv.setText(nonNull(text));
		root.addView(tv);
		return tv;
	}
}
