/*
 * Hosts the withdrawal-record list: the screen sets its layout and title, then initData puts a new
 * WithdrawalRecordListFragment into the fl_fragment container. replace removes any fragment
 * already in that container before adding this one.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.WithdrawalRecordListFragment;

/**
 * 提现记录
 */
public class WithdrawalRecordActivity extends HdBaseActivity  {

	private WithdrawalRecordListFragment fragment;
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_withdrawal_record);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("提现记录");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		fragment = new WithdrawalRecordListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
