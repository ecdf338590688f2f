/*
 * Bottom sheet offering two image sources, camera or gallery. A tap sends the listener a numeric
 * code and closes the sheet. The title changes only when type1 is "1".
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

public class UploadImgDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private TextView tv_upload_from_camera, tv_upload_from_gallery,tv_title;
	/**
	 * Read only in initDialog: when it equals "1" the title becomes the upload-picture text;
	 * otherwise the layout's own title stays.
	 */
	public String type1;

	public UploadImgDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_upload_img, null);
		tv_upload_from_camera = (TextView) view.findViewById(R.id.tv_upload_from_camera);
		tv_upload_from_camera.setOnClickListener(this);
		tv_upload_from_gallery = (TextView) view.findViewById(R.id.tv_upload_from_gallery);
		tv_upload_from_gallery.setOnClickListener(this);
		tv_title =(TextView) view.findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(type1)) {
			if (TextUtils.equals(type1, "1")) {
				tv_title.setText("上传图片");
			}
		}
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps do nothing and the sheet stays open.
		if (onUploadImgListener != null) {
			switch (v.getId()) {
			case R.id.tv_upload_from_camera:
				// Code 1 stands for camera and 2 for gallery; the caller receives only this code.
				onUploadImgListener.onUploadImg(1);
				break;
			case R.id.tv_upload_from_gallery:
				onUploadImgListener.onUploadImg(2);
				break;
			}
			dismissDialog();
		}
	}

	private OnUploadImgListener onUploadImgListener;

	public void setOnUploadImgListener(OnUploadImgListener onUploadImgListener) {
		this.onUploadImgListener = onUploadImgListener;
	}

	public interface OnUploadImgListener {

		void onUploadImg(int type);
	}

}
