/*
 * Activity base for the app's screens: it asks AppUtils whether a user is logged in, opens
 * LoginActivity on request, and hides the soft keyboard for the current window.
 */
package cn.melvirio.haidaisi.base;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.utils.AppUtils;

public abstract class HdBaseActivity extends BaseActivity {

	public boolean isLogin() {
		return AppUtils.islogin();
	}

	public void toLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token, so the keyboard
			// can be hidden anyway.
			view = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
