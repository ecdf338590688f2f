/*
 * Offers two team-level choices in a 96 by 96 dp popup and reports the pick through the
 * OnCallbackListener passed to the superclass constructor. Level one is reported as 1 and level
 * two as 2, each with the tapped view. Every tap closes the popup, even when no listener is set.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class TeamLevelPop extends BasePopWin {
	/** 要显示的控件 **/
	private TextView tv_team_level1, tv_team_level2;

	public TeamLevelPop(Context ctx, OnCallbackListener onCallbackListener) {
		super(ctx, onCallbackListener);
	}

	@Override
	public PopupWindow initPop(Context ctx) {
		View popView = View.inflate(ctx, R.layout.pop_team_level, null);
		tv_team_level1 = (TextView) popView.findViewById(R.id.tv_team_level1);
		tv_team_level2 = (TextView) popView.findViewById(R.id.tv_team_level2);
		tv_team_level1.setOnClickListener(this);
		tv_team_level2.setOnClickListener(this);
		// Both dimensions are converted from 96 dp to pixels before the superclass builds the
		// window.
		return initPop(popView, AtyUtils.dip2px(ctx, 96),
				AtyUtils.dip2px(ctx, 96));
	}

	@Override
	public void onClick(View v) {
		if (this.onCallbackListener != null) {
			switch (v.getId()) {
			case R.id.tv_team_level1:
				onCallbackListener.onCallback(1, v);
				break;
			case R.id.tv_team_level2:
				onCallbackListener.onCallback(2, v);
				break;
			default:
				break;
			}
		}
		dismissPop();
	}
}
