/*
 * Shows one message in a WebView and marks it as read. initData reads the message ID from the
 * intent extra set by the message list and sends the mark-read request. If the device is online,
 * it then fetches the message's HTML and loads it into the WebView; otherwise it hands off to
 * ZmNetUtils.setNetworkConnect. The response callback writes to webview, so initViews must have
 * set it before that request returns.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class MessageDetailActivity extends HdBaseActivity {

	private WebView webview;
	private WebSettings webSettings;
	private String messageId;
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_message_detail);
		((TextView) findViewById(R.id.title)).setText("消息详情");
	}

	@Override
	public void initViews() {
		webview = (WebView) findViewById(R.id.webview);
		webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码
		// JavaScript is enabled so scripts in the returned HTML can run.
		webSettings.setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
		messageId = getIntent().getStringExtra("messageId");
		messageRead();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			HashMap<String, String> map = new HashMap<String, String>();
			// The message ID is appended to the detail URL; the parameter map stays empty.
			ZmNetUtils.request(new ZmStringRequest(API.message_detail+messageId, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							L.i("获取消息详情结果" , response);
							if (!TextUtils.isEmpty(response)) {
								// API.IP is the base URL, so relative links and image paths in the
								// HTML resolve against it. MyApplication.add is placed before the
								// response body.
								webview.loadDataWithBaseURL(API.IP,MyApplication.add+ response, "text/html", "UTF-8", null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Tells the server this message has been read. It sends the user ID, the AES-encoded user ID
	 * as token, and the message ID. Every callback only closes the loading dialog, so the outcome
	 * does not change the page.
	 */
	private void messageRead() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("msgid",messageId);
		ShowDialog("数据加载中....");
		NetUtils.request(API.message_read, map, Bean.class, new ResultFilter() {
			@Override
			public String handle(String result) {
				L.i("设置消息已读，",result);
				dismissDialog();
				JSON.parseObject(result).getString("code").equals("200");
				return null;
			}

		}, new ResultListener<Bean>() {
			@Override
			public void onError(VolleyError error) {
				dismissDialog();
			}

			@Override
			public void onFilterError(String error) {
				dismissDialog();
			}

			@Override
			public void onSuccess(List<Bean> result) {
				dismissDialog();
			}
		});
	}
}
