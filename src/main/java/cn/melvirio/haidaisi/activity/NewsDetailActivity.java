/*
 * Shows one news item as HTML in a WebView. initData reads the "newsId" extra. When the network is
 * up, it shows a loading dialog, requests the page and posts a view-count increment; otherwise it
 * only calls ZmNetUtils.setNetworkConnect.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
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
 * 资讯详情: shows the news page of the "newsId" extra in a WebView and counts a view.
 */
public class NewsDetailActivity extends HdBaseActivity {

	private WebView webview;
	private String newsId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_message_detail);
		((TextView) findViewById(R.id.title)).setText("资讯详情");
	}

	@Override
	public void initViews() {
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
		// A missing extra leaves newsId null, and the string join below then ends the URL with
		// "null".
		newsId = getIntent().getStringExtra("newsId");
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.news_detail + newsId, new HashMap<String, String>(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							L.i("获取资讯详情结果", response);
							if (!TextUtils.isEmpty(response)) {
								// The reply is prefixed with MyApplication.add and loaded with
								// API.IP as base URL, so relative links and images resolve against
								// that server. An empty reply leaves the page blank.
								webview.loadDataWithBaseURL(API.IP, MyApplication.add + response, "text/html", "UTF-8", null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！", false);
						}
					}));
			// Sent right after the detail request is queued, without waiting for it, so a view is
			// counted even if the page fails to load.
			addViewCount();
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void addViewCount() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", newsId);
		ZmNetUtils.request(new ZmStringRequest(API.news_viewcount_add, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The count result is only logged; neither outcome touches the UI.
				L.i("资讯浏览量", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.i("资讯浏览量", error.toString());
			}
		}));
	}
}
