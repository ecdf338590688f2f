/*
 * Fetches one notice by the messageId extra and shows its HTML body in a WebView. initViews sets
 * UTF-8 text encoding and enables JavaScript before initData sends the request. On a 200 code, the
 * first element of the data array, prefixed with MyApplication.add, is loaded with API.IP as its
 * base URL.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class GonggaoDetailActivity extends HdBaseActivity{


    private String messageId;
    private WebView webview;
	private WebSettings webSettings;
	
	@Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_message_detail);
        ((TextView) findViewById(R.id.title)).setText("消息详情");
    }

    @Override
    public void initViews() {
        webview = (WebView) findViewById(R.id.webview);
        webSettings=webview.getSettings();
		//WebView加载显示用的编码,防止中文乱码
		webSettings.setDefaultTextEncodingName("UTF-8");
		//设置JavaScript可用
		webSettings.setJavaScriptEnabled(true);
    }
    @Override
    public void initData() {
    	messageId=getIntent().getStringExtra("messageId");
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();
			// The notice ID is the only request parameter; it is null when the extra is absent.
			map.put("id",messageId);
			ZmNetUtils.request(new ZmStringRequest(API.get_notice_info, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("获取消息详情结果", response);
					// An empty body or a non-200 code only dismisses the dialog and leaves the
					// page blank, with no message shown.
					if (!TextUtils.isEmpty(response)) {
						JSONObject parseObject = JSON.parseObject(response);
						if (parseObject.getString("code").equals("200")) {
							JSONArray jsonArray = parseObject.getJSONArray("data");
							// Using API.IP as the base URL lets relative links and images in the
							// HTML resolve against that address.
							webview.loadDataWithBaseURL(API.IP, MyApplication.add+ jsonArray.getString(0), "text/html","UTF-8", null);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！", false);
				}
			}));
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
       
       
    }

}
