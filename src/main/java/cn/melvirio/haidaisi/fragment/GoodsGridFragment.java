/*
 * Sets up the generic RefreshGridViewFragment for GoodsList items. It uses two columns with no
 * spacing, 10dp padding on a bg_color background and a GrabGoodsListAdapter item layout, and it
 * parses each JSON reply into the list. Item clicks do nothing here. The class stays abstract, so
 * subclasses supply the base-class members not set here.
 */
package cn.melvirio.haidaisi.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GrabGoodsListAdapter;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class GoodsGridFragment extends RefreshGridViewFragment<GoodsList> {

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
	public View setEmptyView() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public int initHorizontalSpacing() {
		return AtyUtils.dip2px(context, 0);
	}

	@Override
	public int initVerticalSpacing() {
		return AtyUtils.dip2px(context, 0);
	}

	@Override
	public int initNumColumns() {
		return 2;
	}

	@Override
	protected void initListener() {
		super.initListener();
		mGridView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color));
		// The 10dp value is converted to pixels for the screen density and used as the padding on
		// all four sides.
		int px10 = AtyUtils.dip2px(context, 10);
		mGridView.setPadding(px10, px10, px10, px10);
	}

	@Override
	public ZmAdapter<GoodsList> setAdapter() {
		// The adapter is built on the base class's dataList, so it shows whatever that list holds.
		return new GrabGoodsListAdapter(context, dataList, R.layout.item_grid_goods_list, 2);
	}

	@Override
	public List<GoodsList> filterResponse(String response) {
		// An empty list, never null, is returned when code is not "200" or data is missing or
		// empty. The code is read with getString, so a numeric 200 in the JSON also matches.
		List<GoodsList> list = new ArrayList<>();
		JSONObject object = JSON.parseObject(response);
		if (TextUtils.equals(object.getString("code"), "200")) {
			JSONArray jsonArray = object.getJSONArray("data");
			if (jsonArray != null && jsonArray.size() > 0) {
				list.addAll(JSON.parseArray(jsonArray.toJSONString(), GoodsList.class));
			}
		}
		return list;
	}

}
