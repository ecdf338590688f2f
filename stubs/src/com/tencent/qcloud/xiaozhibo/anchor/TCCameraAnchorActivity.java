// Stand-in for the xiaozhibo anchor screen: no camera pusher here, so it shows the room, its push address and the music panel.
package com.tencent.qcloud.xiaozhibo.anchor;

import android.os.Bundle;

import cn.melvirio.haidaisi.bean.LiveBo;

import com.tencent.qcloud.xiaozhibo.TCRoomActivity;
import com.tencent.qcloud.xiaozhibo.anchor.music.TCAudioControl;

public class TCCameraAnchorActivity extends TCRoomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveBo push = (LiveBo) getIntent().getSerializableExtra("activity_push");
		addLine("主播：" + nonNull(getIntent().getStringExtra("user_nick")));
		addLine("推流地址：" + (push == null ? "" : nonNull(push.getPushUrl())));
		root.addView(new TCAudioControl(this));
	}
}
