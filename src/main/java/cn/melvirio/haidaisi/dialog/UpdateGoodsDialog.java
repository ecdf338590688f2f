/*
 * Edits the quantity and remark of a goods item in a centred dialog. showUpdateGoodsDialog loads
 * the starting count and remark, and the plus and minus buttons change count and its label.
 * Confirm sends code 0 with count and the remark text, then closes like the close button.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class UpdateGoodsDialog extends BaseDialog {

	private TextView tv_confirm, tv_count;
	private ImageView ic_close_dialog, iv_jian, iv_jia;
	private EditText et_remark;
	private int count;

	public UpdateGoodsDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_update_goods, null);
		ic_close_dialog = (ImageView) view.findViewById(R.id.ic_close_dialog);
		iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		ic_close_dialog.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		iv_jia.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (onCallbackListener != null) {
				// No break after this case: control falls through to the close case, so confirm
				// also dismisses.
				onCallbackListener.onCallback(0, count, AtyUtils.getText(et_remark));
			}
		case R.id.ic_close_dialog:
			dismissDialog();
			break;
		case R.id.iv_jia:
			count++;
			tv_count.setText(count + "");
			break;
		case R.id.iv_jian:
			// Minus stops at 1; at 1 a tap changes nothing.
			if (count > 1) {
				count--;
				tv_count.setText(count + "");
			}
			break;
		}
	}

	/**
	 * Loads the caller's values before showing, so plus and minus work from this count and confirm
	 * returns the edited remark.
	 */
	public void showUpdateGoodsDialog(int count, String remark) {
		this.count = count;
		tv_count.setText(count + "");
		et_remark.setText(remark);
		showDialog();
	}

}
