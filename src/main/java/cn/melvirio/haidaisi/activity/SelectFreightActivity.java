/*
 * Lists freight carriers from the server sorted by pinyin, with a letter side bar for jumping, and
 * returns the picked carrier to the caller. initData fetches the carriers into list and copies
 * each into a Sort, with code as id, Chinese name as title and picture as pic. It then sorts them
 * with PinyinComparator and hands them to SortAdapter1. Taps come back through onSortItemClick,
 * which puts the carrier's picture, code and name into the result and finishes. The side bar
 * listener reads the adapter field, which stays null until the first successful response.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.SortAdapter1;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FreightCarrier;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.slider.PinyinComparator;
import cn.melvirio.haidaisi.utils.slider.SideBar;
import cn.melvirio.haidaisi.utils.slider.Sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFreightActivity extends HdBaseActivity implements SortAdapter1.OnSortItemClickListener1{
	/** 侧边栏 **/
	private SideBar sideBar;
	/** 右侧A~Z的列表 **/
	private ListView lv_citys;
	/** 屏幕中间弹出的字母提示框 **/
	private TextView tv_dialog;
	/** 处于无数据情况下，在上方加的hearview数量，一般为0 **/
	private int topCount;
	private List<FreightCarrier> list = new ArrayList<>();
	private List<Sort> sortList = null;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_select_freight);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("选择快递");
	}

	@Override
	public void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		lv_citys = (ListView) findViewById(R.id.lv_citys);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		sideBar.setDialogView(tv_dialog);
		// 设置右侧触摸监听，一个代理方法
		sideBar.setOnPressDownLetterListener(new SideBar.OnPressDownLetterListener() {
			@Override
			public void onPressDownLetter(int action, String letter) {
				// Before the adapter exists, or when no row starts with the touched letter,
				// position is -1 and the list does not move. Otherwise topCount shifts the jump
				// past any header rows: a section at row 5 with topCount 0 selects row 5.
				int position = adapter != null ? adapter.getPositionForSection(letter.charAt(0)) : -1;
				if (position != -1 && lv_citys != null) {
					lv_citys.setSelection(position + topCount);
				}
			}
		});
	}

	SortAdapter1 adapter;

	@Override
	public void initData() {
		// list is cleared because the response appends to it; sortList is rebuilt from scratch on
		// each successful response.
		list.clear();
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在获取平台信息，请稍后...");
			Map<String, String> params = new HashMap<String, String>();
			ZmStringRequest request = new ZmStringRequest(API.freight_carrier_list, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					AtyUtils.i("获取快递列表", response);
					JSONObject json = JSONObject.parseObject(response);
					if (json.getString("code").equals("200")) {
						String data1 = json.getJSONArray("data").toJSONString();
						List<FreightCarrier> data = JSON.parseArray(data1, FreightCarrier.class);
						list.addAll(data);
						sortList = new ArrayList<Sort>();
						for (int i = 0; i < list.size(); i++) {
							FreightCarrier carrier=list.get(i);
							Sort sort = new Sort(carrier.code, carrier.name_cn, carrier.picture,"");
							sortList.add(sort);
						}
						// 根据a-z进行排序源数据
						Collections.sort(sortList, new PinyinComparator());
						adapter = new SortAdapter1(mActivity, sortList);
						adapter.setOnSortItemClickListener(SelectFreightActivity.this);
						lv_citys.setAdapter(adapter);
						AtyUtils.i("dddddddddddddd", sortList.size()+"");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void onSortItemClick(int id, String name, Sort sort) {
		Intent intent=new Intent();
		// The "http:" prefix turns a scheme-relative picture path such as //img/a.png into an http
		// URL.
		intent.putExtra("pic", "http:"+sort.pic);
		// sort.id carries the carrier's code rather than a numeric ID, because the Sort was built
		// with carrier.code in that slot.
		intent.putExtra("code", sort.id);
		intent.putExtra("name", sort.title);
		setResult(RESULT_OK, intent);
		finish();
	}
}
