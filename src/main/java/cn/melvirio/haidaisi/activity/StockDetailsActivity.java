/*
 * Opens the stock details screen by placing a StockDetailsFragment, built with the id passed in
 * the intent, into the rl_fragment container.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.StockDetailsFragment;

/**
 * 库存详情
 */
public class StockDetailsActivity extends HdBaseActivity{
	private StockDetailsFragment fragment;
	private String id;

	@Override
	public void onCreateThisActivity() {
		id=getIntent().getStringExtra("id");
		setContentView(R.layout.activity_video_teaching);
		((TextView)findViewById(R.id.title)).setText("库存情况");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// Uses the id read in onCreateThisActivity. replace discards any fragment already in the
		// container.
		fragment = new StockDetailsFragment(id);
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();

	}


}
