/*
 * Hosts the full brand list: sets the title to "全部品牌" and places a BrandFragment built with 1 into
 * the fl_fragment container, while initViews does nothing.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.BrandFragment;

public class BrandListActivity extends BaseActivity{

	private BrandFragment brandFragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_brand_list);
		((TextView) findViewById(R.id.title)).setText("全部品牌");
	}

	@Override
	public void initData() {
		brandFragment = new BrandFragment(1);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment, brandFragment).commit();
	}

	@Override
	public void initViews() {
	}

}
