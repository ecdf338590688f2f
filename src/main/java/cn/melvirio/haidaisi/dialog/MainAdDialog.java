/*
 * Full-width centred popup that shows a home-page advert image fetched from the server and closes
 * only through its close button. initDialog builds the non-cancelable dialog and starts the
 * request right away, and the response fills the image view when it arrives.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MainAdDialog extends BaseDialog {

	private ImageView iv_ad_img, iv_close_ad;

	public MainAdDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_main_ad, null);
		iv_ad_img = (ImageView) view.findViewById(R.id.iv_ad_img);
		iv_close_ad = (ImageView) view.findViewById(R.id.iv_close_ad);
		iv_close_ad.setOnClickListener(this);
		Dialog dialog = initMatchWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
		// Not cancelable, so the back key and outside taps do nothing; the close image is the only
		// way to dismiss it.
		dialog.setCancelable(false);
		getAdImg();
		return dialog;
	}

	private void getAdImg() {
		HashMap<String, String> map = new HashMap<>();
		ZmStringRequest request = new ZmStringRequest(API.get_index_advertising, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("首页弹窗广告", response);
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");
				// An image is shown only for code "200" with at least one path, and only the first
				// path is used, prefixed with API.IP; otherwise the image view keeps its layout
				// content.
				if (code.equals("200")) {
					JSONArray jsonArray = json.getJSONArray("data");
					List<String> mData = JSON.parseArray(jsonArray.toJSONString(), String.class);
					if (mData.size() > 0) {
						ImageLoader.getInstance().displayImage(API.IP + mData.get(0), iv_ad_img);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("首页弹窗广告", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}

	@Override
	public void onClick(View v) {
		// Only the close image has this listener, so any click here dismisses the dialog.
		dismissDialog();
	}
}
