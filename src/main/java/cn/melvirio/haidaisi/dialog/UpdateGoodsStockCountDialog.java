/*
 * Edits the stock count of one goods item in a centred dialog. showUpdateGoodsDialog stores the
 * goods id and starting count, plus and minus change count and its label, and confirm sends code 0
 * with the id and count before closing.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

public class UpdateGoodsStockCountDialog extends BaseDialog {

	private ImageView ic_close_dialog, iv_jian, iv_jia;
	private TextView tv_count, tv_confirm;
	private String id;
	private int count;

	public UpdateGoodsStockCountDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_update_goods_stock_count, null);
		ic_close_dialog = (ImageView) view.findViewById(R.id.ic_close_dialog);
		iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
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
				// No break: after the callback, control falls through to the close case, so
				// confirm also dismisses.
				onCallbackListener.onCallback(0, id, count);
			}
		case R.id.ic_close_dialog:
			dismissDialog();
			break;
		case R.id.iv_jia:
			count++;
			tv_count.setText(count + "");
			break;
		case R.id.iv_jian:
			// Unlike the quantity dialog, stock can be lowered to 0 but not below.
			if (count > 0) {
				count--;
				tv_count.setText(count + "");
			}
			break;
		}
	}

	/**
	 * The id is held only to be returned with the count; it is not shown in the dialog.
	 */
	public void showUpdateGoodsDialog(String goodsid, int count) {
		id = goodsid;
		this.count = count;
		tv_count.setText(count + "");
		showDialog();
	}

}
