/*
 * Shows one of four text pages in a WebView. The intent extra "type" picks both the title and the
 * API address, and the fetched HTML is loaded once the request returns. initData runs the whole
 * flow. onCreateThisActivity must set the layout before title and webview can be found.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 文章详情
 */
public class MemberActivity extends HdBaseActivity {
	private TextView title;
	private WebView webview;
	private String type;
	private String url;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_member);
		title = (TextView) findViewById(R.id.title);

	}

	@Override
	public void initViews() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		// Read without a default. MemberCenterActivity passes "3" to show the member intro.
		type = (this.getIntent().getStringExtra("type"));
		if (type.equals("3")) {
			title.setText("会员");
		} else if (type.equals("1")) {
			title.setText("服务协议");
		} else if (type.equals("2")) {
			title.setText("免责声明");
		} else {
			title.setText("用户协议");
		}
		// When offline, no request is made and setNetworkConnect is called instead, so the page
		// stays blank.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			HashMap<String, String> map = new HashMap<String, String>();
			// Uses the same mapping as the title. For example, "2" gives 免责声明 and
			// API.info_detail2, and any unknown value falls back to 用户协议 with API.info_detail4.
			if (type.equals("1")) {
				url = API.info_detail1;
			} else if (type.equals("2")) {
				url = API.info_detail2;
			} else if (type.equals("3")) {
				url = API.info_detail3;
			} else {
				url = API.info_detail4;
			}
			ZmNetUtils.request(new ZmStringRequest(url, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String info) {
							dismissDialog();
							L.i("获取文章消息详情结果", info);
							// The reply is prefixed with MyApplication.add and loaded against
							// API.IP, so relative links and images resolve against that host. An
							// empty reply leaves the WebView untouched, though the progress dialog
							// is still dismissed.
							if (!TextUtils.isEmpty(info)) {
								webview.loadDataWithBaseURL(API.IP, MyApplication.add+info,
										"text/html", "UTF-8", null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
