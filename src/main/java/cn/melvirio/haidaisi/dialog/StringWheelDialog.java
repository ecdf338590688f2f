/*
 * Shows a list of strings on a wheel in a bottom sheet and reports the chosen string and its
 * index. setList stores the list and rebuilds the wheel adapter, selecting the first entry.
 * onChanged keeps str and position in step with the wheel as it moves. Confirm passes them to the
 * listener, and both buttons close the dialog.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.weight.wheel.WheelView;
import cn.melvirio.haidaisi.weight.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.haidaisi.weight.wheel.listener.OnWheelChangedListener;

import java.util.List;

@SuppressWarnings("unused")
public class StringWheelDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	private TextView tv_dialog_cancel, tv_dialog_confirm;
	private WheelView mWheelView;
	private boolean isInited;
	private String str;
	private int position;
	private int type = 0;
	private ArrayWheelAdapter<String> adapter;
	private List<String> list;

	public StringWheelDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_string_wheel, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
		mWheelView.addChangingListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			// Cancel reports nothing; both buttons go on to dismissDialog below.
			break;
		case R.id.tv_dialog_confirm:
			// str stays null until a non-empty list is set, so confirming on an empty wheel sends
			// nothing.
			if (onGetStringWheelListener != null && str != null) {
				onGetStringWheelListener.onGetStringWheel(str, position);
			}
			break;
		}
		dismissDialog();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		position = newValue;
		// newValue indexes the list given to setList, so the wheel and that list must have the
		// same items.
		str = list.get(position);
	}

	/**
	 * Uses mWheelView, so it depends on initDialog having run first.
	 */
	public void setList(List<String> list) {
		this.list = list;
		initAdapter(list);
	}

	public boolean isInited() {
		return isInited;
	}

	private void initAdapter(List<String> list) {
		// Setting an empty adapter first means a null or empty list leaves the wheel with no items
		// rather than the previous ones.
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(context, new String[] {}));
		if (list != null && list.size() > 0) {
			String[] strs = new String[list.size()];
			list.toArray(strs);
			adapter = new ArrayWheelAdapter<String>(context, strs);
			mWheelView.setAdapter(adapter);
			// Selection starts at the first entry, so confirming without scrolling returns
			// list.get(0) and 0.
			position = 0;
			str = this.list.get(position);
			// True only after a non-empty list has been set. An empty or null list resets it.
			isInited = true;
		} else {
			position = 0;
			str = null;
			isInited = false;
		}
	}

	private OnGetStringWheelListener onGetStringWheelListener;

	public void setOnGetStringWheelListener(OnGetStringWheelListener onGetStringWheelListener) {
		this.onGetStringWheelListener = onGetStringWheelListener;
	}

	public interface OnGetStringWheelListener {

		void onGetStringWheel(String str, int position);
	}

}
