/*
 * Pages a ViewPager through a fixed list of prebuilt views, adding the view at a position when its
 * page is created and removing it when the page is destroyed.
 */
package cn.melvirio.haidaisi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
	private List<View> viewLists;

	public MyViewPagerAdapter(List<View> viewLists) {
		super();
		this.viewLists = viewLists;
	}

	// 销毁在viewPager中预加载的N个Item视图
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewLists.get(position));
	}

	/**
	 * The view itself serves as the page key, which is why isViewFromObject only compares
	 * identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewLists.get(position));
		return viewLists.get(position);
	}

	@Override
	public int getCount() {
		return viewLists != null ? viewLists.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
