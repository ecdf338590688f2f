package cn.melvirio.haidaisi.fragment;

import android.os.Bundle;

import cn.melvirio.haidaisi.base.HdBaseFragment;

/**
 * HdBaseFragment with lazy loading: onFragmentFirstVisible runs once, the first time the fragment
 * is shown to the user (created visible, shown after being hidden, or made the visible page).
 */
public abstract class HDBaseFragment extends HdBaseFragment {

	private boolean isViewReady;
	private boolean isFirstVisibleDone;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewReady = true;
		checkFirstVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		checkFirstVisible();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		checkFirstVisible();
	}

	private void checkFirstVisible() {
		if (isViewReady && !isFirstVisibleDone && getUserVisibleHint() && !isHidden()) {
			isFirstVisibleDone = true;
			onFragmentFirstVisible();
		}
	}

	protected void onFragmentFirstVisible() {
	}

	public void notifyData() {
	}
}
