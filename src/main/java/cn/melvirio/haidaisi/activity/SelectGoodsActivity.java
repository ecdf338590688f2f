/*
 * Hosts a SelectGoodsFragment under the goods-library title. The activity sets only its layout and
 * title, and initData places the fragment into the rl_fragment container, replacing whatever is
 * already there.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.SelectGoodsFragment;

public class SelectGoodsActivity extends HdBaseActivity {


	private SelectGoodsFragment fragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_video_teaching);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商品库");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		fragment = new SelectGoodsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment, fragment).commit();
	}
}
