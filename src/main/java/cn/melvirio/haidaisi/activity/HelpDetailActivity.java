/*
 * Fetches a help entry's HTML page and shows it in a WebView. The relative "url" extra sent by
 * HelpConterActivity is appended to API.IP and requested with no parameters. The response is
 * prefixed with MyApplication.add and loaded with API.IP as the base URL, so relative links and
 * resources in the page resolve against the server.
 */
package cn.melvirio.haidaisi.activity;

import cn.melvirio.haidaisi.net.API;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class HelpDetailActivity extends HdBaseActivity {

	private WebView webview;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_help_detail);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("问题详情");
	}

	@Override
	public void initViews() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData() {
		String url = getIntent().getStringExtra("url");
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			HashMap<String, String> map = new HashMap<String, String>();
			// The path is joined as text, so the extra must be a path that is valid when added
			// directly after API.IP.
			ZmNetUtils.request(new ZmStringRequest(API.IP + url, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							// An empty response only dismisses the dialog and leaves the WebView
							// blank, with no message shown.
							if (!TextUtils.isEmpty(response)) {
								// loadDataWithBaseURL is used so the page's relative links resolve
								// against API.IP; the null argument means no history URL is set.
								webview.loadDataWithBaseURL(API.IP,
										MyApplication.add+response, "text/html", "UTF-8", null);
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
			// Offline, nothing is requested and setNetworkConnect is called instead.
			ZmNetUtils.setNetworkConnect(mActivity);
		}

	}
}
