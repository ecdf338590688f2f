/*
 * Shows one text document, chosen by the "group" extra, in a WebView. group indexes titles for the
 * screen title and is sent to API.agreement_getinfo. The first string in the reply's data array is
 * loaded as HTML.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AgreementInfoActivity extends HdBaseActivity {
	/**
	 * Indexed directly by group, so group must lie between 0 and 15; when the extra is missing,
	 * group is 1.
	 */
	private String[] titles = new String[] { "详情", "服务协议", "免费声明", "会员说明", "用户协议", "优惠券", "返利", "物流", "调货", "会员升级规则", "返点使用帮助", "推荐规则",
			"隐私政策", "返点店铺介绍", "", "" };
	private WebView mWebView;
	private int group;// 1 服务协议 2免费声明 3会员说明 4用户协议

	@Override
	public void onCreateThisActivity() {
		group = getIntent().getIntExtra("group", 1);
		setContentView(R.layout.activity_agreemet_info);
	}

	@Override
	public void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titles[group]);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.setLongClickable(true);
		// Returning true consumes long presses, so the WebView's own long-press handling, such as
		// text selection, does not start.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<>();
		map.put("group", "" + group);
		ZmNetUtils.request(new ZmStringRequest(API.agreement_getinfo, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				AtyUtils.i(titles[group], s);
				JSONObject json = JSON.parseObject(s);
				// Any other code, or an empty data array, leaves the WebView blank; network errors
				// below are only logged.
				if (TextUtils.equals(json.getString("code"), "200")) {
					JSONArray jsonArray = json.getJSONArray("data");
					if (jsonArray != null && jsonArray.size() > 0) {
						String data = jsonArray.getString(0);
						// MyApplication.add is prepended to the HTML, and API.IP as the base URL
						// makes relative links and images resolve against that address.
						mWebView.loadDataWithBaseURL(API.IP, MyApplication.add + data, "text/html", "UTF-8", null);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				AtyUtils.i(titles[group], volleyError.toString());
			}
		}));
	}
}
