/*
 * Member center screen offering two purchase choices. Each choice opens CashierActivity with a
 * payType code and closes this screen, while the title icon opens the member intro page.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;

/**
 * 会员中心
 * 
 */
public class MemberCenterActivity extends HdBaseActivity implements View.OnClickListener{
	
	private ImageView iv_buy1,iv_buy2;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_member_center);
		((TextView) findViewById(R.id.title)).setText("会员中心");
		((ImageView) findViewById(R.id.title_right_imgopt)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_right_imgopt)).setImageResource(R.drawable.icon_intro);
	}
	/**
	 * Passes type "3", which MemberActivity maps to the 会员 title and API.info_detail3.
	 */
	public void title_right_imgopt(View view) {
			startActivity(new Intent(mActivity, MemberActivity.class).putExtra("type","3"));
	}
	
	@Override
	public void initViews() {
		iv_buy1 = (ImageView) findViewById(R.id.iv_buy1);
		iv_buy2 = (ImageView) findViewById(R.id.iv_buy2);
		TextView tv_buy=(TextView) findViewById(R.id.tv_buy);
		iv_buy1.setOnClickListener(this);
		iv_buy2.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		
		
	}

	@Override
	public void initData() {
		
		
	}
	@Override
	public void onClick(View v) {
		// iv_buy1 and tv_buy both send payType "3", and iv_buy2 sends "4". finish() removes this
		// screen, so pressing back from the cashier does not return here.
		switch (v.getId()) {
		case R.id.iv_buy1:
			startActivity(new Intent(mActivity,CashierActivity.class).putExtra("payType", "3"));
			finish();
			break;
		case R.id.iv_buy2:
			startActivity(new Intent(mActivity,CashierActivity.class).putExtra("payType", "4"));

			finish();
			break;
		case R.id.tv_buy:
			startActivity(new Intent(mActivity,CashierActivity.class).putExtra("payType", "3"));
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
	

}
