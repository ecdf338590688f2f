/*
 * Menu screen for the user's referrals, with seven text links. Five open the team order list and
 * the other two open the team screen and a rules page. Click listeners are attached in initData,
 * which relies on initViews having found the views first.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;

public class MyRecommendActivity extends HdBaseActivity implements View.OnClickListener {
	private TextView tv_user_order,tv_user_order1,tv_user_order2,tv_user_order3,tv_user_order4;
	private TextView tv_my_team,tv_recommend_rule;

	@Override
	public void onCreateThisActivity() {
		// The title is set right after setContentView because the title view exists only once the
		// layout is inflated.
		setContentView(R.layout.activity_my_recommend);
		((TextView) findViewById(R.id.title)).setText("我的推荐");
	}

	@Override
	public void initViews() {
		tv_user_order = (TextView) findViewById(R.id.tv_user_order);
		tv_user_order1 = (TextView) findViewById(R.id.tv_user_order1);
		tv_user_order2 = (TextView) findViewById(R.id.tv_user_order2);
		tv_user_order3 = (TextView) findViewById(R.id.tv_user_order3);
		tv_user_order4 = (TextView) findViewById(R.id.tv_user_order4);
		tv_my_team = (TextView) findViewById(R.id.tv_my_team);
		tv_recommend_rule = (TextView) findViewById(R.id.tv_recommend_rule);
	}

	@Override
	public void initData() {
		tv_user_order.setOnClickListener(this);
		tv_user_order1.setOnClickListener(this);
		tv_user_order2.setOnClickListener(this);
		tv_user_order3.setOnClickListener(this);
		tv_user_order4.setOnClickListener(this);
		tv_my_team.setOnClickListener(this);
		tv_recommend_rule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_order:
			// Every order link sets isTeam to true. This first one sends no index extra, while the
			// next four send 1 to 4.
			startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("isTeam", true));
			break;
		case R.id.tv_user_order1:
			startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("isTeam", true).putExtra("index", 1));
			break;
		case R.id.tv_user_order2:
			startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("isTeam", true).putExtra("index", 2));
			break;
		case R.id.tv_user_order3:
			startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("isTeam", true).putExtra("index", 3));
			break;
		case R.id.tv_user_order4:
			startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("isTeam", true).putExtra("index", 4));
			break;
		case R.id.tv_my_team:
			startActivity(new Intent(mActivity, MyTeamActivity.class));
			break;
		case R.id.tv_recommend_rule:
			// The rules page is opened with group 11.
			startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group", 11));
			break;
		}
	}
}
