/*
 * Shows the tracking history for a carrier code and waybill number received as intent extras.
 * initData copies the number into the search box and the code into a field, then getFreightSearch
 * sends both to API.freight_search. On a "200" reply, the first item's origin_info.trackinfo array
 * is parsed into TimeStateBean rows and listed through LogisticsAdapter. Any other code shows the
 * server's message, and a network error shows a retry toast.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.LogisticsAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.TimeStateBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WayBillFindResultActivity extends HdBaseActivity {

	private NoScrollListView listview;
	private EditText et_search;
	
	List<TimeStateBean> list = new ArrayList<TimeStateBean>();
	private String code = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_way_bill_find1);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("运单号查询");
	}

	@Override
	public void initViews() {
		listview = (NoScrollListView) findViewById(R.id.listview);
		et_search = (EditText) findViewById(R.id.et_search);
		
		//发起搜索
		findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(AtyUtils.getText(et_search))) {
					ToastUtils.showToast(mActivity, "请输入运单号");
					return;
				}
				
			}
		});
	}

	@Override
	public void initData() {
		String number = getIntent().getStringExtra("number");
		code = getIntent().getStringExtra("code");
		// The request reads the number back from this box, so it has to be set before
		// getFreightSearch runs.
		et_search.setText(number);
		
		//加载数据
		list.clear();
		getFreightSearch();
	}
	
	/**
	 * 物流查询
	 */
	private void getFreightSearch() {
		Map<String, String> map = new HashMap<>();
		//快递公司编码和运单号
		map.put("carrier_code",code);
		map.put("tracking_number",AtyUtils.getText(et_search));
		ZmNetUtils.request(new ZmStringRequest(API.freight_search, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dismissDialog();
				AtyUtils.i("获取平台信息", arg0);
				JSONObject jsonObject = JSON.parseObject(arg0);
				// The reply code is compared as a string, so a "200" text value counts as success.
				if (jsonObject.getString("code").equals("200")) {
					JSONObject data = jsonObject.getJSONObject("data");
					// Each step yields null when the level above is missing, so a reply with no
					// data, an empty items array, or no origin_info or trackinfo leaves the list
					// unchanged instead of throwing.
					JSONArray items = data == null ? null : data.getJSONArray("items");
					JSONObject item = items == null || items.size() == 0 ? null : items.getJSONObject(0);
					JSONObject originInfo = item == null ? null : item.getJSONObject("origin_info");
					JSONArray element = originInfo == null ? null : originInfo.getJSONArray("trackinfo");
					if (element != null && element.size() > 0) {
						 List<TimeStateBean> singleArrayList = JSON.parseArray(element.toJSONString(), TimeStateBean.class);
						 // Rows are appended to list, which initData clears before the request,
						 // and a new adapter is set for each successful load.
						 list.addAll(singleArrayList);
						 listview.setAdapter(new LogisticsAdapter(mActivity, list));
					}
				} else {
					ToastUtils.showToast(mActivity, jsonObject.getString("message"));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "获取失败，请稍后再试！", false);
			}
		}));
	}

}
