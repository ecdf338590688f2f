/*
 * Lets the user review one goods item from an order. The item arrives as the serialized "goods"
 * extra, and its cover, name, spec, price and count are shown above a text box and a photo picker
 * grid. Photos picked in another screen come back through onActivityResult under request code 10.
 * On submit, the picked photos are turned into one comma-joined base64 string and posted with the
 * text to the evaluate endpoint. A "200" reply marks the order list for refresh and closes the
 * screen with RESULT_OK.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.ShoppingCartGoodsList;
import cn.melvirio.haidaisi.fragment.UserOrderListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddGoodsTalkActivity extends HdBaseActivity {

	private ShoppingCartGoodsList goods;
	private LinearLayout ll_order_goods;
	private ImageView iv_goods_cover;
	private TextView tv_goods_name;
	private TextView tv_goods_spec;
	private TextView tv_goods_price;
	private TextView tv_goods_count;
	private View line_bottom;
	private EditText et_content;
	private PhotoPickerGridView mPhotoPickerGridView;
	private TextView tv_add_goods_talk;

	@Override
	public void onCreateThisActivity() {
		// initViews and the submit path both read fields of goods without a null check, so the
		// caller must supply the "goods" extra.
		goods = (ShoppingCartGoodsList) getIntent().getSerializableExtra("goods");
		setContentView(R.layout.activity_add_goods_talk);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("评价");
	}

	@Override
	public void initViews() {
		ll_order_goods = (LinearLayout) findViewById(R.id.ll_order_goods);
		ll_order_goods.setBackgroundResource(R.drawable.shape_solid_white_10dp);
		iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		line_bottom = findViewById(R.id.line_bottom);
		line_bottom.setVisibility(View.GONE);
		et_content = (EditText) findViewById(R.id.et_content);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		tv_add_goods_talk = (TextView) findViewById(R.id.tv_add_goods_talk);
		
		// The goods picture path is joined onto API.IP to form the URL, and the logo is shown if
		// loading fails.
		Glide.with(mActivity).load(API.IP + goods.GoodsPic).error(R.drawable.logo).into(iv_goods_cover);
		tv_goods_name.setText(goods.GoodsName);
		tv_goods_spec.setText(goods.PropertiesName);
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(goods.GoodsPrice));
		tv_goods_count.setText("x" + goods.Nums);
		tv_goods_count.setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	public void initData() {
		// Picker settings: the grid does not upload images itself, and photo picks are tagged with
		// request code 10, which onActivityResult checks for.
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			private static final long serialVersionUID = 1L;
			@Override
			public void onClickAddPic() {}
			@Override
			public boolean isUploadSelf() {
				return false;
			}
			@Override
			public int getRequestCode() {
				return 10;
			}
			@Override
			public void deletePic() {}
			@Override
			public void loadImage(String path, ImageView iv) {
				Glide.with(mActivity).load(path).into(iv);
			}
			@Override
			public int getLayoutId() {
				return 0;
			}
		});
		tv_add_goods_talk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGoodsTalk();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results with no data are ignored, so an aborted pick leaves the
		// grid unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 10) {
				ArrayList<String> photos = data.getStringArrayListExtra("select_result");
				mPhotoPickerGridView.addPhotos(photos);
			}
		}
	}

	private void addGoodsTalk() {
		ShowDialog("正在评价商品...");
		// The dialog shown above is dismissed on every exit from this callback: the empty-input
		// return, the server response and the network error.
		mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
			@Override
			public void getBase64Photos(String base64Photos) {
				String contents = AtyUtils.getText(et_content);
				// At least one of text or photos is needed. Text alone or photos alone is enough,
				// and only when both are empty is the request skipped.
				if (TextUtils.isEmpty(base64Photos) && TextUtils.isEmpty(contents)) {
					dismissDialog();
					AtyUtils.showShort(mActivity, "请输入内容或选择图片", false);
					return;
				}
				Map<String, String> params = new HashMap<>();
				// The token is the AES-encoded user id, and the same id is also sent unencoded as
				// userid.
				params.put("token", AESUtils.encode(MyApplication.mID));
				params.put("userid", MyApplication.mID);
				params.put("orderid", goods.OrderID);
				params.put("ordergoodsid", goods.ID);
				params.put("contents", contents);
				params.put("imageurls", base64Photos);
				ZmNetUtils.request(new ZmStringRequest(API.myshoporder_evaluate, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						AtyUtils.i("评价商品", response);
						JSONObject json = JSON.parseObject(response);
						// The server's message is shown whether or not the review succeeded.
						AtyUtils.showShort(mActivity, json.getString("message"), false);
						if (json.getString("code").equals("200")) {
							// A static flag is set so UserOrderListFragment reloads its orders.
							// The result code then tells the caller the review was saved.
							UserOrderListFragment.isRefresh = true;
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// On a network failure the screen stays open with the text and photos
						// kept, so the user can submit again.
						AtyUtils.i("评价商品", error.toString());
						AtyUtils.showShort(mActivity, "评价商品失败，请稍后再试！", false);
					}
				}));
			}
		});
	}
}
