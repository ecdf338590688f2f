/*
 * A paged goods list that fetches from the general goods endpoint using only the page number and
 * size, with every filter sent empty. It parses the "data" array of a "200" reply into GoodsList
 * items, and it turns off toasts and empty-state messages.
 */
package cn.melvirio.haidaisi.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGoodsFragment extends RefreshListViewFragment<GoodsList> {

	@Override
	public ZmAdapter<GoodsList> setAdapter() {
		// init is empty, so each row shows item_select_goods exactly as inflated, with no data
		// bound to it.
		return new ZmAdapter<GoodsList>(context, dataList, R.layout.item_select_goods) {

			@Override
			public void init(ZmHolder holder, GoodsList item, int position) {
			
			}
		};
	}

	@Override
	public String setUrl() {
		return API.goodslist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", "" + pageindex);
		map.put("pagesize", "10");
		// Unlike the search list, the filters here are sent as empty strings rather than "0".
		map.put("categoryid", "");
		map.put("categoryid2", "");
		map.put("brandid", "");
		map.put("sort", "");
		map.put("sort2", "");
		map.put("keyword", "");
		map.put("barcode", "");
		return map;
	}

	@Override
	public List<GoodsList> filterResponse(String json) {
		JSONObject jo = JSON.parseObject(json);
		String code = jo.getString("code");
		if (TextUtils.equals("200", code)) {// 请求数据成功
			JSONArray array = jo.getJSONArray("data");
			if (array != null && array.size() > 0) {
				return JSON.parseArray(array.toJSONString(), GoodsList.class);
			}
		}
		// Returns null, not an empty list, when the code is not "200" or "data" is missing or
		// empty, so callers must handle null.
		return null;
	}
	
	@Override
	public void onItemClick(int position) {
		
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
	
	@Override
	public boolean isShowToast() {
		// Returns false to turn off toast messages for this list.
		return false;
	}
	
	@Override
	public boolean setRefreshMode() {
		return true;
	}
}
