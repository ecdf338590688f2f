/*
 * Shows goods by category as swipeable tabs, one page per category, plus a cart-count badge.
 * onCreateThisActivity reads categoryType and registers for EventBus events, and initViews uses
 * that value to choose between a title header and a search box. initData reads the preselected
 * categoryid and fetches the category list. On success it puts an "all" entry first, builds the
 * pager adapter and tab strip from the shared list, and selects the tab whose ID matches. The cart
 * badge is fetched again on every resume and on video event type 399010.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.fragment.CategoryGoodsFragment;
import cn.melvirio.haidaisi.fragment.GoodsFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.slidingtab.SlidingTabLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.VideoEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private ViewPager pager;
	private SlidingTabLayout indicator;
	private TextView tv_search, title;
	private RelativeLayout rl_cart_count;
	private TextView tv_cart_count;

	/**
	 * Tab entries in page order; the adapter holds this same list, so page i always shows
	 * list.get(i).
	 */
	private List<CategoryBean> list = new ArrayList<CategoryBean>();
	private TabPageIndicatorAdapter adapter;

	/**
	 * Replaced in initData by the "categoryid" extra, which may be null; with null or an unknown
	 * ID no tab matches and the pager stays on page 0.
	 */
	private String categoryid = "";
	/**
	 * 0 (the default when the extra is absent) shows the search box and GoodsFragment pages; 1
	 * shows the title and CategoryGoodsFragment pages.
	 */
	private int categoryType;

	@Override
	public void onCreateThisActivity() {
		// Read here, before initViews and the adapter branch on it.
		categoryType = getIntent().getIntExtra("categoryType", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category_list);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initViews() {
		rl_cart_count = (RelativeLayout) findViewById(R.id.rl_cart_count);
		title = (TextView) findViewById(R.id.title);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		tv_search = (TextView) findViewById(R.id.tv_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (SlidingTabLayout) findViewById(R.id.indicator);
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		// Any value other than 0 or 1 hides both the title and the search box.
		title.setVisibility(categoryType == 1 ? View.VISIBLE : View.GONE);
		tv_search.setVisibility(categoryType == 0 ? View.VISIBLE : View.GONE);
		rl_cart_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart opens only for a logged-in user; otherwise the login screen opens.
				if (AppUtils.islogin()) {
					startActivity(new Intent(mActivity, ShoppingCartActivity.class));
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}
			}
		});
	}

	@Override
	public void initData() {
		categoryid = getIntent().getStringExtra("categoryid");
		getTitleData();
	}

	/**
	 * Posts empty params to the category list endpoint and keeps the progress dialog up until
	 * either listener dismisses it.
	 */
	private void getTitleData() {
		Map<String, String> map = new HashMap<String, String>();
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.categorylist, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dismissDialog();
				L.i("产品分类列表", s);
				// An empty body shows a network toast and builds no tabs.
				if (s == null || s.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				JSONObject jsonObject = JSON.parseObject(s);
				// Only code "200" builds tabs; any other code just leaves the dialog dismissed and
				// the pager empty.
				if (jsonObject.getString("code").equals("200")) {
					List<CategoryBean> mList = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), CategoryBean.class);
					indicator.setVisibility(View.VISIBLE);
					// Inserted at index 0 with ID "0", so the server's category at data index k
					// becomes page k+1.
					list.add(0, new CategoryBean("0", "全部分类"));
					list.addAll(mList);
					// Keeps the title text in step with the selected page; the title is visible
					// only when categoryType is 1.
					pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							title.setText(list.get(position).Name);
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
					adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), list);
					pager.setAdapter(adapter);
					List<String> titles = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						titles.add(list.get(i).Name);
					}
					indicator.setViewPager(pager, titles);
					// Each entry whose ID equals categoryid moves the tab strip there, so with
					// duplicate IDs the last match wins.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).ID.equals(categoryid)) {
							int indexof = list.indexOf(list.get(i));
							indicator.setCurrentTab(indexof);
						}
					}
					// Set directly because onPageSelected does not fire when the pager stays on
					// page 0, for example when categoryid is "0" or matches nothing.
					title.setText(list.get(pager.getCurrentItem()).Name);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				AtyUtils.i("分类列表", volleyError.toString());
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				AppUtils.startActivity(mActivity, SearchActivity.class);
				break;
		}
	}

	/**
	 * EventBus delivers this on the main thread; only event type 399010 refreshes the badge.
	 */
	public void onEventMainThread(VideoEvents events) {
		if (events.type == 399010) {
			getCartCount();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here means the badge is current again after the user returns from the cart or
		// the login screen.
		getCartCount();
	}

	/**
	 * 获取购物车数目
	 */
	private void getCartCount() {
		// Hidden first, so it stays hidden on an error, a non-200 code, an empty array or a count
		// of zero.
		tv_cart_count.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AtyUtils.i("购物车件数", response);
						JSONObject json = JSON.parseObject(response);
						if (TextUtils.equals(json.getString("code"), "200")) {
							JSONArray array = json.getJSONArray("data");
							if (array != null && array.size() > 0) {
								// For example, 5 shows "5" on dot1; 42 shows "42" on the wider
								// dot2; 150 shows "99+" on dot2.
								int count = array.getIntValue(0);
								if (count > 0) {
									tv_cart_count.setText(count + "");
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

	/**
	 * Maps page i to a new fragment for list.get(i).ID; the fragment type comes from the outer
	 * categoryType.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		List<CategoryBean> list;

		public TabPageIndicatorAdapter(FragmentManager fm, List<CategoryBean> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			String id = list.get(position).ID;
			if (categoryType == 0) {
				fragment = new GoodsFragment();
			} else if (categoryType == 1) {
				fragment = new CategoryGoodsFragment(id);
			}
			Bundle bundle = new Bundle();
			// The category ID is also passed as the "id" argument, so both fragment types receive
			// it the same way.
			bundle.putString("id", id);
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).Name;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
