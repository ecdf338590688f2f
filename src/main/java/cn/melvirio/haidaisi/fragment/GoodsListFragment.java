/*
 * Shows goods for the user id in MyApplication.mID as a paged, pull-to-refresh list. The base
 * class supplies paging, the shared dataList and the refresh flow, and this class supplies the
 * URL, parameters, parsing and row layout. A search key and a category id are kept as fields and
 * sent together on every request. Each row can open the goods editor, delete the goods on the
 * server, or, in return mode, hand the goods back to the calling activity and close it.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddGoodsActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the extra constructor, which also copies its flag into
 * the argument Bundle so onCreate can restore it.
 */
@SuppressLint("ValidFragment")
public class GoodsListFragment extends RefreshListViewFragment<GoodsList> {

	/**
	 * Both filters start empty rather than null, so every request carries a keyword and a cateid
	 * value.
	 */
	private String key = "";
	private String category_id = "";
	/**
	 * When true, tapping a row returns that goods to the host activity; when false, the row tap
	 * does nothing.
	 */
	private boolean isReturn;

	public GoodsListFragment() {
		super();
	}

	public GoodsListFragment(boolean isReturn) {
		super();
		this.isReturn = isReturn;
		Bundle args = new Bundle();
		args.putBoolean("isReturn", isReturn);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isReturn = getArguments().getBoolean("isReturn");
	}

	/**
	 * Only the key changes and the earlier category stays, so refreshByCategory("3") then
	 * refreshByKey("milk") queries "milk" inside category 3.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		onRefresh();
	}

	public void refreshByCategory(String category_id) {
		this.category_id = category_id;
		onRefresh();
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
	public ZmAdapter<GoodsList> setAdapter() {
		return new ZmAdapter<GoodsList>(context, dataList, R.layout.item_goods_list) {

			@Override
			public void init(ZmHolder holder, final GoodsList goods, final int position) {
				ImageView ivCover = (ImageView) holder.getView(R.id.iv_goods_cover);
				TextView tvName = (TextView) holder.getView(R.id.tv_goods_name);
				TextView tvPrice = (TextView) holder.getView(R.id.tv_goods_price);
				TextView tvSpec = (TextView) holder.getView(R.id.tv_goods_spec);
				TextView tvBarCode = (TextView) holder.getView(R.id.tv_goods_bar_code);
				TextView tvRemark = (TextView) holder.getView(R.id.tv_goods_remark);
				TextView tvEdit = (TextView) holder.getView(R.id.tv_goods_edit);
				TextView tvDel = (TextView) holder.getView(R.id.tv_goods_del);
				// Pic is a server-relative path, so it is prefixed with API.IP before Glide loads
				// it.
				Glide.with(GoodsListFragment.this.context).load(API.IP + goods.Pic).into(ivCover);
				tvName.setText(goods.Name);
				tvPrice.setText("成本：" + goods.Price2 + "  售价：" + goods.Price);
				tvSpec.setText("规格：" + goods.SpecDesc);
				tvBarCode.setText("条形码：" + goods.BarCode);
				tvRemark.setText("备注：" + goods.Remark);
				tvEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is started on the host activity, so the result with request
						// code 11 arrives in that activity's onActivityResult, not in this
						// fragment's.
						getActivity().startActivityForResult(new Intent(getActivity(), AddGoodsActivity.class).putExtra("type", 2).putExtra("goods", goods), 11);
					}
				});
				tvDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowDialog("正在删除商品，请稍后...");
						// The token map is derived from the goods ID, and the same ID is then
						// added as the id parameter.
						Map<String, String> tokenMap = API.getTokenMap(goods.ID);
						tokenMap.put("id", goods.ID);
						ZmNetUtils.request(new ZmStringRequest(API.xzb_goods_delete, tokenMap, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								dismissDialog();
								AtyUtils.i("删除商品", s);
								Bean bean = JSON.parseObject(s, Bean.class);
								AtyUtils.showShort(GoodsListFragment.this.context, bean.message, false);
								// Only a 200 code removes the row. The server message is shown as
								// a toast in every case, and a network error keeps the row and
								// shows a fixed message.
								if (bean.code == 200) {
									itemList.remove(position);
									notifyDataSetChanged();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								dismissDialog();
								AtyUtils.i("删除商品", e.toString());
								AtyUtils.showShort(GoodsListFragment.this.context, "删除商品失败，请稍后再试！", false);
							}
						}));
					}
				});
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Return mode puts the tapped goods in the result Intent with RESULT_OK
						// and finishes the activity.
						if (isReturn) {
							Intent intent = new Intent();
							intent.putExtra("goods", goods);
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					}
				});
			}
		};
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public String setUrl() {
		return API.xzb_goods_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("cateid", category_id);
		map.put("keyword", key);
		// pageindex comes from the base class, with 10 rows per page.
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		return map;
	}

	@Override
	public List<GoodsList> filterResponse(String response) {
		JSONObject obj = JSON.parseObject(response);
		// Returns null, not an empty list, when the code is not 200 or data is missing or empty;
		// otherwise each element of data becomes one GoodsList.
		if (TextUtils.equals(obj.getString("code"), "200")) {
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.size() > 0) {
				return JSON.parseArray(array.toJSONString(), GoodsList.class);
			}
		}
		return null;
	}

}
