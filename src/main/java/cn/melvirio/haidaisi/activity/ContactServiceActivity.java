/*
 * Feedback form with two tabs, general feedback and error reports, switched through the state
 * field. That field controls the hint, the validation message and the type value sent to
 * API.feedbackadd. Submit requires text and at least one contact. Any photos in gv_pic, up to six,
 * are first converted to Base64 strings joined by "," and then passed to commit. Picker results
 * return with request code 2 and are added to the grid. On a server code of 200 the screen closes
 * with RESULT_OK.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

/**
 * 联系客服
 */
public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_tab1;
	private LinearLayout ll_tab2;
	private View view_tab1;
	private View view_tab2;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private EditText et_context;
	private EditText et_phone;
	private EditText et_weixin;
	private EditText et_qq;
	private TextView tv_commit;
	private PhotoPickerGridView gv_pic;

	/**
	 * "1" means general feedback and "2" means error report; only these two values are ever
	 * assigned.
	 */
	private String state = "1";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_contact_service);
		((TextView) findViewById(R.id.title)).setText("联系客服");
	}

	@Override
	public void initViews() {
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		view_tab1 = findViewById(R.id.view_tab1);
		view_tab2 = findViewById(R.id.view_tab2);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		et_context = (EditText) findViewById(R.id.et_context);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_qq = (EditText) findViewById(R.id.et_qq);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		tv_commit.setOnClickListener(this);

		gv_pic = (PhotoPickerGridView) findViewById(R.id.gv_pic);
		// At most six photos can be attached.
		gv_pic.setMax(6);
	}

	@Override
	public void initData() {
		String type = getIntent().getStringExtra("type");
		// An Intent extra type of "1" opens on the error report tab and sets state to "2". A
		// missing extra or any other value keeps the feedback tab.
		if (!TextUtils.isEmpty(type) && type.equals("1")) {// 纠错
			tv_tab1.setTextColor(getResources().getColor(R.color.color_darker_gray));
			view_tab1.setVisibility(View.GONE);
			tv_tab2.setTextColor(getResources().getColor(R.color.color_yellow));
			view_tab2.setVisibility(View.VISIBLE);

			et_context.setHint("请输入您纠错的意见，以便我们及时修改");

			state = "2";
		}

		gv_pic.setDefaultAddRes(R.drawable.icon_feedback_add);
		gv_pic.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			private static final long serialVersionUID = 1L;

			@Override
			public void loadImage(String uri, final ImageView imageView) {
				// Glide loads the thumbnails. The request code returned by getRequestCode must
				// match the check in onActivityResult.
				Glide.with(mActivity).load(uri).into(imageView);
			}

			@Override
			public boolean isUploadSelf() {
				return false;
			}

			@Override
			public void onClickAddPic() {

			}

			@Override
			public int getRequestCode() {
				return 2;
			}

			@Override
			public int getLayoutId() {
				return 0;
			}

			@Override
			public void deletePic() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:// 意见反馈
			tv_tab1.setTextColor(getResources().getColor(R.color.color_yellow));
			view_tab1.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(getResources().getColor(R.color.color_darker_gray));
			view_tab2.setVisibility(View.GONE);

			et_context.setHint("请输入您的意见");

			state = "1";
			break;
		case R.id.ll_tab2:// 我要纠错
			tv_tab1.setTextColor(getResources().getColor(R.color.color_darker_gray));
			view_tab1.setVisibility(View.GONE);
			tv_tab2.setTextColor(getResources().getColor(R.color.color_yellow));
			view_tab2.setVisibility(View.VISIBLE);

			et_context.setHint("请输入您纠错的意见，以便我们及时修改");

			state = "2";
			break;
		case R.id.tv_commit:// 提交
			// Both tabs require the same text field; only the message shown when it is empty
			// differs.
			if (state.equals("1")) {// 意见反馈
				if (TextUtils.isEmpty(AtyUtils.getText(et_context))) {
					ToastUtils.showToast(mActivity, "请输入您的意见");
					return;
				}
			} else if (state.equals("2")) {// 我要纠错
				if (TextUtils.isEmpty(AtyUtils.getText(et_context))) {
					ToastUtils.showToast(mActivity, "请输入您纠错的意见，以便我们及时修改");
					return;
				}
			}
			// At least one of phone, WeChat or QQ must be filled before sending.
			if (TextUtils.isEmpty(AtyUtils.getText(et_phone)) && TextUtils.isEmpty(AtyUtils.getText(et_weixin)) && TextUtils.isEmpty(AtyUtils.getText(et_qq))) {
				ToastUtils.showToast(mActivity, "最少填写一项");
				return;
			}

			// With no photos, piccon is sent as an empty string. Otherwise commit runs only inside
			// the Base64 callback, once all photos are encoded.
			if (gv_pic.getPhotoSize() == 0) {
				commit("");
			} else {
				gv_pic.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {

					@Override
					public void getBase64Photos(String base64s) {
						commit(base64s);
					}
				});
			}
			break;
		}
	}

	private void commit(String base64s) {
		// When offline, no request is made and ZmNetUtils.setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");

			// The base map comes from API.getUseridMap. goodsid and both category names are always
			// sent empty from this screen.
			Map<String, String> map = API.getUseridMap();
			map.put("textcon", AtyUtils.getText(et_context));
			// Any state other than "1" is sent as type "2".
			if (state.equals("1")) {// 意见反馈
				map.put("type", "1");
			} else {// 我要纠错
				map.put("type", "2");
			}
			map.put("piccon", base64s);
			map.put("goodsid", "");
			map.put("categoryname1", "");
			map.put("categoryname2", "");
			map.put("phone", AtyUtils.getText(et_phone));
			map.put("wechat", AtyUtils.getText(et_weixin));
			map.put("qq", AtyUtils.getText(et_qq));
			ZmNetUtils.request(new ZmStringRequest(API.feedbackadd, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String s) {
					dismissDialog();
					AtyUtils.i("提交反馈", s);
					// If parsing yields null, the dialog is closed and no message is shown.
					Bean bean = JSON.parseObject(s, Bean.class);
					if (bean != null) {
						if (bean.code == 200) {
							AtyUtils.showShort(mActivity, "提交成功", false);
							Intent intent = new Intent();
							// RESULT_OK with an empty Intent tells the calling screen that the
							// submission succeeded.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							AtyUtils.showShort(mActivity, "提交反馈失败", false);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					dismissDialog();
					AtyUtils.i("提交反馈", volleyError.toString());
					AtyUtils.showShort(mActivity, "提交反馈失败", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is handled. resultCode is not checked; a null Intent is skipped.
		if (requestCode == 2 && data != null) {
			ArrayList<String> select = data.getStringArrayListExtra("select_result");
			gv_pic.addPhotos(select);
		}
	}
}
