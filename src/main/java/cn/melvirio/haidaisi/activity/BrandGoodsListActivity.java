/*
 * Shows a paged, pull-to-refresh grid of goods for one brand or goods group, with the "brandType"
 * intent extra choosing the endpoint, request parameters, item bean and adapter. The base-activity
 * hooks build the screen: initData uses the title and grid found by the other two hooks, then
 * calls refreshdata to load page one. refreshdata resets paging and clears both lists, loadmore
 * moves to the next page, and getData posts the request and appends the parsed page to list (type
 * 0) or list1 (other types). Sort-tab clicks rewrite sort_price/sort_sales and reload, and
 * onResume refreshes the cart-count badge.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.adapter.SearchGoodsListAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.bean.GoodsList;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandGoodsListActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	/**
	 * 0 selects the plain goods list (GoodsAdapter, GoodsInfoBean); any other value uses
	 * SearchGoodsListAdapter and GoodsList, with 1 and 2–4 calling different endpoints in getData.
	 */
	private int brandType;
	private String brandid, brandName;
	private RelativeLayout rl_cart_count;
	private TextView tv_cart_count;
	private PullToRefreshGridView gridView;

	/**
	 * 1-based page sent with every request; loadmore raises it before requesting, and failed
	 * requests lower it again, but never below 1.
	 */
	private int pageindex = 1;
	/**
	 * Only one of these lists is filled on a given screen: list when brandType is 0, list1
	 * otherwise.
	 */
	private List<GoodsInfoBean> list = new ArrayList<GoodsInfoBean>();
	private List<GoodsList> list1 = new ArrayList<GoodsList>();
	private GoodsAdapter adapter;
	private SearchGoodsListAdapter adapter1;
	
	@Override
	public void onCreateThisActivity() {
		// Read at creation because initViews and initData both branch on it.
		brandType = getIntent().getIntExtra("brandType", 0);
		setContentView(R.layout.activity_brand_goods_list);
		title = (TextView) findViewById(R.id.title);
		rl_cart_count = (RelativeLayout) findViewById(R.id.rl_cart_count);
	}

	private int colorRed;
	private int colorGray;
	private LinearLayout ll_tab1; 
	private LinearLayout ll_tab2;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_all;

	@Override
	public void initViews() {
		colorRed = ContextCompat.getColor(mActivity, R.color.color_red1);
		colorGray = ContextCompat.getColor(mActivity, R.color.color_darker_grays);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		// 设置是否有下拉刷新和上拉加载更多
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.getRefreshableView().setVerticalScrollBarEnabled(false);
		// Pull-down reloads from page 1; pull-up appends the next page to what is already shown.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				loadmore();

			}
		});
		
		// Bounds are set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws
		// nothing for a drawable without bounds.
		downDrawable = getResources().getDrawable(R.drawable.icon_sort_down);
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
		arrowDrwable = getResources().getDrawable(R.drawable.icon_sort_arrow);
		arrowDrwable.setBounds(0, 0, arrowDrwable.getMinimumWidth(), arrowDrwable.getMinimumHeight());
		normalDrwable = getResources().getDrawable(R.drawable.icon_sort_normal);
		normalDrwable.setBounds(0, 0, normalDrwable.getMinimumWidth(), normalDrwable.getMinimumHeight());
		
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		// For brandType > 0 the "all" tab starts highlighted and both sort keys start at "0"; for
		// 0 they start as empty strings.
		tv_all.setTextColor(brandType > 0 ? colorRed : colorGray);
		tv_tab2.setText(brandType > 0 ? "销量" : "时间");
		sort_sales = brandType > 0 ? "0" : "";
		sort_price = brandType > 0 ? "0" : "";
		
		// The cart opens only for a logged-in user; otherwise the login screen is started.
		rl_cart_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtils.islogin()) {
					startActivity(new Intent(mActivity, ShoppingCartActivity.class));
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}				
			}
		});
		
	}

	/**
	 * Both lists are emptied and the adapters updated before fetching, so stale items from an
	 * earlier sort or page are not shown while page one loads.
	 */
	public void refreshdata() {
		pageindex = 1;
		list.clear();
		list1.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (adapter1 != null) {
			adapter1.setList(list1);
		}
		getData();
	}

	protected void loadmore() {
		pageindex++;
		getData();
	}

	/**
	 * With no network the request is skipped: the refresh spinner is stopped and a loadmore
	 * increment is undone, e.g. a pull-up from page 2 to 3 drops back to 2, so the next pull-up
	 * asks for page 3 again.
	 */
	private void getData() {


		if (ZmNetUtils.isNetworkConnect(mActivity)) {

			String url = null;
			Map<String, String> params = new HashMap<String, String>();

			// The endpoints name the sort keys differently: type 0 sends price as "sort" and sales
			// as "sort2", while types 1–4 send sales as "sort1" and price as "sort2". Types 2–4
			// send brandType as "group" and no brandid, and any other value leaves url null.
			switch (brandType) {
			case 0:
				url = API.goodslist;
				params.put("pageindex", "" + pageindex);
				params.put("pagesize", "10");
				params.put("categoryid", "");
				params.put("categoryid2", "");
				params.put("brandid", brandid);
				params.put("sort", sort_price);
				params.put("sort2", sort_sales);
				params.put("keyword", "");
				params.put("barcode", "");
				params.put("userid", MyApplication.mID);
				break;
			case 1:
				url = API.daigougoods_getlist;
				params.put("keywords", "");
				params.put("sort1", sort_sales);
				params.put("sort2", sort_price);
				params.put("pageindex", "" + pageindex);
				params.put("pagesize", "10");
				params.put("categoryid", "0");
				params.put("brandid", brandid);
				params.put("userid", MyApplication.mID);
				
				break;
			case 2:
			case 3:
			case 4:
				url = API.daigougoods_get_advegoodslist;
				params.put("group", "" + brandType);
				params.put("sort1", sort_sales);
				params.put("sort2", sort_price);
				params.put("pageindex", "" + pageindex);
				params.put("userid", MyApplication.mID);
				params.put("pagesize", "10");
				break;

			default:
				break;
			}

			ZmNetUtils.request(new ZmStringRequest(
					url,
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							L.i("获取商品列表数据", response);
							// Called first so the pull indicator stops on every outcome, including
							// an empty body.
							gridView.onRefreshComplete();
							if (response == null || response.equals("")) {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								return;
							}
							JSONObject object = JSON.parseObject(response);
							// Any code other than "200" counts as no more data: the toast says "no
							// data" when nothing has loaded yet, otherwise "all loaded".
							if (object.getString("code").equals("200")) {
								JSONArray array = object.getJSONArray("data");
								// The new page is appended to the accumulated list and the whole
								// list is handed to the adapter, so earlier pages stay visible.
								if (brandType == 0) {
									List<GoodsInfoBean> tempList = JSON.parseArray(
											array.toJSONString(),
											GoodsInfoBean.class);
									list.addAll(tempList);
									adapter.setdata(list);
								} else {
									List<GoodsList> tempList = JSON.parseArray(
											array.toJSONString(),
											GoodsList.class);
									list1.addAll(tempList);
									adapter1.setList(list1);
								} 
							} else {
								if (brandType == 0) {
									if (list.size() == 0) {
										ToastUtils.showToast(mActivity, "暂无数据");
									} else {
										ToastUtils.showToast(mActivity, "已加载全部");
									}
								} else {
									if (list1.size() == 0) {
										ToastUtils.showToast(mActivity, "暂无数据");
									} else {
										ToastUtils.showToast(mActivity, "已加载全部");
									}
								}
								
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							gridView.onRefreshComplete();
							// Same rollback as the offline path, so a failed pull-up retries the
							// same page.
							if (pageindex > 1) pageindex--;
						}
					}));
		} else {
			gridView.onRefreshComplete();
			if (pageindex > 1) pageindex--;
		}
	}
	
	@Override
	public void initData() {
		brandid = getIntent().getStringExtra("brandid");
		brandName = getIntent().getStringExtra("brandName");
		title.setText(brandName);
		if (brandType == 0) {
			adapter = new GoodsAdapter(mActivity, list);
			gridView.setAdapter(adapter);
		} else {
			adapter1 = new SearchGoodsListAdapter(mActivity, list1,
					R.layout.item_search_goods_grid);
			gridView.setAdapter(adapter1);
			GridView refreshableView = gridView.getRefreshableView();
			int dpValue10 = AtyUtils.dip2px(mActivity, 10.0F);
			refreshableView.setHorizontalSpacing(dpValue10);
			refreshableView.setVerticalSpacing(dpValue10);
			refreshableView.setPadding(dpValue10, dpValue10, dpValue10, dpValue10);
			refreshableView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_gray_bg));
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only types 0 and 1 open a detail screen, each a different activity; clicks on
				// types 2–4 do nothing.
				if (brandType == 0) {
					startActivity(new Intent(mActivity,
							GoodsDetailActivity.class).putExtra("goodsId",
							list.get(position).ID));
				} else if(brandType == 1){
					startActivity(new Intent(mActivity,
							GoodsDetailsActivity.class).putExtra("goodsId",
							list1.get(position).ID));
				}
			}
		});
		// only the plain goods list (brandType 0) has a GoodsAdapter
		if (adapter != null) {
		adapter.setOnclicklistener(new GoodsAdapter.OnClickListener() {

			@Override
			public void CollectGoods(final GoodsInfoBean bean) {
				if (!AppUtils.islogin()) {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				} else {
					Map<String, String> parms;
					if (ZmNetUtils.isNetworkConnect(mActivity)) {
						ShowDialog("");
						String url;
						parms = new HashMap<String, String>();
						parms.put("token", AESUtils.encode(MyApplication.mID));
						parms.put("objid", bean.ID);
						parms.put("userid", MyApplication.mID);
						// The bean's collected flag decides add or cancel. It is flipped before
						// the request, so notifyDataSetChanged in the response shows the new
						// state; a failed or rejected request flips it back.
						if (!bean.IsColelct) {
							url = API.collection_add;
							bean.IsColelct = true;
							bean.CollectionState = "1";
						} else {
							url = API.collection_cancel;
							bean.CollectionState = "0";
							bean.IsColelct = false;
						}
						parms.put("type", "1");
						ZmNetUtils.request(new ZmStringRequest(url, parms,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										dismissDialog();
										AtyUtils.i("tian", response);
										JSONObject reply = JSON.parseObject(response);
										if (reply == null || !"200".equals(reply.getString("code"))) {
											bean.IsColelct = !bean.IsColelct;
											bean.CollectionState = bean.IsColelct ? "1" : "0";
										}
										adapter.notifyDataSetChanged();
										// These static flags make the collection screens reload
										// after a successful or rejected toggle; the error path
										// does not set them.
										MyCollectionActivity.index = 1;
										CollectListFragment.isRefresh = true;
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										dismissDialog();
										bean.IsColelct = !bean.IsColelct;
										bean.CollectionState = bean.IsColelct ? "1" : "0";
										adapter.notifyDataSetChanged();
									}
								}));

					} else {
						// Without a network the bean is left untouched, since the flip happens
						// only on the connected path.
						ZmNetUtils.setNetworkConnect(mActivity);
					}
				}
			}
		});
		}
		refreshdata();
	}

	/**
	 * Used only when brandType is 0: sort holds "sort_price" after the price tab was set
	 * ascending, and sort2 holds "sort_salenum" after sales was; the next click on that tab then
	 * switches to "2" (descending), and any other value makes it "1".
	 */
	String sort = "";
	String sort2 = "";
	private String sort_price = "";
	private String sort_sales = "";
	private Drawable downDrawable;
	private Drawable arrowDrwable;
	private Drawable normalDrwable;

	@Override
	public void onClick(View view) {
		// For brandType > 0 the price tab cycles "0"→"1" (up arrow)→"2" (down)→"1", and the sales
		// tab "0"→"2" (down)→"1" (up)→"2". The other tab's key is left as it was, so both sorts
		// can be sent together until "all" resets them to "0".
		if (brandType > 0) {
			tv_all.setTextColor(colorGray);
			tv_tab1.setTextColor(colorGray);
			tv_tab2.setTextColor(colorGray);
			switch (view.getId()) {
			case R.id.tv_all:
				tv_all.setTextColor(colorRed);
				sort_price = sort_sales = "0";
				tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
				tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);
				break;
			case R.id.ll_tab1:
				tv_tab1.setTextColor(colorRed);
				if (TextUtils.equals(sort_price, "1")) {
					sort_price = "2";
					tv_tab1.setCompoundDrawables(null, null, downDrawable, null);
				} else {
					sort_price = "1";
					tv_tab1.setCompoundDrawables(null, null, arrowDrwable, null);
				}
				break;
			case R.id.ll_tab2:
				tv_tab2.setTextColor(colorRed);
				if (TextUtils.equals(sort_sales, "2")) {
					sort_sales = "1";
					tv_tab2.setCompoundDrawables(null, null, arrowDrwable, null);
				} else {
					sort_sales = "2";
					tv_tab2.setCompoundDrawables(null, null, downDrawable, null);
				}
				break;
			}
			refreshdata();
		} else {
			// For brandType 0 "all" clears both keys to empty. The first price click gives "1",
			// the second "2", the third "1" again; the sales tab behaves the same way through
			// sort2.
			switch (view.getId()) { 
			case R.id.tv_all:
				tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
				tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);
				sort_price = "";
				sort_sales = "";
				refreshdata();
				break;
			case R.id.ll_tab1:
				if (sort.equals("sort_price")) {
					tv_tab1.setCompoundDrawables(null, null, downDrawable, null);
					sort_price = "2";
					sort = "sort";
				} else {

					tv_tab1.setCompoundDrawables(null, null, arrowDrwable, null);
					tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);
					sort_price = "1";
					sort = "sort_price";
				}
				refreshdata();
				break;
			case R.id.ll_tab2:
				if (sort2.equals("sort_salenum")) {
					tv_tab2.setCompoundDrawables(null, null, downDrawable, null);
					sort2 = "sort";
					sort_sales = "2";
				} else {
					tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
					tv_tab2.setCompoundDrawables(null, null, arrowDrwable, null);
					sort_sales = "1";
					sort2 = "sort_salenum";
				}
				refreshdata();
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getCartCount();
	}
	
	/**
	 * The badge is hidden first, so it stays hidden on an error, a non-200 code, an empty array or
	 * a zero count. The count is the first element of data: 1–9 uses the small dot, 10–99 the
	 * wider dot, and over 99 shows "99+", e.g. 150 → "99+".
	 */
	private void getCartCount() {
		tv_cart_count.setVisibility(View.GONE);

		Map<String, String> parms = new HashMap<String, String>();
		parms.put("token", AESUtils.encode(MyApplication.mID));
		parms.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, parms, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("购物车件数", response);
				JSONObject object = JSON.parseObject(response);
				String code = object.getString("code");
				if (TextUtils.equals(code, "200")) {
					JSONArray array = object.getJSONArray("data");
					if (array != null && array.size() > 0) {
						int count = array.getIntValue(0);
						if (count > 0) {
							tv_cart_count.setText(count+"");
							tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot1);
							if (count > 9) {
								tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot2);
								if (count > 99) {
									tv_cart_count.setText("99+");
								}
							}
							tv_cart_count.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("购物车件数", error.toString());
			}
		}));
	}
}
