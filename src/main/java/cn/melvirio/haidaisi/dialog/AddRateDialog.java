/*
 * Shows a centered dialog with two text fields, a name and a numeric rate, and reports them
 * through the OnCallbackListener given to the constructor. initDialog inflates the layout, routes
 * the close icon and the confirm button to onClick, and clears both fields on every dismiss, so
 * each showing starts empty.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class AddRateDialog extends BaseDialog {

    public AddRateDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    private ImageView ic_close_dialog;
    private EditText et_rate_name,et_rate;
    private TextView tv_confirm;

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_add_rate,null);
        ic_close_dialog= (ImageView) contentView.findViewById(R.id.ic_close_dialog);
        et_rate_name= (EditText) contentView.findViewById(R.id.et_rate_name);
        et_rate= (EditText) contentView.findViewById(R.id.et_rate);
        tv_confirm= (TextView) contentView.findViewById(R.id.tv_confirm);
        ic_close_dialog.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        dialog = initCenterToastDialog(contentView, context);
        // Clearing here covers every exit path, because both the close icon and a successful
        // confirm end in dismissDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                et_rate_name.setText(null);
                et_rate.setText(null);
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Breaking falls through to the dismissDialog call after the switch, and no callback
            // is sent.
            case R.id.ic_close_dialog:
                break;
            case R.id.tv_confirm:
                // Each failed check returns early, so the dialog stays open and keeps what was
                // typed.
                if (AtyUtils.isTextEmpty(et_rate_name)){
                    AtyUtils.showShort(context,"请输入币种",false);
                    return;
                }
                if (AtyUtils.isTextEmpty(et_rate)){
                    AtyUtils.showShort(context,"请输入汇率",false);
                    return;
                }
                String rate = AtyUtils.getText(et_rate);
                try {
                    // Both the raw text and its parsed double are passed with type 0. For input
                    // "6.9" the listener gets the name, "6.9" and 6.9. Text that does not parse
                    // shows a message and returns without dismissing.
                    double v1 = Double.parseDouble(rate);
                    if (onCallbackListener!=null){
                        onCallbackListener.onCallback(0,AtyUtils.getText(et_rate_name),rate,v1);
                    }
                } catch (NumberFormatException e) {
                    AtyUtils.showShort(context,"请输入正确的汇率",true);
                    return;
                }
                break;
            default:
                // Views not handled above return without dismissing.
                return;
        }
        dismissDialog();
    }
}
