/*
 * Shows a dialog built from the popuwin_commit_goods_feedback layout and anchored to the bottom,
 * and hands its text field to a registered listener when commit is tapped.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

public class CommitFeedbackDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView tv_commit;
	private EditText et_message;
	private OnGetCommitFeedBackListener onGetCommitFeedBackListener;

	public CommitFeedbackDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Dialog initDialog(Context context) {
		View contentView = View.inflate(context, R.layout.popuwin_commit_goods_feedback,
				null);
		tv_commit = (TextView) contentView.findViewById(R.id.tv_commit);
		et_message = (EditText) contentView.findViewById(R.id.et_content);

		// Only the commit button is wired to this class's onClick.
		tv_commit.setOnClickListener(this);
		return initMatchDialog(contentView, context, Gravity.BOTTOM,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			if (onGetCommitFeedBackListener != null) {
				// The listener gets the EditText rather than a string, so reading, checking and
				// clearing the input are left to the caller. This dialog stays open after the tap,
				// and nothing happens while no listener has been set.
				onGetCommitFeedBackListener.onGetCommitFeedBack(et_message);
			}
			break;

		default:
			break;
		}
	}

	public void setOnGetCommitCommentListener(
			OnGetCommitFeedBackListener onGetCommitFeedBackListener) {
		this.onGetCommitFeedBackListener = onGetCommitFeedBackListener;
	}

	public interface OnGetCommitFeedBackListener {
		public void onGetCommitFeedBack(EditText et_message);
	}
}
