/*
 * Shows a bottom dialog where the user picks WeChat Pay or Alipay, with the amount to pay shown on
 * the confirm button. On confirm, it reports the chosen payment code to the callback and closes
 * the dialog.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;

public class PayTypeDialog extends BaseDialog {

	/**
	 * The two radio buttons hold the only choice read back in onClick.
	 */
	private RadioButton btn_pay_wx, btn_pay_ali;
	private TextView tv_dialog_confirm;

	public PayTypeDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_type, null);
		btn_pay_wx = (RadioButton) view.findViewById(R.id.btn_pay_wx);
		btn_pay_ali = (RadioButton) view.findViewById(R.id.btn_pay_ali);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		// Alipay starts checked, so confirming without touching either option reports code 2.
		btn_pay_ali.setChecked(true);
		// Each option has a header line followed by a hint line; the 0.8 proportion and the gray
		// colour are set after the hint segment.
		btn_pay_wx.setText(SpannableStringUtils.getBuilder("微信支付\n").append("推荐微信用户使用")
				.setProportion(0.8f).setForegroundColor(ContextCompat.getColor(context, R.color.color_darker_gray)).create());
		btn_pay_ali.setText(SpannableStringUtils.getBuilder("支付宝支付\n").append("推荐支付宝用户使用")
				.setProportion(0.8f).setForegroundColor(ContextCompat.getColor(context, R.color.color_darker_gray)).create());
		return initBottomInputMethodDialog(view, context);
	}

	/**
	 * Relies on tv_dialog_confirm already being set in initDialog. The price is only displayed
	 * here and is not passed on to the callback.
	 */
	public void showPayTypeDialog(double price) {
		tv_dialog_confirm.setText("支付 ¥ " + AtyUtils.get2Point(price));
		showDialog();
	}

	@Override
	public void onClick(View v) {
		if(onCallbackListener != null){
			// Reports code 1 when WeChat is checked and 2 otherwise, and passes this dialog as the
			// result.
			onCallbackListener.onCallback(btn_pay_wx.isChecked() ? 1 : 2, this);
		}
		// The dialog closes whether or not a listener is set.
		dismissDialog();
	}
}
