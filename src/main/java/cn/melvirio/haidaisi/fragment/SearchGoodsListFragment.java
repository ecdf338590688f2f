/*
 * A paged goods search list that sends the keyword, two sort flags and the page number to the
 * goods-list endpoint. It turns the JSON reply into GoodsList items. The host activity changes the
 * query through refreshByKey or refreshBySort, and this fragment reports back to that activity
 * whether the result is empty.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.SearchGoodsListActivity1;
import cn.melvirio.haidaisi.adapter.SearchGoodsListAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SearchGoodsListFragment extends RefreshListViewFragment<GoodsList> {

	/**
	 * These three fields are read by setParams on each request, so changing them only matters once
	 * the next request is made.
	 */
	private String keyword = "";
	private String sort_sales = "0";
	private String sort_price = "0";
	
	public SearchGoodsListFragment(){}

	public SearchGoodsListFragment(String keyword) {
		this.keyword = keyword;
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		// Stores the keyword in the arguments too, because the field alone is lost when the
		// fragment is recreated.
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null when the no-argument constructor is used without setting
		// arguments, so callers of that constructor must supply a "keyword" argument.
		keyword = getArguments().getString("keyword");
	}

	public void refreshByKey(String keyword) {
		this.keyword = keyword;
		onRefresh();
	}

	public void refreshBySort(String sort1, String sort2) {
		// The values are stored before onRefresh is called, so the request it starts already sees
		// the new sort flags.
		this.sort_sales = sort1;
		this.sort_price = sort2;
		onRefresh();
	}
	
	@Override
	public ZmAdapter<GoodsList> setAdapter() {
		return new SearchGoodsListAdapter(context, dataList, R.layout.item_search_goods_list);
	}

	@Override
	public String setUrl() {
		return API.daigougoods_getlist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keywords", keyword);
		map.put("sort1", sort_sales);
		map.put("sort2", sort_price);
		// pageindex comes from the parent class's paging state; the page size, category and brand
		// are fixed at 10, 0 and 0.
		map.put("pageindex", "" + pageindex);
		map.put("pagesize", "10");
		map.put("categoryid", "0");
		map.put("brandid", "0");
		return map;
	}

	@Override
	public List<GoodsList> filterResponse(String json) {
		// Always returns a list, never null; a non-"200" code or a missing or empty "data" array
		// gives an empty list.
		List<GoodsList> list = new ArrayList<GoodsList>();
		JSONObject jo = JSON.parseObject(json);
		String code = jo.getString("code");
		if (TextUtils.equals("200", code)) {// 请求数据成功
			JSONArray array = jo.getJSONArray("data");
			if (array != null && array.size() > 0) {
				list.addAll(JSON.parseArray(array.toJSONString(), GoodsList.class));
			}
		}
		((SearchGoodsListActivity1) getActivity()).setEmptyView(list.size() == 0);
		return list;
	}
	
	@Override
	public void onItemClick(int position) {
		
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Set here, after the parent's listener setup, so the list items are drawn with no
		// divider.
		mListView.setDividerHeight(0);
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}
	
	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}
	
}
