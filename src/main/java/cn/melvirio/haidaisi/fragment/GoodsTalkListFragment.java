/*
 * Lists one goods item's reviews page by page on top of RefreshListViewFragment. The base class
 * drives paging and refresh, while this class gives the URL, the goods id and page parameters, and
 * parses each reply into GoodsTalkList rows for GoodsTalkListAdapter.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.adapter.GoodsTalkListAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.bean.GoodsTalkList;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged reviews of a single goods item.
 */
@SuppressLint("ValidFragment")
public class GoodsTalkListFragment extends RefreshListViewFragment<GoodsTalkList> {

	/**
	 * Set by the one-argument constructor and restored from the arguments in onCreate; it is sent
	 * as goodsid on every page request.
	 */
	private String goodsId;

	public GoodsTalkListFragment() {
		super();
	}

	public GoodsTalkListFragment(String goodsId) {
		super();
		this.goodsId = goodsId;
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsId = getArguments().getString("goodsId");
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public ZmAdapter<GoodsTalkList> setAdapter() {
		return new GoodsTalkListAdapter(context, dataList);
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public String setUrl() {
		return API.daigougoods_getevaluatelist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsid", goodsId);
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		return map;
	}

	/**
	 * Always returns a list, which stays empty unless the code is 200 and data has at least one
	 * element.
	 */
	@Override
	public List<GoodsTalkList> filterResponse(String response) {
		List<GoodsTalkList> list = new ArrayList<GoodsTalkList>();
		JSONObject obj = JSON.parseObject(response);
		if (TextUtils.equals(obj.getString("code"), "200")) {
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.size() > 0) {
				// Reviews sit inside the first element of data: for data [{EvalList:[a,b]}] the
				// result is [a,b], and any further elements of data are ignored.
				JSONArray array1 = array.getJSONObject(0).getJSONArray("EvalList");
				list.addAll(JSON.parseArray(array1.toJSONString(), GoodsTalkList.class));
			}
		}
		return list;
	}

}
