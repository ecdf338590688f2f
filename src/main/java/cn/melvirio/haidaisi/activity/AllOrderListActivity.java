/*
 * Sets the order list title from the "type" extra and hosts an AllOrderListFragment filtered by
 * customer id and type.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.AllOrderListFragment;

public class AllOrderListActivity extends BaseActivity {
	public AllOrderListFragment fragment;
	private String customerID;
	private int type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_all_order_list);
		customerID = getIntent().getStringExtra("customerID");
		// type 0 shows the all-orders title and 1 the unfinished title; anything else, including
		// the default 101, shows the completed title.
		type = getIntent().getIntExtra("type", 101);
		if (type == 0) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("所有订单");
		} else if (type == 1) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("未完成订单");
		} else {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("已完成订单");
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// customerID is null when the intent lacks it, and it is passed on unchanged.
		fragment = new AllOrderListFragment(customerID, type);
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}
}
