/*
 * Shows the intent's "title" in the title bar and hosts a GoodsTalkListFragment, built with the
 * "goodsId" extra, in the fl_fragment container of the activity_brand_list layout.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.GoodsTalkListFragment;

public class GoodsTalkListActivity extends BaseActivity {
	private String goodsId;
	private GoodsTalkListFragment fragment;

	@Override
	public void onCreateThisActivity() {
		goodsId = getIntent().getStringExtra("goodsId");
		String title = getIntent().getStringExtra("title");
		setContentView(R.layout.activity_brand_list);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		fragment = new GoodsTalkListFragment(goodsId);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
