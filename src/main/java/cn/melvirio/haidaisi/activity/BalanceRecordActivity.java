/*
 * Shows income records for a chosen month: a label opens a month picker, and each pick refreshes
 * the BalanceRecordListFragment. choose_date starts as today in yyyy-MM-dd form and is passed to
 * the fragment in initData, so initData relies on initViews having set it.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.dialog.DatePickerDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.fragment.BalanceRecordListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceRecordActivity extends HdBaseActivity {

	private TextView tv_choose_date;
	private String choose_date;
	private DatePickerDialog dialogDate;
	private BalanceRecordListFragment fragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_balance_record);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收益明细");
	}

	@Override
	public void initViews() {
		choose_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		tv_choose_date = (TextView) findViewById(R.id.tv_choose_date);
		// Cuts at the last '-', dropping the day so the label shows only the year and month.
		tv_choose_date.setText(choose_date.substring(0, choose_date.lastIndexOf("-")));
		tv_choose_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused after that; its day column is
				// hidden, and its range covers 50 years back to now.
				if (dialogDate == null) {
					dialogDate = new DatePickerDialog(mActivity, new OnCallbackListener() {

						@Override
						public void onCallback(int position, Object... data) {
							// data[0] is taken as a full date string, and the label again drops
							// its day part.
							choose_date = (String) data[0];
							tv_choose_date.setText(choose_date.substring(0, choose_date.lastIndexOf("-")));
							// fragment is created in initData, so the picker depends on initData
							// having run.
							fragment.refreshByDate(choose_date);
						}
					}, 1);
					dialogDate.mDpvDay.setVisibility(View.GONE);
					// The long literal keeps the product long: 365 days is 31,536,000,000 ms,
					// which would overflow an int.
					long year = 365 * 24 * 60 * 60 * 1000l;
					long now = System.currentTimeMillis();
					dialogDate.initData(now - 50 * year, now);
				}
				if (TextUtils.isEmpty(choose_date)) {
					dialogDate.showDatePickerDialog("请选择日期", System.currentTimeMillis());
				} else {
					dialogDate.showDatePickerDialog("请选择日期", choose_date);
				}
			}
		});
	}

	@Override
	public void initData() {
		fragment = new BalanceRecordListFragment(choose_date);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
