/*
 * Shows one customer's orders of a given type, with a header of four totals above the rows.
 * setAdapter rebuilds the header each time it runs and returns an AllOrderAdapter over the shared
 * dataList. setParams sends the customer id, type and current page with 10 rows per page.
 * filterResponse fills the header from the "heji" array and returns the "data" rows. The header
 * TextViews are assigned only in initHeaderView, so filterResponse depends on setAdapter having
 * run first.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.AllOrderAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.bean.GoodOrderBean;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部订单列表
 */
@SuppressLint("ValidFragment")
public class AllOrderListFragment extends RefreshListViewFragment<GoodOrderBean> {

	/**
	 * Sent as "customerid"; restored from the arguments in onCreate.
	 */
	public String CustomerID;
	/**
	 * Sent as the "type" request parameter and also handed to AllOrderAdapter.
	 */
	public int type;
	private View headerView;
	private TextView tv_sale_maney, tv_good_count,tv_no_shou_kuan,tv_yi_shou_kuan;

	public AllOrderListFragment(String customerId, int type) {
		CustomerID = customerId;
		this.type = type;
		Bundle args = new Bundle();
		args.putString("CustomerID", customerId);
		args.putInt("type", type);
		setArguments(args);
	}

	public AllOrderListFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomerID = getArguments().getString("CustomerID");
		type = getArguments().getInt("type");
	}

	@Override
	public ZmAdapter<GoodOrderBean> setAdapter() {
		initHeaderView();
		return new AllOrderAdapter(context, dataList, type);
	}


	/**
	 * Any previous header is removed first, so repeated setAdapter calls never stack several
	 * headers on the list.
	 */
	private void initHeaderView() {

		if(headerView != null){
			mListView.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(getActivity(), R.layout.view_all_order_head, null);
		tv_sale_maney = (TextView) headerView.findViewById(R.id.tv_sale_maney);
		tv_good_count = (TextView) headerView.findViewById(R.id.tv_good_count);
		tv_no_shou_kuan = (TextView) headerView.findViewById(R.id.tv_no_shou_kuan);
		tv_yi_shou_kuan = (TextView) headerView.findViewById(R.id.tv_yi_shou_kuan);
		mListView.addHeaderView(headerView);
	}


	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public String setUrl() {
		return API.xzb_customer_order_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<>();
		params.put("customerid", CustomerID);
		params.put("type", type + "");
		// pageindex is kept by the base class; each page asks for 10 orders.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<GoodOrderBean> filterResponse(String result) {
		JSONObject json = JSON.parseObject(result);
		if (TextUtils.equals(json.getString("code"),"200")) {
			JSONArray array2 = json.getJSONArray("heji");
			if (array2 != null && array2.size() > 0) {
				// Values are read by position: entries 0 to 3 go to tv_sale_maney, tv_good_count,
				// tv_no_shou_kuan and tv_yi_shou_kuan in that order, so four entries are expected.
				List<String> list = JSON.parseArray(array2.toJSONString(), String.class);
				tv_sale_maney.setText(list.get(0));
				tv_good_count.setText(list.get(1));
				tv_no_shou_kuan.setText(list.get(2));
				tv_yi_shou_kuan.setText(list.get(3));
			}
			JSONArray array = json.getJSONArray("data");
			if (array != null && array.size() > 0) {
				return JSON.parseArray(array.toJSONString(), GoodOrderBean.class);
			}
		}
		// Null, not an empty list, is returned when code is not 200 or there are no rows.
		return null;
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
		// Text for when every page has been loaded; the next method gives the text for when there
		// are no orders at all.
		return "已加载全部订单列表";
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何订单列表";
	}
}
