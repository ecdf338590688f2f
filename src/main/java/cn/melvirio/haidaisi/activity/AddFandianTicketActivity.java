/*
 * Screen for uploading ticket photos and two amounts for an order: a new ticket when no order id
 * is passed, or one prefilled from intent extras when it is. onCreateThisActivity reads the extras
 * and sets the layout, initViews binds the views, wires the photo picker and fills the fields, and
 * initData loads example images from the server into a grid. On submit, the picked photos are
 * first turned into one comma-joined Base64 string by a callback. They are then posted with the
 * user id, token and amounts. A "200" reply opens the success screen with the id returned by the
 * server and closes this one with RESULT_OK.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GridImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.NoScrollGridView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddFandianTicketActivity extends HdBaseActivity {

	private EditText et_price1, et_price2, et_price3;
	private PhotoPickerGridView mPhotoPickerGridView;
	private NoScrollGridView gv_pics;
	private TextView tv_add_fandian_ticket;

	private String order_id;
	private String price1;
	private String price2;
	private String price3;
	private ArrayList<String> images;// 小票图片地址集合

	@Override
	public void onCreateThisActivity() {
		// A missing or empty id becomes "0", which marks a new ticket; the price and image extras
		// are read only when a real id was passed, so they stay null for new tickets.
		order_id = getIntent().getStringExtra("order_id");
		if (TextUtils.isEmpty(order_id)) {
			order_id = "0";
		} else {
			price1 = getIntent().getStringExtra("price1");
			price2 = getIntent().getStringExtra("price2");
			price3 = getIntent().getStringExtra("price3");
			images = getIntent().getStringArrayListExtra("images");
		}
		setContentView(R.layout.activity_add_fandian_ticket);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("上传小票");
	}

	@Override
	public void initViews() {
		et_price1 = (EditText) findViewById(R.id.et_price1);
		et_price2 = (EditText) findViewById(R.id.et_price2);
		et_price3 = (EditText) findViewById(R.id.et_price3);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		gv_pics = (NoScrollGridView) findViewById(R.id.gv_pics);
		tv_add_fandian_ticket = (TextView) findViewById(R.id.tv_add_fandian_ticket);

		// Each amount field gets its own watcher instance bound to that same field.
		et_price1.addTextChangedListener(new Edit2PointTextWatcher(et_price1));
		et_price2.addTextChangedListener(new Edit2PointTextWatcher(et_price2));
		et_price3.addTextChangedListener(new Edit2PointTextWatcher(et_price3));

		// Picker thumbnails are loaded with Glide; this loader also supplies the request code that
		// onActivityResult checks.
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			private static final long serialVersionUID = 1L;

			@Override
			public void loadImage(String url, ImageView iv) {
				Glide.with(mActivity).load(url).into(iv);
			}

			@Override
			public boolean isUploadSelf() {
				return false;
			}

			@Override
			public void onClickAddPic() {}

			@Override
			public void deletePic() {}

			@Override
			public int getLayoutId() {
				return 0;
			}

			@Override
			public int getRequestCode() {
				// Must equal the requestCode tested in onActivityResult, or the paths the picker
				// returns would be dropped.
				return 10;
			}
		});
		tv_add_fandian_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFandianTicket();
			}
		});

		// Prefill only in edit mode, so the null prices of a new ticket are never written into the
		// fields.
		if (!TextUtils.equals(order_id, "0")) {
			et_price1.setText(price1);
			et_price2.setText(price2);
			et_price3.setText(price3);
			if (images != null && images.size() > 0) {
				mPhotoPickerGridView.addPhotos(images);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片选择器返回结果
		if (resultCode == RESULT_OK && data != null) {
			// Only code 10 is handled; its paths arrive under "select_result" and are appended to
			// the photos already in the grid.
			if (requestCode == 10) {
				ArrayList<String> paths = data.getStringArrayListExtra("select_result");
				mPhotoPickerGridView.addPhotos(paths);
			}
		}
	}

	@Override
	public void initData() {
		// The example request sends no parameters.
		Map<String, String> map = new HashMap<String, String>();
		ZmNetUtils.request(new ZmStringRequest(API.fandain_smallticket_getticketexample, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				AtyUtils.i("小票示例", result);
				JSONObject json = JSON.parseObject(result);
				if (TextUtils.equals(json.getString("code"), "200")) {
					JSONArray array = json.getJSONArray("data");
					// A null or empty list leaves the example grid without an adapter.
					if (array != null && array.size() > 0) {
						ArrayList<String> images = new ArrayList<String>();
						for (int i = 0; i < array.size(); i++) {
							// Each returned entry is prefixed with API.IP, e.g. "/a.jpg" becomes
							// API.IP + "/a.jpg".
							images.add(API.IP + array.getString(i));
						}
						gv_pics.setAdapter(new GridImageAdapter(mActivity, images));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("小票示例", error.toString());
			}
		}));
	}

	private void addFandianTicket() {
		// At least one photo is required; this early return happens before the progress dialog is
		// shown, so nothing needs dismissing.
		if (mPhotoPickerGridView.getPhotoSize() == 0) {
			AtyUtils.showShort(mActivity, "请选择小票图片", false);
			return;
		}
		// The dialog is dismissed in both the success and the error listener of the upload
		// request.
		ShowDialog("正在上传小票...");
		mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
			@Override
			public void getBase64Photos(String base64Photos) {
				// Blank fields become "" for the first amount and "0.00" for the other two.
				String price1 = AtyUtils.isTextEmpty(et_price1) ? "" : AtyUtils.getText(et_price1);
				String price2 = AtyUtils.isTextEmpty(et_price2) ? "0.00" : AtyUtils.getText(et_price2);
				String price3 = AtyUtils.isTextEmpty(et_price3) ? "0.00" : AtyUtils.getText(et_price3);
				Map<String, String> map = new HashMap<String, String>();
				// The token is the AES-encoded user id and is sent together with the plain id.
				map.put("token", AESUtils.encode(MyApplication.mID));
				map.put("userid", MyApplication.mID);
				// For a new ticket the id sent is "0".
				map.put("id", order_id);
				map.put("price1", price2);
				map.put("price2", price3);
				map.put("imageurls", base64Photos);
				ZmNetUtils.request(new ZmStringRequest(API.fandian_smallticket_add, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						dismissDialog();
						AtyUtils.i("上传小票", result);
						JSONObject json = JSON.parseObject(result);
						AtyUtils.showShort(mActivity, json.getString("message"), false);
						if (json.getString("code").equals("200")) {
							JSONArray array = json.getJSONArray("data");
							// The first element of "data" is taken as the order id passed to the
							// success screen.
							String order_id2 = array.getString(0);
							startActivity(new Intent(mActivity, AddFandianSuccessActivity.class).putExtra(
									"order_id", order_id2));
							// RESULT_OK tells the calling screen the upload succeeded before this
							// one closes; on any other code only the server message is shown and
							// the screen stays open.
							setResult(RESULT_OK);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						AtyUtils.i("上传小票", error.toString());
						AtyUtils.showShort(mActivity, "上传小票失败，请稍后再试！", false);
					}
				}));
			}
		});
	}
}
