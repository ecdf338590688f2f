/*
 * Starts a production-date lookup by letting the user choose a brand. Tapping tv_brand opens
 * SerchDayBrandActivity with request code 1523. onActivityResult then shows the returned
 * "brandName" and keeps "brandid" in brandid.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;

public class SerchDayActivity extends HdBaseActivity {
	private TextView tv_title;
	private TextView tv_brand;
	private String brandid;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_serchdayactivity);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
	}

	@Override
	public void initData() {
		tv_title.setText("生产日期查询");
		
		tv_brand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivityForResult(new Intent(mActivity, SerchDayBrandActivity.class), 1523);
				
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, cancelled results or a null intent leave the brand unchanged; super
		// is still called for every result.
		if (requestCode == 1523 && resultCode == RESULT_OK
				&& data != null) {
			String brandName = data.getStringExtra("brandName");
			brandid = data.getStringExtra("brandid");
			tv_brand.setText(brandName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
