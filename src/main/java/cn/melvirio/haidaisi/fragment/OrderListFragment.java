/*
 * Configures a paged order list on top of RefreshListViewFragment by overriding its hooks: request
 * URL, parameters, adapter, response parsing and messages. The keyword and type fields filter the
 * query and are read each time setParams builds a request. refreshByKeyword stores a new keyword
 * and then starts a refresh. The type survives recreation through the arguments bundle.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.adapter.OrderListAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.OrderList;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class OrderListFragment extends RefreshListViewFragment<OrderList> {

	/**
	 * Starts as an empty string, so requests are unfiltered until a keyword is set.
	 */
	private String keyword = "";
	private int type;

	public OrderListFragment() {
		super();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	/**
	 * Stores type in the arguments bundle so onCreate can restore it after the system recreates
	 * the fragment.
	 */
	public OrderListFragment(int type) {
		super();
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	/**
	 * 重置keyword，刷新列表
	 *
	 * @param keyword
	 */
	public void refreshByKeyword(String keyword) {
		setKeyword(keyword);
		onRefresh();
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public ZmAdapter<OrderList> setAdapter() {
		// The adapter is given the type too, together with the base class's dataList.
		return new OrderListAdapter(context, dataList, type);
	}

	@Override
	public String setUrl() {
		return API.xzb_order_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<>();
		map.put("userid", MyApplication.mID);
		map.put("keyword", keyword);
		// pageindex comes from the base class; each page holds 10 orders.
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		map.put("type", type + "");
		return map;
	}

	@Override
	public List<OrderList> filterResponse(String response) {
		JSONObject jsonObject = JSON.parseObject(response);
		if (TextUtils.equals(jsonObject.getString("code"), "200")) {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				return JSON.parseArray(jsonArray.toJSONString(), OrderList.class);
			}
		}
		return null;
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	protected void initListener() {
		// Removes the dividers before the base class sets up its own listeners.
		mListView.setDividerHeight(0);
        super.initListener();
	}

	/**
	 * Turns toasts off, and the hooks below supply no empty view and no no-data or all-loaded
	 * messages.
	 */
	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

}
