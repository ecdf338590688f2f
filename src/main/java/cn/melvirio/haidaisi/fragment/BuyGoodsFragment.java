/*
 * Shows the purchase goods for one category as a list, loaded page by page from
 * API.xzb_caigou_list into a slide list view whose sliding is turned off. initContent creates the
 * list view and hands it to the base class, and initViewss then binds an adapter to the shared
 * dataList, so initContent has to run first. initData, onRefresh and onLoadMore all go through
 * getDataList, which also reads the type field from the host activity, so the host must be a
 * BuyManagerActivity. Each successful page is added to dataList, with page 1 replacing it, and
 * tapping a row opens BuyPlanDetailsActivity for that goods name.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BuyManagerActivity;
import cn.melvirio.haidaisi.activity.BuyPlanDetailsActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.BuyGoodsBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.NoScrollSlideListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class BuyGoodsFragment extends RefreshScrollViewFragment {

	/**
	 * Sent as cateid; onCreate reads it back from the arguments, so the value survives recreation.
	 */
	private String category_id;
	private SlideListView listView;
	private BuyGoodsBeanAdapter adapter;
	private List<BuyGoodsBean> dataList;

	public BuyGoodsFragment() {
	}

	/**
	 * Puts the id in the field and in the arguments bundle, so onCreate finds the same value after
	 * the system recreates the fragment.
	 */
	public BuyGoodsFragment(String category_id) {
		this.category_id = category_id;
		Bundle args = new Bundle();
		args.putString("category_id", category_id);
		setArguments(args);
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: arguments must be set, as the one-argument constructor does; otherwise
		// getArguments() returns null here.
		category_id = getArguments().getString("category_id");
	}

	@Override
	public void initContent() {
		listView = new NoScrollSlideListView(context);
		// 设置侧滑模式
		listView.setSlideMode(SlideListView.SlideMode.NONE);
		// 设置左右拖拽滑动过程中的ItemView的Action设置
		listView.setSlideLeftAction(SlideListView.SlideAction.SCROLL);
		listView.setSlideRightAction(SlideListView.SlideAction.SCROLL);
		// setContent hands the list to the base class; initViewss later calls setDividerHeight and
		// setAdapter on this same instance.
		setContent(listView);
	}

	@Override
	public void initViewss(View view) {
		listView.setDividerHeight(0);
		// dataList is the one list the adapter draws; the response callback changes it and then
		// calls setList to redraw.
		dataList = new ArrayList<BuyGoodsBean>();
		adapter = new BuyGoodsBeanAdapter(context, dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		getDataList();
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Clearing before the request empties the screen at once; a page-1 response clears
		// dataList again before adding rows.
		dataList.clear();
		adapter.setList(dataList);
		getDataList();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page that pageindex currently holds; this class never changes pageindex
		// itself.
		getDataList();
	}

	/**
	 * Sends the request asynchronously; both listeners call stopRefresh, so the refresh indicator
	 * ends on success and on failure.
	 */
	private void getDataList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		// The cast throws ClassCastException unless the fragment sits in a BuyManagerActivity.
		map.put("type", ((BuyManagerActivity) getActivity()).type + "");
		map.put("cateid", category_id);
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "20");
		ZmStringRequest request = new ZmStringRequest(API.xzb_caigou_list, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopRefresh();
						AtyUtils.i("采购管理", response);
						JSONObject obj = JSON.parseObject(response);
						// TextUtils.equals treats a missing code (null) as not equal, so no rows
						// are added.
						if (TextUtils.equals(obj.getString("code"), "200")) {
							JSONArray jsonArray = obj.getJSONArray("data");
							// A missing or empty data array leaves both dataList and isMore as
							// they were.
							if (jsonArray != null && jsonArray.size() > 0) {
								List<BuyGoodsBean> list = JSON.parseArray(
										jsonArray.toJSONString(),
										BuyGoodsBean.class);
								// Page 1 replaces the rows and later pages append, e.g. two full
								// pages of 20 give 40 rows.
								if (pageindex == 1) {
									dataList.clear();
								}
								if (list.size() > 0) {
									isMore = true;
									dataList.addAll(list);
									adapter.setList(dataList);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopRefresh();
						AtyUtils.i("采购管理", error.toString());
					}
				});
		ZmNetUtils.request(request);
	}

	/**
	 * Row adapter that reports zero rows, and a null item, while its list is null.
	 */
	public class BuyGoodsBeanAdapter extends SlideBaseAdapter {

		/**
		 * Holds the list reference it is given, so changes to dataList appear after
		 * notifyDataSetChanged.
		 */
		private List<BuyGoodsBean> datas;

		public BuyGoodsBeanAdapter(Context context,
				List<BuyGoodsBean> datas) {
			super(context);
			this.datas = datas;
		}

		public void setList(List<BuyGoodsBean> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		/**
		 * One front and two back layouts per row; createConvertView builds each new row from them.
		 */
		@Override
		public int getFrontViewId(int position) {
			return R.layout.row_front_view;
		}

		@Override
		public int getLeftBackViewId(int position) {
			return R.layout.row_left_back_view;
		}

		@Override
		public int getRightBackViewId(int position) {
			return R.layout.row_right_back_view;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public BuyGoodsBean getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only when a row is first created and cached in its tag;
			// recycled rows reuse that holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = createConvertView(position);
				holder = new ViewHolder();
				holder.ll_data = convertView.findViewById(R.id.ll_data);
				holder.iv_goods_cover = (ImageView) convertView
						.findViewById(R.id.iv_goods_cover);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				holder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BuyGoodsBean data = getItem(position);
			if (data == null) {
				return convertView;
			}
			// GoodsPic is appended directly to the host prefix, so it must start with "/", e.g.
			// "/a.jpg".
			Glide.with(BuyGoodsFragment.this.context)
					.load(API.IP + data.GoodsPic)
					.into(holder.iv_goods_cover);
			holder.tv_title.setText(data.GoodsName);
			// A CountSum of 3 is shown as "x3".
			holder.tv_count.setText("x" + data.CountSum);
			// Tapping the row body opens the details screen for this goods name; tv_detail below
			// opens the same screen.
			holder.ll_data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BuyGoodsFragment.this.context,
							BuyPlanDetailsActivity.class).putExtra(
							"GoodsName", data.GoodsName));
				}
			});
			// The null checks allow row layouts without tv_delete or tv_detail.
			if (holder.tv_delete != null) {
				// Shows 取消忽略 when IgnoreState is "1" and 忽略 for any other value, including null.
				holder.tv_delete
						.setText(TextUtils.equals(data.IgnoreState, "1") ? "取消忽略"
								: "忽略");
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			if (holder.tv_detail != null) {
				holder.tv_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(BuyGoodsFragment.this.context,
								BuyPlanDetailsActivity.class).putExtra(
								"GoodsName", data.GoodsName));
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		View ll_data;
		ImageView iv_goods_cover;
		TextView tv_title;
		TextView tv_count;
		TextView tv_delete;
		TextView tv_detail;
	}
}
