/*
 * The category screen, with a search entry and two tabs: one for categories and one for brands.
 * Both child fragments are added once into their own containers in initViews, and the tabs only
 * swap which container is visible. So each child keeps its state when the user switches back and
 * forth. Every click is blocked and sent to login when the user is not logged in.
 */
package cn.melvirio.haidaisi.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.utils.AppUtils;

/**
 * 分类页面
 */
public class SecondFragment extends HdBaseFragment implements
		View.OnClickListener {

	private  FrameLayout container,containers;
	private LinearLayout ll_search, ll_tab1, ll_tab2;
	private TextView tv_tab1, tv_tab2;
	private View view_tab1, view_tab2;
	private CategoryFragment categoryFragment;
	private BrandFragment brandFragment;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_second, null);
	}

	@Override
	public void initViews(View view) {
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_tab1 = (LinearLayout) view.findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
		view_tab1 = view.findViewById(R.id.view_tab1);
		view_tab2 = view.findViewById(R.id.view_tab2);
		container = (FrameLayout) view.findViewById(R.id.container);
		containers = (FrameLayout) view.findViewById(R.id.containers);

		tv_tab1 = (TextView) view.findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) view.findViewById(R.id.tv_tab2);
		ll_search.setOnClickListener(this);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		// Both children are created and committed up front, so switching tabs never rebuilds them.
		categoryFragment = new CategoryFragment();
		brandFragment = new BrandFragment();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.container, categoryFragment);
		ft.commit();
		// The category tab is shown at first.
		container.setVisibility(View.VISIBLE);
		FragmentTransaction fta = getChildFragmentManager().beginTransaction();
		fta.replace(R.id.containers, brandFragment);
		fta.commit();

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// The login check comes before the switch, so it gates the search entry as well as the two
		// tabs.
		if (!isLogin()) {
			toLoginActivity();
			return;
		}
		switch (v.getId()) {
		case R.id.ll_search:
			AppUtils.startActivity(context, SearchActivity.class);
			break;
		case R.id.ll_tab1:
			// The selected tab gets white text and its underline view; the other tab gets black
			// text and its underline is hidden. The second tab's case mirrors this.
			tv_tab1.setTextColor(getResources().getColor(R.color.white));
			view_tab1.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			view_tab2.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			containers.setVisibility(View.GONE);
			break;
		case R.id.ll_tab2:
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			view_tab1.setVisibility(View.GONE);
			tv_tab2.setTextColor(getResources().getColor(R.color.white));
			view_tab2.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			containers.setVisibility(View.VISIBLE);
			break;
		}

	}

}
