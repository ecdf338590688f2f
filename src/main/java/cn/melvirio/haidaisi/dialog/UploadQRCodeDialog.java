/*
 * Centred dialog with an image and a commit button, built from dialog_add_qrcode. Tapping the
 * image opens a second bottom sheet with album, camera and cancel options, created through
 * AtyUtils.getDialog rather than BaseDialog. Each option in that sheet only dismisses it. The
 * feedback listener is stored through its setter.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;

@SuppressWarnings("unused")
public class UploadQRCodeDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private ImageView iv_image;
	private TextView tv_commit;
	/**
	 * Kept from the constructor and used by show() to inflate and build the picker sheet.
	 */
	private Context context;

	public UploadQRCodeDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_add_qrcode, null);
		tv_commit = (TextView) view.findViewById(R.id.tv_commit);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		tv_commit.setOnClickListener(this);
		iv_image.setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	@Override
	public void onClick(View v) {
		// Only the image tap is handled; any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.iv_image:
			show();
			break;

		default:
			break;
		}
	}

	/**
	 * A new picker sheet is inflated and built on every tap; it is independent of this dialog's
	 * own show and dismiss.
	 */
	void show() {
		View view = View.inflate(context, R.layout.dialog_selectimg, null);

		final Dialog dilaog = AtyUtils.getDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
		TextView albumView = (TextView) view.findViewById(R.id.tv_dialog_album);
		TextView cameraView = (TextView) view.findViewById(R.id.tv_dialog_camera);
		TextView cancelView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		// Album, camera and cancel each only dismiss the sheet; no choice is passed back.
		albumView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dilaog.dismiss();

			}
		});

		cameraView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dilaog.dismiss();

			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dilaog.dismiss();

			}
		});

		dilaog.show();
	}

	private OnGetCommitFeedBackListener onGetCommitFeedBackListener;

	public void setOnGetCommitCommentListener(OnGetCommitFeedBackListener onGetCommitFeedBackListener) {
		this.onGetCommitFeedBackListener = onGetCommitFeedBackListener;
	}

	public interface OnGetCommitFeedBackListener {

		void onGetCommitFeedBack(EditText et);
	}

}
