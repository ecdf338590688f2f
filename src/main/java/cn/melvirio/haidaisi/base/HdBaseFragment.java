/*
 * Fragment counterpart of HdBaseActivity, with the same login check, login jump and keyboard
 * hiding, all done through the host activity.
 */
package cn.melvirio.haidaisi.base;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.utils.AppUtils;

public abstract class HdBaseFragment extends BaseFragment {

	public boolean isLogin() {
		return AppUtils.islogin();
	}

	public void toLoginActivity() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	public void hideSoftKeyboard() {
		// A detached fragment has no activity and so no window to hide the keyboard from; it
		// returns quietly.
		if (getActivity() == null) {
			return;
		}
		View view = getActivity().getCurrentFocus();
		if (view == null) {
			// Fall back to the decor view's window token when no view has focus.
			view = getActivity().getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
