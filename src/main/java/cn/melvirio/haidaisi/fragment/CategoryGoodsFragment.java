/*
 * Supplies the goods grid with the goods-list endpoint and the query for one category. Paging
 * comes from the inherited pageindex, and each page holds 10 rows. Keywords are sent empty, and
 * sort and brand are sent as "0".
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.melvirio.haidaisi.net.API;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class CategoryGoodsFragment extends GoodsGridFragment {

	/**
	 * Sent as "categoryid" in every page request; it stays "0" until a constructor or onCreate
	 * sets it.
	 */
	private String category_id = "0";

	public CategoryGoodsFragment() {	
	}
	public CategoryGoodsFragment(String category_id) {
		this.category_id = category_id;
	}

	// The system recreates the fragment through the no-argument constructor, with the "id" argument
	// that CategoryListActivity gives.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category_id = getArguments().getString("id");
	}

	@Override
	public String setUrl() {
		return API.daigougoods_getlist;
	}

	/**
	 * Rebuilt for each request, so the current pageindex and category are read at call time; page
	 * 3 of category "7" sends pageindex "3" and categoryid "7".
	 */
	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keywords", "");
		map.put("sort1", "0");
		map.put("sort2", "0");
		map.put("pageindex", "" + pageindex);
		map.put("pagesize", "10");
		map.put("categoryid", category_id);
		map.put("brandid", "0");
		return map;
	}
	
}
