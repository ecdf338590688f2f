/*
 * Lets the user pick a date on a date wheel in a bottom sheet and reports it as an age with its
 * year, month and day. The wheel is configured when initDialog runs, and confirm hands its current
 * values to the listener. Both buttons close the dialog.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.weight.wheel.DateWheelView;

public class UserAgeDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private TextView tv_dialog_cancel, tv_dialog_confirm;
	private DateWheelView mDateWheelView;

	public UserAgeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_user_age, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mDateWheelView = (DateWheelView) view.findViewById(R.id.mDateWheelView);
		// The wheel is configured here, when initDialog builds the view, before the dialog is
		// first shown.
		mDateWheelView.setToday(true, 1949);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			// Cancel reports nothing; both buttons go on to dismissDialog.
			break;
		case R.id.tv_dialog_confirm:
			if (onGetAgeListener != null) {
				// All four values are read from the wheel at the moment of confirming.
				onGetAgeListener.onGetAge(mDateWheelView.getAge(), mDateWheelView.getYear(), mDateWheelView.getMonth(),
						mDateWheelView.getDay());
			}
			break;
		}
		dismissDialog();
	}

	private OnGetAgeListener onGetAgeListener;

	public void setOnGetAgeListener(OnGetAgeListener onGetAgeListener) {
		this.onGetAgeListener = onGetAgeListener;
	}

	public interface OnGetAgeListener {

		void onGetAge(int age, int year, int month, int day);
	}

}
