// Stand-in for the xiaozhibo audio control panel: no audio mixer here, only the view the music panel refers to.
package com.tencent.qcloud.xiaozhibo.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TCAudioControl extends LinearLayout {

	public TCAudioControl(Context context) {
		super(context);
	}

	public TCAudioControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
