/*
 * Lets the signed-in user pick an image, preview it and upload it as their QR code. Picking goes
 * through the base class's upload dialog, which hands the chosen bitmap back through either
 * getImageBitmap overload; the bitmap is shown and its encoded string is kept in base64. Commit
 * sends only when that string is present and the agreement checkbox is ticked, posting it to
 * API.updateqrcode with the user id map. After a "200" reply the user profile is reloaded through
 * getUserInfo and the screen closes.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdImageActivity1;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class AddQrCodeActivity extends HdImageActivity1 implements View.OnClickListener {
	private TextView tv_commit;
	private ImageView iv_image;
	private ImageView iv_register_agreement;
	private TextView tv_register_agreement;
	/**
	 * Agreement checkbox state; it starts false, so the user must tick it before commit passes
	 * validation.
	 */
	private boolean isSelect;
	/**
	 * Encoded form of the last picked image; it stays empty until a picture arrives, which blocks
	 * commit.
	 */
	private String base64;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_add_qrcode);
	}

	@Override
	public void initViews() {
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_register_agreement = (ImageView) findViewById(R.id.iv_register_agreement);
		tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
		tv_register_agreement.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		iv_register_agreement.setOnClickListener(this);
	}

	@Override
	public void getImageBitmap(Uri uri, String path, Bitmap bitmap) {
		iv_image.setImageBitmap(bitmap);
		base64 = bitmapToBase64(bitmap);
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
		iv_image.setImageBitmap(bitmap);
		base64 = bitmapToBase64(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_agreement:
			startActivity(new Intent(mActivity, MemberActivity.class).putExtra("type", "4"));
			break;
		case R.id.iv_register_agreement:
			if (isSelect) {
				iv_register_agreement.setImageResource(R.drawable.checkbox_off_img);
				isSelect = false;
			} else {
				iv_register_agreement.setImageResource(R.drawable.checkbox_on_img);
				isSelect = true;
			}
			break;

		case R.id.iv_image:
			// upload is held by the base class; when it is null, tapping the image does nothing.
			if (upload != null) upload.showDialog();
			break;
		case R.id.tv_commit:
			// Checks run in order, image first and then agreement, so a user missing both sees
			// only the image message.
			if (TextUtils.isEmpty(base64)) {
				ToastUtils.showToast(mActivity, "请上传二维码");
				return;
			}
			if (!isSelect) {
				ToastUtils.showToast(mActivity, "请同意用户协议");
				return;
			}
			// With no network connection, commit falls through without a message or a request.
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				Map<String, String> map = API.getUseridMap();
				map.put("poststr", base64);
				ShowDialog("");
				ZmNetUtils.request(new ZmStringRequest(API.updateqrcode, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						L.i("上传二维码返回结果", response);
						dismissDialog();
						// An empty body is treated as a network problem before any JSON parsing is
						// attempted.
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject jb = JSON.parseObject(response);
						String code = jb.getString("code");
						// Only a code reading "200" counts as success; any other value, including
						// a missing one, shows the failure toast.
						if ("200".equals(code)) {
							ToastUtils.showToast(mActivity, "上传成功");
							// The profile refresh is started and the screen closes right away,
							// without waiting for its reply.
							getUserInfo();
							finish();
						} else {
							ToastUtils.showToast(mActivity, "上传失败，请稍后再试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("视频列表", error.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Reloads the user profile from API.userinfo and, when the reply has code 200 and at least one
	 * data entry, saves that entry locally.
	 */
	protected void getUserInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = API.getUseridMap();
			ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("获取用户资料", response);
					LoginUserInfo info = JSON.parseObject(response, LoginUserInfo.class);
					if (info != null && info.code == 200) {
						if (info.data != null && info.data.size() > 0) {
							// Only the first element of data is stored; any extra entries are
							// ignored.
							info.data.get(0).saveUserInfoData(mActivity);
						}
					}
					// Runs whether or not the profile was saved; initData is empty here.
					initData();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获去用户信息", error.toString());
					AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
				}
			}));
		} else {
			// No network: this hands over to ZmNetUtils.setNetworkConnect and sends nothing.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {

	}

}
