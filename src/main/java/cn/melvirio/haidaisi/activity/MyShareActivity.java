/*
 * Fetches the user's invite code and invite QR code image from the server and shows them.
 * initViews binds the text and image views. initData posts a request carrying the user-id map, and
 * when the reply's code is 200 it fills those views from the first data entry, so the views must
 * be bound before the reply arrives.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.MyShareData;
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

import java.util.Map;

public class MyShareActivity extends HdBaseActivity {

	private TextView tv_user_code;
	private ImageView iv_qrcode;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_my_share);
	}

	@Override
	public void initViews() {
		tv_user_code = (TextView) findViewById(R.id.tv_user_code);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	@Override
	public void initData() {
		Map<String, String> userid = API.getUseridMap();
		// The request runs asynchronously, so the listeners below are called later, after initData
		// has returned.
		ZmStringRequest request = new ZmStringRequest(API.myshare_getdata, userid, new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				AtyUtils.i("二维码", data);
				JSONObject json = JSON.parseObject(data);
				int code = json.getIntValue("code");
				// Any other code leaves the views as the layout defines them, and a network error
				// is only logged.
				if (code == 200) {
					JSONArray array = json.getJSONArray("data");
					// Only the first element of the data array is read, and any further entries
					// are ignored.
					MyShareData item = JSON.parseObject(array.getJSONObject(0).toJSONString(), MyShareData.class);
					if (item != null) {
						tv_user_code.setText(item.InviteCode);
						// InviteQRCode is an image address, which ImageLoader loads into
						// iv_qrcode.
						ImageLoader.getInstance().displayImage(item.InviteQRCode, iv_qrcode);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("二维码", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}
}
