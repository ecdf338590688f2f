/*
 * Shows a centred dialog where the user picks one reason for cancelling an order and confirms it.
 * Building the dialog starts a request for the reason list. A successful reply with data fills the
 * list, and a failed request fills it with five built-in reasons. Tapping a row in the inner
 * adapter makes it the only selected item and copies its id and name into the dialog's fields.
 * Confirm then passes those fields, with the order id set by showCancelOrderDialog, to the
 * callback listener.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.CancelOrderReason;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelOrderDialog extends BaseDialog {

    private TextView tv_dialog_cancel, tv_dialog_confirm;
    private ListView mListView;

    /**
     * order_id is set for each showing, while reason_id and reason_name stay empty until a row is
     * tapped; confirm stops with a toast while reason_id is empty.
     */
    private String order_id, reason_id, reason_name;

    public CancelOrderDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_cancel_order, null);
        mListView = (ListView) contentView.findViewById(R.id.mListView);
        tv_dialog_cancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        // The reasons are requested while the view is being built, so they can arrive after the
        // dialog is already on screen; the adapter is attached only when a reply or error comes
        // back.
        getCancelOrderReason();
        return initCenterToastDialog(contentView, context);
    }

    /**
     * 设置订单id，显示对话框
     *
     * @param order_id 订单id
     */
    public void showCancelOrderDialog(String order_id) {
        // Only the order id changes here, so a reason picked during an earlier showing is still
        // held in reason_id and reason_name.
        this.order_id = order_id;
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                if (TextUtils.isEmpty(reason_id)) {
                    AtyUtils.showShort(context, "请选择取消订单理由", false);
                    return;
                }
                // The first argument is always -1 here; the listener gets the order id, then the
                // selected reason id and name.
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(-1, order_id, reason_id, reason_name);
                }
            // Confirm has no break, so after the callback it falls through and dismisses the
            // dialog just as the cancel button does.
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void getCancelOrderReason() {
        HashMap<String, String> map = new HashMap<String, String>();
        ZmStringRequest request = new ZmStringRequest(null, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        AtyUtils.i("取消订单的理由", result);
                        JSONObject obj = JSON.parseObject(result);
                        // Only a code of "200" with a non-empty data array attaches a new adapter;
                        // for example, {"code":"200","data":[]} leaves the ListView as it was, and
                        // the built-in reasons are not used.
                        if (TextUtils.equals(obj.getString("code"), "200")) {
                            JSONArray data = obj.getJSONArray("data");
                            if (data != null && data.size() > 0) {
                                List<CancelOrderReason> list = JSON.parseArray(data.toJSONString(), CancelOrderReason.class);
                                CancelOrderReasonAdapter adapter = new CancelOrderReasonAdapter(context, list);
                                mListView.setAdapter(adapter);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("取消订单的理由", error.toString());
                // When the request fails, five fixed reasons with ids 1 to 5 are shown instead, so
                // a reason can still be chosen.
                List<CancelOrderReason> list = new ArrayList<>();
                list.add(new CancelOrderReason("1", "我不想买了"));
                list.add(new CancelOrderReason("2", "订单填写错误，重新买"));
                list.add(new CancelOrderReason("3", "卖家缺货"));
                list.add(new CancelOrderReason("4", "长时间不发货"));
                list.add(new CancelOrderReason("5", "其他原因"));
                CancelOrderReasonAdapter adapter = new CancelOrderReasonAdapter(context, list);
                mListView.setAdapter(adapter);
            }
        });
        ZmNetUtils.request(request);
    }

    public class CancelOrderReasonAdapter extends ZmAdapter<CancelOrderReason> {

        public CancelOrderReasonAdapter(Context mContext, List<CancelOrderReason> mListData) {
            super(mContext, mListData);
        }

        /**
         * Each list passed in is followed by notifyDataSetChanged, so the row click below only
         * updates the flags and calls this to redraw every row.
         */
        @Override
        public void setList(List<CancelOrderReason> mListData) {
            super.setList(mListData);
            notifyDataSetChanged();
        }

        @Override
        public int setLayout() {
            return R.layout.item_cancel_order_reason;
        }

        @Override
        public void init(ZmHolder holder, final CancelOrderReason t, final int position) {
            LinearLayout llReason = (LinearLayout) holder.getView(R.id.ll_cancel_order_reason);
            final TextView tvReason = (TextView) holder.getView(R.id.tv_cancel_order_reason);
            final ImageView ivReason = (ImageView) holder.getView(R.id.iv_cancel_order_reason);
            if (t != null) {
                tvReason.setText(t.Name);
                // A selected row gets red text and the selected icon, and any other row gets grey
                // text and the normal icon; a null item gets no text and no click handler.
                if (t.isSelected) {
                    tvReason.setTextColor(ContextCompat.getColor(mContext, R.color.color_red2));
                    ivReason.setImageResource(R.drawable.ic_selected_big);
                } else {
                    tvReason.setTextColor(ContextCompat.getColor(mContext, R.color.color_darker_grays));
                    ivReason.setImageResource(R.drawable.ic_normal_big);
                }
                llReason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag before setting the tapped one keeps at most one
                        // reason selected; for example, with three reasons and the second one
                        // tapped, the flags go from true,false,false to false,true,false, and
                        // reason_id becomes that item's Id as a string.
                        for (int i = 0; i < itemList.size(); i++) {
                            itemList.get(i).isSelected = false;
                        }
                        itemList.get(position).isSelected = true;
                        reason_id = "" + t.Id;
                        reason_name = "" + t.Name;
                        setList(itemList);
                    }
                });
            }
        }
    }

}
