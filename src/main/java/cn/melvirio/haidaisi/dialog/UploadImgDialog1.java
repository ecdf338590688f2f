/*
 * Bottom sheet with camera, album and cancel options built from the dialog_selectimg layout.
 * Camera and album send codes 1 and 2 to the listener; each handled tap closes the sheet.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

public class UploadImgDialog1 extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private TextView tv_upload_from_camera, tv_upload_from_gallery,tv_dialog_cancel;

	public UploadImgDialog1(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_selectimg, null);
		tv_upload_from_camera = (TextView) view.findViewById(R.id.tv_dialog_camera);
		tv_upload_from_camera.setOnClickListener(this);
		tv_upload_from_gallery = (TextView) view.findViewById(R.id.tv_dialog_album);
		tv_upload_from_gallery.setOnClickListener(this);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		// Every button, cancel included, is handled only while a listener is set; otherwise taps
		// leave the sheet open.
		if (onUploadImgListener != null) {
			switch (v.getId()) {
			case R.id.tv_dialog_camera:
				// Code 1 stands for camera, 2 for album, matching UploadImgDialog.
				onUploadImgListener.onUploadImg(1);
				break;
			case R.id.tv_dialog_album:
				onUploadImgListener.onUploadImg(2);
				break;
			// Cancel sends no code to the listener.
			case R.id.tv_dialog_cancel:
				dismissDialog();
				break;	
			}
			dismissDialog();
		}
	}

	private OnUploadImgListener1 onUploadImgListener;

	public void setOnUploadImgListener(OnUploadImgListener1 onUploadImgListener) {
		this.onUploadImgListener = onUploadImgListener;
	}

	public interface OnUploadImgListener1 {

		void onUploadImg(int type);
	}

}
