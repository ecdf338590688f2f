/*
 * Fetches the region list from the server, shows it in a list and returns the tapped region's name
 * and ID as an activity result. The "type" extra only changes the title: 1 means purchase place,
 * and any other value means city. getArea posts an empty parameter map, appends the parsed regions
 * to itemList, then rebuilds the adapter through initAreaList whenever a response arrives, even
 * one with a failure code.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.CityAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.CityBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends HdBaseActivity {

	private ListView listview;
	private CityAdapter adapter;
	private List<CityBean> itemList = new ArrayList<>();
	private int type;

	@Override
	public void onCreateThisActivity() {
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_select_area);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(type == 1 ? "选择采购地" : "选择城市");
	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initData() {
		// Clearing first keeps a repeated initData from duplicating rows, because the response
		// handler appends rather than replaces.
		itemList.clear();
		getArea();
	}

	private void getArea() {
		// With no connection no request is sent; ZmNetUtils.setNetworkConnect handles that case
		// and the list stays empty.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> params = new HashMap<String, String>();
			ZmStringRequest request = new ZmStringRequest(API.region_list, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("获取区域列表", response);
					JSONObject json = JSONObject.parseObject(response);
					if (json.getString("code").equals("200")) {
						String data1 = json.getJSONArray("data").toJSONString();
						List<CityBean> data = JSON.parseArray(data1, CityBean.class);
						itemList.addAll(data);
					} else {
						// The message depends on whether earlier rows exist: on a first load
						// itemList is empty, so a non-200 code shows the no-data message.
						if (itemList.size() == 0) {
							AtyUtils.showShort(mActivity, "暂无数据", false);
						} else {
							AtyUtils.showShort(mActivity, "已加载全部", false);
						}
					}
					initAreaList();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("发送验证码", error.toString());
					AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
				}
			});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	protected void initAreaList() {
		adapter = new CityAdapter(mActivity, itemList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pressed position is stored in the adapter and redrawn before the activity
				// finishes. position indexes itemList directly because the adapter is built on
				// that same list.
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("name", itemList.get(position).RegionName);
				intent.putExtra("id", itemList.get(position).ID);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
