/*
 * Base fragment whose onCreateView stores the host activity and its cache, then asks the subclass
 * for the root view. Once the activity is created, initViews gets that stored view, and initData
 * runs after it. It also has a Dialognetwork2 show/dismiss pair and permission forwarding that
 * mirror BaseActivity.
 */
package an.melvirio.appoaframework.fragment;

import an.melvirio.appoaframework.Dialognetwork2;
import an.melvirio.appoaframework.utils.ACache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

public abstract class BaseFragment extends Fragment {

	protected Activity context;
	protected ACache mCache;
	protected View viewFragment;
	private Dialognetwork2 dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mCache = ACache.get(context);
		// The subclass supplies the root view; it is kept so initViews can receive it later.
		viewFragment = onCreateThisFragment(inflater, container);
		return viewFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated follows onCreateView, so viewFragment is already set here.
		initViews(viewFragment);
		initData();

	}

	/**
	 * Needs context, which is set only in onCreateView, so this must not be called before the view
	 * is created.
	 */
	public void ShowDialog(String msg) {
		if (dialog == null) {
			dialog = new Dialognetwork2(context);
		}
		if (false == context.isFinishing() && false == dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Setting dialog to null means the next ShowDialog builds a new dialog bound to the
			// current context.
			dialog = null;
		}
	}

	@Override
	public void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	// 动态申请权限
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(String[] permissions,
			PermissionsResultAction resultAction) {
		if (permissions != null && permissions.length > 0) {
			// The fragment itself is passed, so the request and its result go through this
			// fragment.
			PermissionsManager.getInstance()
					.requestPermissionsIfNecessaryForResult(this, permissions,
							resultAction);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// The fragment's own result callback is forwarded as well, so actions requested through it
		// get their answers.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions,
				grantResults);
	}

	public abstract View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container);

	public abstract void initViews(View view);

	public abstract void initData();
}
