/*
 * Shows a paged grid of goods that can be refreshed and extended by pulling, with price and sales
 * sort tabs and a collect toggle on each item. The list type comes from the "type" intent extra:
 * it sets the title and is sent with every request. initData binds a GoodsAdapter to the shared
 * list and starts the first load, so it depends on gridView having been found in initViews.
 * refreshdata (page 1, list cleared) and loadmore (next page) both go through getData, which
 * appends the parsed page to the shared list or shows the empty or all-loaded state. Tab clicks
 * change the sort fields that getData sends, then refresh.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.fragment.CollectListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One-based page number sent to the server; refreshdata resets it to 1, loadmore raises it,
	 * and a failed request lowers it again but never below 1.
	 */
	private int pageindex = 1;
	private PullToRefreshGridView gridView;
	/**
	 * Shared with the adapter: getData appends each page to this same list, and item clicks index
	 * into it.
	 */
	private List<GoodsInfoBean> list = new ArrayList<GoodsInfoBean>();
	private GoodsAdapter adapter;
	private Drawable downDrawable;
	private Drawable arrowDrwable;
	private Drawable normalDrwable;
	private LinearLayout ll_tab1;
	private LinearLayout ll_tab2;
	private ImageView iv_back;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_feedback;
	private TextView tv_all;
	/**
	 * sort and sort2 only record which click state each tab is in; the request sends sort_price
	 * and sort_sales, where an empty string means no ordering.
	 */
	private String sort = "";
	private String sort_price = "";
	private String sort_sales = "";
	private String sort2 = "";
	private ImageView iv_no_data;
	private int type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_goods_list);
		// A missing extra gives 0, which leaves the layout's title untouched but is still sent as
		// the request's type.
		type = getIntent().getIntExtra("type", 0);

		TextView tv_title = (TextView) findViewById(R.id.title);

		// 1 推荐商品 2 热门商品
		switch (type) {
		case 1:
			tv_title.setText("推荐商品");
			break;

		case 2:
			tv_title.setText("热门商品");
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_feedback = (TextView) findViewById(R.id.tv_feekback);
		tv_all = (TextView) findViewById(R.id.tv_all);
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		iv_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		// BOTH turns on pull-down (refreshdata) and pull-up (loadmore) in the listener below.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshdata();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadmore();
			}
		});

		// setCompoundDrawables draws a drawable with its current bounds, so each icon gets bounds
		// equal to its minimum size before the tabs use it.
		downDrawable = getResources().getDrawable(R.drawable.icon_sort_down);
		// / 这一步必须要做,否则不会显示.
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(),
				downDrawable.getMinimumHeight());

		arrowDrwable = getResources().getDrawable(R.drawable.icon_sort_arrow);
		// / 这一步必须要做,否则不会显示.
		arrowDrwable.setBounds(0, 0, arrowDrwable.getMinimumWidth(),
				arrowDrwable.getMinimumHeight());

		normalDrwable = getResources().getDrawable(R.drawable.icon_sort_normal);
		// / 这一步必须要做,否则不会显示.
		normalDrwable.setBounds(0, 0, normalDrwable.getMinimumWidth(),
				normalDrwable.getMinimumHeight());

		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);

	}

	/**
	 * Clears the list and notifies the adapter before the request, so the grid does not show the
	 * old items while the first page loads.
	 */
	public void refreshdata() {
		pageindex = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData();

	}

	// 加载
	protected void loadmore() {
		// The page is raised before the request; the error and offline branches of getData undo
		// this if the request cannot be made or fails.
		pageindex++;
		getData();

	}

	private void getData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", type + "");
			map.put("pageindex", pageindex + "");
			// Fixed page size of 10 items per request.
			map.put("pagesize", "10");
			map.put("sort", sort_price);
			map.put("sort2", sort_sales);
			map.put("userid", MyApplication.mID);
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.goodslist2, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							L.i("获取搜索列表数据", s);
							dismissDialog();
							gridView.onRefreshComplete();
							JSONObject jsonObject = JSON.parseObject(s);
							// Any code other than "200" is read as no more data: with an empty
							// list the no-data image replaces the grid, otherwise an all-loaded
							// toast appears and the list is kept.
							if (jsonObject.getString("code").equals("200")) {
								List<GoodsInfoBean> jsonlist = JSON.parseArray(
										jsonObject.getJSONArray("data")
												.toJSONString(),
										GoodsInfoBean.class);
								list.addAll(jsonlist);
								// Passes the same list object the adapter was built with, now
								// holding all pages loaded so far.
								adapter.setdata(list);
								gridView.setVisibility(View.VISIBLE);
								iv_no_data.setVisibility(View.GONE);
							} else {
								if (list.size() == 0) {
									ToastUtils.showToast(mActivity, "暂无数据");
									iv_no_data.setVisibility(View.VISIBLE);
									gridView.setVisibility(View.GONE);
								} else {
									ToastUtils.showToast(mActivity, "已加载全部");
									iv_no_data.setVisibility(View.GONE);
								}

							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							gridView.onRefreshComplete();
							dismissDialog();
							// Undoes loadmore's increment so the next pull-up asks for the same
							// page again; for example, if page 3 fails, pageindex goes back to 2.
							if (pageindex > 1) {
								pageindex--;
							}
						}
					}));
		} else {
			// No dialog was shown on this path, so only the pull indicator is stopped and the page
			// increment undone.
			gridView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
		}
	}

	@Override
	public void initData() {
		adapter = new GoodsAdapter(mActivity, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the shared list directly to get the goods ID for the detail
				// screen.
				startActivity(new Intent(mActivity,GoodsDetailActivity.class).putExtra("goodsId",
						list.get(position).ID));
			}
		});
		adapter.setOnclicklistener(new GoodsAdapter.OnClickListener() {

			@Override
			public void CollectGoods(final GoodsInfoBean bean) {
				// Collecting requires login; a guest is sent to LoginActivity and no request is
				// made.
				if (!AppUtils.islogin()) {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				} else {
					if (ZmNetUtils.isNetworkConnect(mActivity)) {
						ShowDialog("");
						Map<String, String> map = new HashMap<String, String>();
						map.put("token",
								AESUtils.encode(MyApplication.mID));
						map.put("objid", bean.ID);
						map.put("userid", MyApplication.mID);
						String url;
						// Optimistic toggle: the previous state chooses the add or cancel URL, and
						// the bean is flipped before the reply arrives so the grid can show the
						// new state at once.
						if (!bean.IsColelct) {
							url = API.collection_add;
							bean.IsColelct = true;
							bean.CollectionState = "1";
						} else {
							bean.CollectionState = "0";
							url = API.collection_cancel;
							bean.IsColelct = false;
						}
						map.put("type", "1");
						ZmNetUtils.request(new ZmStringRequest(url, map,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										dismissDialog();
										AtyUtils.i("tian", response);
										JSONObject reply = JSON.parseObject(response);
										// A missing reply or a code other than "200" flips the
										// bean back. For example, an add that fails returns
										// IsColelct to false and CollectionState to "0".
										if (reply == null || !"200".equals(reply.getString("code"))) {
											bean.IsColelct = !bean.IsColelct;
											bean.CollectionState = bean.IsColelct ? "1" : "0";
										}
										adapter.notifyDataSetChanged();
										// These static fields on MyCollectionActivity and
										// CollectListFragment are set after every reply, including
										// one where the toggle was reverted.
										MyCollectionActivity.index = 1;
										CollectListFragment.isRefresh = true;
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										dismissDialog();
										// A network error always reverts the optimistic flip.
										bean.IsColelct = !bean.IsColelct;
										bean.CollectionState = bean.IsColelct ? "1" : "0";
										adapter.notifyDataSetChanged();
									}
								}));

					}
				}
			}
		});
		// Initial load of page 1 once the adapter and listeners exist.
		refreshdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_tab1:
			// First click, or a click after switching from the sales tab, sends "1" with the arrow
			// icon. The next click sends "2" with the down icon and sets sort to "sort", so a
			// third click returns to "1". sort_sales keeps its value and is still sent.
			if (!sort.equals("sort_price")) {
				tv_tab1.setCompoundDrawables(null, null, arrowDrwable, null);
				tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);
				sort_price = "1";
				sort = "sort_price";
			} else {
				tv_tab1.setCompoundDrawables(null, null, downDrawable, null);
				sort_price = "2";
				sort = "sort";
			}
			refreshdata();
			break;
		case R.id.ll_tab2:

			if (!sort2.equals("sort_salenum")) {
				tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
				tv_tab2.setCompoundDrawables(null, null, arrowDrwable, null);
				sort_sales = "1";
				sort2 = "sort_salenum";
			} else {
				tv_tab2.setCompoundDrawables(null, null, downDrawable, null);
				sort2 = "sort";
				sort_sales = "2";
			}
			refreshdata();
			break;

		case R.id.tv_all:

			// Resets both icons and clears both sort values; sort and sort2 keep their states, so
			// the next tab click continues from where that tab was.
			tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
			tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);

			sort_price = "";
			sort_sales = "";
			refreshdata();
			break;

		case R.id.tv_feekback:

			startActivity(new Intent(mActivity, ContactServiceActivity.class));
			break;

		default:
			break;
		}

	}

}
