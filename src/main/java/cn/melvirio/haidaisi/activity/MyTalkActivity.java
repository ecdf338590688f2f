/*
 * Shows two tab labels, tv_talk_all and tv_talk_pic, above one list fragment. Each tab tap
 * recolours the labels, moves the underline and asks the fragment to reload with the tab's index.
 * initData creates and attaches the fragment, so a tap before initData has run only changes the
 * tab styling.
 */
package cn.melvirio.haidaisi.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.MyTalkListFragment;

// 我的评价
public class MyTalkActivity extends HdBaseActivity implements View.OnClickListener {

	private TextView tv_talk_all;
	private View line_talk_all;
	private TextView tv_talk_pic;
	private View line_talk_pic;
	private MyTalkListFragment fragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_my_talk);
		((TextView) findViewById(R.id.title)).setText("我的评价");
	}

	@Override
	public void initViews() {
		tv_talk_all = (TextView) findViewById(R.id.tv_talk_all);
		line_talk_all = findViewById(R.id.line_talk_all);
		tv_talk_pic = (TextView) findViewById(R.id.tv_talk_pic);
		line_talk_pic = findViewById(R.id.line_talk_pic);
		tv_talk_all.setOnClickListener(this);
		tv_talk_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean isTalkAll = false;
		boolean isTalkPic = false;
		// Any view other than tv_talk_pic counts as the all tab, so exactly one of the two flags
		// is true after the switch.
		switch (v.getId()) {
		case R.id.tv_talk_pic:
			isTalkPic = true;
			break;
		default:
			isTalkAll = true;
			break;
		}
		tv_talk_all.setTextColor(ContextCompat.getColor(mActivity, isTalkAll ? R.color.theme_color : R.color.color_darker_grays));
		tv_talk_pic.setTextColor(ContextCompat.getColor(mActivity, isTalkPic ? R.color.theme_color : R.color.color_darker_grays));

		line_talk_all.setVisibility(isTalkAll ? View.VISIBLE : View.INVISIBLE);
		line_talk_pic.setVisibility(isTalkPic ? View.VISIBLE : View.INVISIBLE);
		// Before initData has set the fragment, only the styling above takes effect.
		if (fragment != null) {
			// A tap on tv_talk_pic gives refreshByIndex(1), and any other tap gives
			// refreshByIndex(0).
			int type = 0;
			if (isTalkAll) {
				type = 0;
			} else if (isTalkPic) {
				type = 1;
			}
			fragment.refreshByIndex(type);
		}
	}

	@Override
	public void initData() {
		fragment = new MyTalkListFragment();
		// replace swaps out whatever fragment currently sits in fl_fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
