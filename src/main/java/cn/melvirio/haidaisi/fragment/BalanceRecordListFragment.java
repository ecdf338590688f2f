/*
 * Shows the wallet balance records for the chosen period, page by page. The date arrives through
 * the constructor, is restored from the arguments in onCreate, and can be changed later with
 * refreshByDate, which reloads the list. setParams turns the date into the request's "date" value
 * together with the user-id map and the paging values. filterResponse turns the "data" array into
 * rows for BalanceRecordListAdapter.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.adapter.BalanceRecordListAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.bean.BalanceRecordList;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 余额明细
 */
@SuppressLint("ValidFragment")
public class BalanceRecordListFragment extends RefreshListViewFragment<BalanceRecordList> {

	/**
	 * Full date text chosen by the user; only the part before its last '-' is sent.
	 */
	private String choose_date;
	
	public BalanceRecordListFragment() {
	}
	
	public BalanceRecordListFragment(String choose_date) {
		this.choose_date = choose_date;
		Bundle args = new Bundle();
		args.putString("choose_date", choose_date);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		choose_date = getArguments().getString("choose_date");
	}
	
	public void refreshByDate(String choose_date) {
		this.choose_date = choose_date;
		onRefresh();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Zero divider height leaves row separation to the item layout.
		mListView.setDividerHeight(0);
	}

	@Override
	public ZmAdapter<BalanceRecordList> setAdapter() {
		return new BalanceRecordListAdapter(context, dataList);
	}

	@Override
	public String setUrl() {
		return API.mywallet_getbalancerecord;
	}

	@Override
	public Map<String, String> setParams() {
		// Starts from the user-id map given by API.getUseridMap and adds the date and paging
		// values to it.
		Map<String, String> params = API.getUseridMap();
		try {
			// For a value shaped year-month-day, the cut before the last '-' leaves year-month. If
			// there is no '-', lastIndexOf gives -1 and substring throws; the catch then lets the
			// request go out without a date.
			int index = choose_date.lastIndexOf("-");
			params.put("date", choose_date.substring(0, index));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("pageindex", pageindex + "");
		// Each page holds 20 records.
		params.put("pagesize", "20");
		return params;
	}

	@Override
	public List<BalanceRecordList> filterResponse(String result) {
		// Always returns a list, which is empty when code is not 200 or "data" is missing or
		// empty.
		List<BalanceRecordList> list = new ArrayList<>();
		JSONObject json = JSON.parseObject(result);
		if (TextUtils.equals(json.getString("code"), "200")) {
			JSONArray array = json.getJSONArray("data");
			if (array != null && array.size() > 0) {
				list.addAll(JSON.parseArray(array.toJSONString(), BalanceRecordList.class));
			}
		}
		return list;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public View setEmptyView() {
		return null;
	}
}
