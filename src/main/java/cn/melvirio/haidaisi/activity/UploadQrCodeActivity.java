/*
 * Lets the user pick a QR code image and upload it. Tapping the image opens the base class's
 * picker dialog, and each picker callback shows the bitmap and stores it as a base64 string.
 * Commit refuses to send until an image is chosen and does nothing without a network connection.
 * Otherwise it posts the string under poststr together with the user id map and closes the screen
 * when the server answers 200.
 */
package cn.melvirio.haidaisi.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdImageActivity1;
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

public class UploadQrCodeActivity extends HdImageActivity1 implements View.OnClickListener {
	private TextView tv_commit;
	private ImageView iv_image;
	/**
	 * Null until an image is picked. Each later pick overwrites it, so only the last image is
	 * sent.
	 */
	private String base64;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.dialog_add_qrcode);
	}

	@Override
	public void initViews() {
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}


	/**
	 * Both overloads do the same work, so whichever path the base class reports through, the
	 * preview and the base64 string end up in the same state.
	 */
	@Override
	public void getImageBitmap(Uri masterPath, String fileName, Bitmap bm) {
		iv_image.setImageBitmap(bm);
		base64 = bitmapToBase64(bm);
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
		iv_image.setImageBitmap(bitmap);
		base64 = bitmapToBase64(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			// upload comes from the base class. If it is null, tapping the image does nothing.
			if (upload != null) {
				upload.showDialog();
			}
			break;
		case R.id.tv_commit:
			if (TextUtils.isEmpty(base64)) {
				ToastUtils.showToast(mActivity, "请上传二维码");
				return;
			}
			// Without a connection the click ends silently, with no toast and no loading dialog.
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				Map<String, String> map = API.getUseridMap();
				map.put("poststr", base64);
				// The loading dialog is dismissed in both the success and the error callback.
				ShowDialog("");
				ZmNetUtils.request(new ZmStringRequest(API.updateqrcode, map,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								L.i("上传二维码返回结果", response);
								dismissDialog();
								if (response != null && !response.equals("")) {
									JSONObject json = JSON.parseObject(response);
									String code = json.getString("code");
									// Comparing from the literal side also handles a reply with no
									// code field, which falls through to the failure toast.
									if ("200".equals(code)) {
										ToastUtils.showToast(mActivity, "上传成功");
										// The screen closes only after a successful upload. A
										// failure keeps the chosen image so commit can be tapped
										// again.
										finish();
									} else {
										ToastUtils.showToast(mActivity, "上传失败，请稍后再试！");
									}
								} else {
									ToastUtils.showToast(mActivity, "网络可能有问题！");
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
		}

	}

}
