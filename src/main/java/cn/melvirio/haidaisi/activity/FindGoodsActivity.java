/*
 * Hosts a two-tab goods browser where a category list and a brand list share one container.
 * Tapping a tab swaps the fragment in that container and moves the highlight. Both fragments are
 * created once in initData, which shows the category tab first, and later tab taps reuse the same
 * instances through replace. The search bar opens the search screen and the scan icon closes this
 * activity.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.BrandFragment;
import cn.melvirio.haidaisi.fragment.CategoryFragment;
import cn.melvirio.haidaisi.utils.AppUtils;

public class FindGoodsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_tab1, tv_tab2;
	private FrameLayout container;
	/**
	 * Both fragments are created once in initData and kept for the activity's life, so switching
	 * tabs reuses them instead of building new ones.
	 */
	private CategoryFragment categoryFragment;
	private BrandFragment brandFragment;
	private ImageView iv_scan;
	private LinearLayout ll_search, ll_tab1, ll_tab2;
	private View view_tab1, view_tab2;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_find_goods);
	}

	@Override
	public void initViews() {
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		view_tab1 = (View) findViewById(R.id.view_tab1);
		view_tab2 = (View) findViewById(R.id.view_tab2);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);

		ll_search.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// initData must run before any tab click, because the tab cases pass these fields to
		// replace.
		categoryFragment = new CategoryFragment();
		brandFragment = new BrandFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The category fragment is placed here so the container already shows the first tab before
		// any tab is tapped.
		ft.replace(R.id.container, categoryFragment);
		ft.commit();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_scan:
			// The scan icon only closes this screen; nothing else happens on this tap.
			finish();
			break;
		case R.id.ll_search:
			AppUtils.startActivity(mActivity, SearchActivity.class);
			break;
		case R.id.ll_tab1:
			// The selected tab gets color_darker_grays and a visible underline, and the other tab
			// gets color_darker_gray and a hidden underline; the ll_tab2 case mirrors this.
			tv_tab1.setTextColor(getResources().getColor(R.color.color_darker_grays));
			view_tab1.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(getResources().getColor(R.color.color_darker_gray));
			view_tab2.setVisibility(View.GONE);
			FragmentManager fm1 = getSupportFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			// replace swaps out whatever fragment the container currently holds for the category
			// fragment.
			ft1.replace(R.id.container, categoryFragment);
			ft1.commit();
			break;
		case R.id.ll_tab2:
			tv_tab1.setTextColor(getResources().getColor(R.color.color_darker_gray));
			view_tab1.setVisibility(View.GONE);
			tv_tab2.setTextColor(getResources().getColor(R.color.color_darker_grays));
			view_tab2.setVisibility(View.VISIBLE);
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			ft2.replace(R.id.container, brandFragment);
			ft2.commit();
			break;
		}
	}

}
