/*
 * Centred dialog for entering a nickname. showUserNameDialog stores a caller index, shows the
 * current name as a hint and clears the field. Confirm with text passes the index and the entered
 * name to the listener, then closes; an empty field keeps the dialog open.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;

@SuppressWarnings("unused")
public class UserNameDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private TextView tv_dialog_cancel, tv_dialog_confirm;
	private EditText et_dialog_nickname;
	/**
	 * Set by showUserNameDialog and returned unchanged in onGetName, so the caller can tell which
	 * request the answer belongs to.
	 */
	private int index;

	public UserNameDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_user_name, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		et_dialog_nickname = (EditText) view.findViewById(R.id.et_dialog_nickname);
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			break;
		case R.id.tv_dialog_confirm:
			// An empty field shows a toast and returns early, skipping dismissDialog so the dialog
			// stays open for typing.
			if (AtyUtils.isTextEmpty(et_dialog_nickname)) {
				AtyUtils.showShort(context, "请输入昵称", true);
				return;
			}
			if (onGetNameListener != null) {
				onGetNameListener.onGetName(index, AtyUtils.getText(et_dialog_nickname));
			}
			break;
		}
		dismissDialog();
	}

	/**
	 * The current name goes in as the hint and the text is cleared, so each show starts empty and
	 * confirming needs new input.
	 */
	public void showUserNameDialog(int index, CharSequence name) {
		this.index = index;
		et_dialog_nickname.setHint(name);
		et_dialog_nickname.setText("");
		showDialog();
	}

	private OnGetNameListener onGetNameListener;

	public void setOnGetNameListener(OnGetNameListener onGetNameListener) {
		this.onGetNameListener = onGetNameListener;
	}

	public interface OnGetNameListener {

		void onGetName(int index, String name);
	}

}
