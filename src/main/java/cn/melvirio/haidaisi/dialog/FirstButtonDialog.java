/*
 * Bottom popup with two image buttons that report the user's choice to a listener as 1 or 2 and
 * then close the popup. Tapping the root view or the cancel image only closes it.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.BaseDialog1;

/**
 * 点击主页顶部用户名称出现的弹框
 *
 */
public class FirstButtonDialog extends BaseDialog1 implements View.OnClickListener {


	private ImageView iv_find;
	private ImageView iv_my;

	public FirstButtonDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View mView = View.inflate(context, R.layout.first_more_popu, null);
		iv_find = (ImageView) mView.findViewById(R.id.iv_find);
		iv_find.setOnClickListener(this);
		iv_my = (ImageView) mView.findViewById(R.id.iv_my);
		iv_my.setOnClickListener(this);
		ImageView tv_cancel = (ImageView) mView.findViewById(R.id.tv_cancel);
		// Taps on the root view outside the child buttons close the popup.
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		return initMatchDialog(mView, context, Gravity.BOTTOM, android.R.style.Animation_Toast);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps on the two images do nothing, and the popup stays open.
		if (setOnPopListener != null) {
			switch (v.getId()) {
			case R.id.iv_find:
				setOnPopListener.onFirstPop(1);
				break;
			case R.id.iv_my:
				setOnPopListener.onFirstPop(2);
				break;
			}
			dismissDialog();
		}
	}

	/**
	 * 显示对话框
	 */
	public void showUserNameDialog() {
		showDialog();
	}

	/**
	 * Set through setOnFirstPopListener; it may stay null, which onClick checks for.
	 */
	private OnFirstPopListener setOnPopListener;

	public void setOnFirstPopListener(OnFirstPopListener setOnPopListener) {
		this.setOnPopListener = setOnPopListener;
	}

	public interface OnFirstPopListener {
		void onFirstPop(int postion);
	}
}
