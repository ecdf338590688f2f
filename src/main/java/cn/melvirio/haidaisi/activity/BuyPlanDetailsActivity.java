/*
 * Hosts a BuyPlanDetailsFragment for the goods name given in the "GoodsName" extra and passes
 * activity results on to it. Images from the base class reach getImageBitmap and are sent to the
 * fragment with a Base64 copy. A "price" extra returned with request code 14 goes to
 * setBuyGoodsPrice.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.fragment.BuyPlanDetailsFragment;

public class BuyPlanDetailsActivity extends HdImageActivity {

	private String GoodsName;
	private BuyPlanDetailsFragment fragment;

	@Override
	public void onCreateThisActivity() {
		// Read before the layout is set; it is null if the extra is missing and is passed on to
		// the fragment unchanged.
		GoodsName = getIntent().getStringExtra("GoodsName");
		setContentView(R.layout.activity_video_teaching);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("采购计划详情");
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// The fragment field is assigned only here, so the callbacks below check it for null and
		// drop any result that arrives before this runs.
		fragment = new BuyPlanDetailsFragment(GoodsName);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_fragment, fragment).commit();
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
	}

	@Override
	public void getImageBitmap(Uri uri, String imgName, Bitmap bitmap) {
		if (fragment != null) {
			fragment.getImageBitmap(imgName, bitmap, bitmapToBase64(bitmap));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null because the price is read from its extras.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 14:
					String price = data.getStringExtra("price");
					if (fragment != null) {
						fragment.setBuyGoodsPrice(price);
					}
					break;
				default:
					break;
			}
		}
	}

}
