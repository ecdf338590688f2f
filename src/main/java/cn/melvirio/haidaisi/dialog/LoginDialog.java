/*
 * DefaultHintDialog with fixed login texts; only confirm acts, by calling the given listener.
 */
package cn.melvirio.haidaisi.dialog;

import android.content.Context;

/**
 * "Please log in" prompt; confirm calls LoginListener.login().
 */
public class LoginDialog extends DefaultHintDialog {

	public LoginDialog(Context context) {
		super(context);
	}

	public void showHintDialog1(final LoginListener loginListener) {
		showHintDialog2("取消", "去登录", "提示", "您还没有登录，请先登录", new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... values) {
				// Type 1 is confirm; cancel (0) is ignored, as is a null listener.
				if (type == 1 && loginListener != null) {
					loginListener.login();
				}
			}
		});
	}

	public interface LoginListener {
		void login();
	}
}
