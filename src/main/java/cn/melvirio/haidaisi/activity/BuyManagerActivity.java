/*
 * Runs a buy-management screen with two separate tab sets. One is a row of four fixed tabs that
 * set the public type value and recolour themselves. The other is a scrollable radio strip of
 * categories loaded from the server, each paired with a BuyGoodsFragment page in a LazyViewPager.
 * initData starts the category fetch, and both the success and error callbacks call initcate,
 * which builds tabs and pages in one loop so tab i always matches page i. refresh reloads the
 * current page after a fixed-tab click, a successful create-order result, or a restart while the
 * static isRefresh flag is set.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FirstCate;
import cn.melvirio.haidaisi.fragment.BuyGoodsFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyManagerActivity extends HdBaseActivity implements
		View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private LazyViewPager mLazyViewPager;
	/**
	 * Cleared and seeded with a fixed first entry before each fetch, so at least one category
	 * exists even when the request fails.
	 */
	private List<FirstCate> cateList = new ArrayList<FirstCate>();
	/**
	 * Stays null until initcate runs, and refresh relies on that null to do nothing; its indexes
	 * match the radio children and the pager pages.
	 */
	private List<Fragment> listFragment;

	private LinearLayout ll_tab1, ll_tab2, ll_tab3, ll_tab4;
	private View view_tab1, view_tab2, view_tab3, view_tab4;
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;

	/**
	 * The fixed tabs set this to 1, 2, 3 and 0 in that order, so the fourth tab maps to 0 rather
	 * than 4.
	 */
	public int type = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_buy_manager);
	}

	@Override
	public void initViews() {
		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 11 is matched in onActivityResult, which refreshes the current page
				// when the result is RESULT_OK.
				startActivityForResult(new Intent(mActivity, CreateOrderActivity.class), 11);
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
		view_tab1 = findViewById(R.id.view_tab1);
		view_tab2 = findViewById(R.id.view_tab2);
		view_tab3 = findViewById(R.id.view_tab3);
		view_tab4 = findViewById(R.id.view_tab4);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab4.setOnClickListener(this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);
	}

	@Override
	public void initData() {
		getcategoryList();
	}

	// 获取分类列表
	private void getcategoryList() {
		cateList.clear();
		cateList.add(new FirstCate("", "全部"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserid());
		String url = API.xzb_buyplace_list;
		ZmStringRequest request = new ZmStringRequest(url, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						dismissDialog();
						AtyUtils.i("获取分类数据", result);
						JSONObject json = JSON.parseObject(result);
						// Server categories are appended only when code is "200"; otherwise the
						// list keeps just the fixed first entry.
						if (json.getString("code").equals("200")) {
							List<FirstCate> list = JSON.parseArray(json
									.getJSONArray("data").toJSONString(),
									FirstCate.class);
							cateList.addAll(list);
						}
						// Runs whatever the response code, so the pager always gets at least one
						// page.
						initcate();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						AtyUtils.i("获取分类数据", volleyError.toString());
						// A network failure still builds the tabs, using only the fixed first
						// entry.
						initcate();
					}
				});
		ZmNetUtils.request(request);
	}

	protected void initcate() {
		listFragment = new ArrayList<Fragment>();
		// The fragment and its tab are created together and added at the same index i, which keeps
		// the position captured by the listener valid for setCurrentItem.
		for (int i = 0; i < cateList.size(); i++) {
			final BuyGoodsFragment fragment = new BuyGoodsFragment(
					cateList.get(i).ID);
			RadioButton tab = (RadioButton) View.inflate(mActivity,
					R.layout.item_buy_category, null);
			tab.setText(cateList.get(i).Name);
			final int position = i;
			tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					if (isChecked) {
						int[] location = new int[2];
						buttonView.getLocationInWindow(location);
						int x = location[0];
						// Scrolls so the tab's centre lands at screen centre: with a 1080 px
						// screen, a tab at x = 900 and width 120 gives 900 - 540 + 60 = 420 px to
						// the right; tabs left of centre give a negative value and scroll back.
						int scrollX = x
								- AtyUtils.getScreenWidth(mActivity) / 2
								+ buttonView.getWidth() / 2;
						mHorizontalScrollView.smoothScrollBy(scrollX, 0);
						// setCurrentItem fires onPageSelected, which re-checks a tab only if it is
						// unchecked, so this guard and that check stop the two listeners from
						// calling each other in a loop.
						if (mLazyViewPager.getCurrentItem() != position) {
							mLazyViewPager.setCurrentItem(position);
						}
					}
				}
			});
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
			int padding = ((int) getResources().getDimension(
					R.dimen.padding_normal));
			params.setMargins(padding, 0, padding, 0);
			mRadioGroup.addView(tab, i, params);
			listFragment.add(fragment);
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(
				getSupportFragmentManager(), listFragment);
		mLazyViewPager.setAdapter(adapter);
		mLazyViewPager
				.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						RadioButton currentRadioButton = (RadioButton) mRadioGroup
								.getChildAt(position);
						// getChildAt returns null for a position with no tab.
						if (currentRadioButton != null
								&& !currentRadioButton.isChecked()) {
							currentRadioButton.setChecked(true);
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
				});
		// Checking the first tab fires its listener, which centres the tab; page 0 is already
		// current, so the pager is not moved.
		RadioButton currentRadioButton = (RadioButton) mRadioGroup
				.getChildAt(0);
		if (currentRadioButton != null && !currentRadioButton.isChecked()) {
			currentRadioButton.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_tab1:
				type = 1;
				break;
			case R.id.ll_tab2:
				type = 2;
				break;
			case R.id.ll_tab3:
				type = 3;
				break;
			case R.id.ll_tab4:
				type = 0;
				break;
			default:
				break;
		}
		// Only the tab whose value equals type gets yellow text and a visible underline; the rest
		// turn grey and hide their underline with INVISIBLE, which keeps their layout space.
		tv_tab1.setTextColor(ContextCompat.getColor(mActivity, type == 1 ? R.color.color_yellow : R.color.color_darker_grays));
		tv_tab2.setTextColor(ContextCompat.getColor(mActivity, type == 2 ? R.color.color_yellow : R.color.color_darker_grays));
		tv_tab3.setTextColor(ContextCompat.getColor(mActivity, type == 3 ? R.color.color_yellow : R.color.color_darker_grays));
		tv_tab4.setTextColor(ContextCompat.getColor(mActivity, type == 0 ? R.color.color_yellow : R.color.color_darker_grays));
		view_tab1.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		view_tab2.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
		view_tab3.setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
		view_tab4.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
		// Refreshes on every click, even when the same tab is clicked again.
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK) {
			refresh();
		}
	}

	/**
	 * Nothing in this class sets this to true; onRestart clears it after refreshing, so each time
	 * it is set it causes one refresh.
	 */
	public static boolean isRefresh = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isRefresh) {
			refresh();
			isRefresh = false;
		}
	}

	private void refresh() {
		// categories not loaded yet
		if (listFragment == null) {
			return;
		}
		// The pager's current index indexes listFragment directly because both were filled in the
		// same loop, and the fragment is handed its own scroll view to refresh.
		BuyGoodsFragment fragment = (BuyGoodsFragment) listFragment
				.get(mLazyViewPager.getCurrentItem());
		if (fragment != null) {
			fragment.onRefresh(fragment.mPullToRefreshScrollView);
		}
	}

}
