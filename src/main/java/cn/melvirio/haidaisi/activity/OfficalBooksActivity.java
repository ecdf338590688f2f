/*
 * Sets the title to "小账本" and, in initData, places a new ThirdFragment into R.id.fl_fragment,
 * which supplies the screen's content.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.ThirdFragment;

/**
 * 小账本: hosts ThirdFragment.
 */
public class OfficalBooksActivity extends HdBaseActivity {

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_withdrawal_record);
		((TextView) findViewById(R.id.title)).setText("小账本");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// commit is asynchronous, so the fragment's views exist only after the transaction runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, new ThirdFragment()).commit();
	}
}
