/*
 * Hint dialog inflated from dialog_default_hint, centred and content-sized. Every show call
 * replaces the texts and the listener, so one instance can serve different prompts.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

/**
 * Two-button hint: the callback gets 1 for confirm and 0 for cancel, then the dialog closes.
 */
public class DefaultHintDialog extends BaseDialog {

	public TextView tv_hint_message;
	private TextView tv_title, tv_hint_cancel, tv_hint_confirm;
	/**
	 * Separate from the base onCallbackListener; replaced on every show and kept after dismissal.
	 */
	private OnCallbackListener listener;

	public DefaultHintDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_hint, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_cancel.setOnClickListener(this);
		tv_hint_confirm.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	public void showHintDialog2(String message, OnCallbackListener listener) {
		// Uses fixed cancel, confirm and title labels.
		showHintDialog2("取消", "确定", "提示", message, listener);
	}

	public void showHintDialog2(String cancelText, String confirmText, String title, CharSequence message,
			OnCallbackListener listener) {
		this.listener = listener;
		tv_hint_cancel.setText(cancelText);
		tv_hint_confirm.setText(confirmText);
		// The layout may have no title view, in which case findViewById gave null.
		if (tv_title != null) {
			tv_title.setText(title);
		}
		tv_hint_message.setText(message);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means a callback that shows this dialog again is not
		// closed by this click.
		dismissDialog();
		if (listener != null) {
			// Any click other than confirm counts as cancel and reports 0.
			listener.onCallback(v.getId() == R.id.tv_hint_confirm ? 1 : 0);
		}
	}
}
