/*
 * Hosts three OrderListFragment pages in a LazyViewPager behind three tab headers, and keeps
 * index, the selected position, in step whether the user taps a tab or swipes. Tabs and pages are
 * not in the same order: ll_tab2 is page 0, ll_tab1 is page 1 and ll_tab3 is page 2. A search from
 * the keyboard reloads the current page and passes the keyword on. The current page reloads after
 * an order is created here, or on restart when the static isRefresh flag is true.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.OrderListFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends HdBaseActivity implements View.OnClickListener, 
LazyViewPager.OnPageChangeListener{
	
	private LinearLayout ll_tab1, ll_tab2, ll_tab3;
	private TextView tv_tab1, tv_tab2, tv_tab3;
	private View view_tab1, view_tab2, view_tab3;
	private LazyViewPager viewPager;
	/**
	 * The selected page position, from 0 to 2. It starts at 0, which matches the pager's first
	 * page.
	 */
	private int index;
	
	private ImageView iv_add, iv_search;
	private EditText et_search;
	
	/**
	 * Nothing in this class sets it to true. onRestart refreshes the current page when it is true
	 * and then clears it.
	 */
	public static boolean isRefresh;
	
	/**
	 * Its order is the page order, and it is filled in initData. The search listener,
	 * onActivityResult and onRestart all index into it with index.
	 */
	List<Fragment> listFragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_order_manager);
	}

	@Override
	public void initViews() {
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		view_tab3 = findViewById(R.id.view_tab3);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles only the search action from et_search. Returning false for anything else
				// leaves the event to the default handling.
				if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 收起键盘，去搜索
					hideSoftKeyboard();
					String keyword = AtyUtils.getText(et_search);
					((OrderListFragment) listFragment.get(index)).refreshByKeyword(keyword);
					// Pages 0 and 1 share the keyword: the page not on screen gets it through
					// setKeyword without reloading. For example, a search on page 1 reloads page 1
					// and stores the keyword on page 0. A search on page 2 reaches no other page.
					if (index == 0) {
						((OrderListFragment) listFragment.get(1)).setKeyword(keyword);
					} else if (index == 1) {
						((OrderListFragment) listFragment.get(0)).setKeyword(keyword);
					}
					return true;
				}
				return false;
			}
		});
		
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		view_tab1 = findViewById(R.id.view_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		view_tab2 = findViewById(R.id.view_tab2);
		viewPager = (LazyViewPager) findViewById(R.id.viewPager);
		
		ll_tab1.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 添加订单
                startActivityForResult(new Intent(mActivity, CreateOrderActivity.class), 11);
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 11 reloads the page that is currently shown.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			((OrderListFragment) listFragment.get(index)).onRefresh();
		}
	}

	@Override
	public void initData() {
		// The constructor arguments 0, 1 and 2 match each fragment's position in the list and in
		// the pager.
		listFragment = new ArrayList<Fragment>();
		listFragment.add(new OrderListFragment(0));
		listFragment.add(new OrderListFragment(1));
		listFragment.add(new OrderListFragment(2));
		ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Maps the tapped tab to its page. Tapping the tab that is already selected returns at
		// once, so colours are not reset and the pager does not move.
		switch (v.getId()) {
		case R.id.ll_tab1:
			if (index == 1) return;
			index = 1;
			break;
		case R.id.ll_tab2:
			if (index == 0) return;
			index = 0;
			break;
		case R.id.ll_tab3:
			if (index == 2) return;
			index = 2;
			break;
		default:
			break;
		}
		
		// For each tab, the header text takes the theme colour and its underline becomes visible
		// only when index points to that tab's page.
		tv_tab1.setTextColor(ContextCompat.getColor(mActivity, index == 1 ? 
				R.color.theme_color : R.color.color_darker_grays));
		view_tab1.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		tv_tab2.setTextColor(ContextCompat.getColor(mActivity, index == 0 ? 
				R.color.theme_color : R.color.color_darker_grays));
		view_tab2.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		tv_tab3.setTextColor(ContextCompat.getColor(mActivity, index == 2 ? 
				R.color.theme_color : R.color.color_darker_grays));
		view_tab3.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
		// When the call comes from onPageSelected the pager is already on index, so this guard
		// skips a second setCurrentItem.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// A swipe is turned into a click on the matching tab. For example, landing on page 0 calls
		// onClick(ll_tab2), which sets index to 0 and highlights that header.
		switch (arg0) {
		case 0:
			onClick(ll_tab2);
			break;
		case 1:
			onClick(ll_tab1);
			break;
		case 2:
			onClick(ll_tab3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isRefresh) {
			((OrderListFragment) listFragment.get(index)).onRefresh();
			isRefresh = false;
		}
	}
}
