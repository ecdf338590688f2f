/*
 * Base activity that adds itself to the application's activity list on creation and removes itself
 * on destroy. It fills myApp, mActivity and mCache first, then calls the subclass hooks in a fixed
 * order: onCreateThisActivity, initViews, initData. It also offers a lazily built Dialognetwork2
 * dialog, activity starts that run a transition hook, and permission requests through
 * PermissionsManager, whose results are passed back to it.
 */
package an.melvirio.appoaframework.activity;

import an.melvirio.appoaframework.Dialognetwork2;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.StatusBarUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Built on the first ShowDialog and set back to null on dismiss, so each show after a dismiss
	 * builds a fresh instance.
	 */
	private Dialognetwork2 dialog = null;
	public ACache mCache;
	protected Activity mActivity;
	protected BaseApplication myApp;

	public void setStatusBearColor(int color) {
		StatusBarUtils.setWindowStatusBarColor(this, color);
	}

	public void ShowDialog(String msg) {
		if (dialog == null) {
			dialog = new Dialognetwork2(mActivity);
		}
		// Does nothing while the activity is finishing or the dialog is already up, so repeated
		// calls don't stack dialogs.
		if (false == mActivity.isFinishing() && false == dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the app's Application class to be BaseApplication or a subclass;
		// otherwise it throws ClassCastException.
		myApp = (BaseApplication) getApplication();
		myApp.list_activities.add(this);
		mActivity = this;
		mCache = ACache.get(mActivity);

		// The hooks run after the fields are set, so subclasses can already use mActivity, mCache
		// and myApp inside them.
		onCreateThisActivity();
		initViews();
		initData();
	}

	public void back(View view) {
		BaseActivity.this.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive its window.
		dismissDialog();
		super.onDestroy();
		// Removing this entry keeps list_activities limited to activities that have not been
		// destroyed.
		myApp.list_activities.remove(this);
	}

	public void startNewActivity(Class<? extends Activity> activityClass) {
		startActivity(new Intent(this.mActivity, activityClass));
		// activityAnin runs after startActivity so an override can apply a transition; the default
		// does nothing.
		activityAnin();
	}

	public void startNewActivity(Intent intent) {
		startActivity(intent);
		activityAnin();
	}

	// 界面跳转时的动画效果
	protected void activityAnin() {
	}

	// 动态申请权限
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(String[] permissions,
			PermissionsResultAction resultAction) {
		// A null or empty array sends no request, and resultAction is never called.
		if (permissions != null && permissions.length > 0) {
			PermissionsManager.getInstance()
					.requestPermissionsIfNecessaryForResult(this, permissions,
							resultAction);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestAllPermissions() {
		// Both callbacks are empty, so the outcome of this request is discarded.
		PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(
				this, new PermissionsResultAction() {
					@Override
					public void onGranted() {}

					@Override
					public void onDenied(String permission) {}
				});
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding lets PermissionsManager dispatch results to the actions registered by
		// requestPermissions; without it those callbacks would not fire.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions,
				grantResults);
	}

	public abstract void onCreateThisActivity();

	public abstract void initViews();

	public abstract void initData();

	protected void showPop() {}

	protected void dissmissPop() {}
}
