/*
 * Shows one order per row: customer, summed price, bill number, short date, and three state badges
 * for purchase, payment and shipping. Tapping a badge calls editOrderState, which sends the new
 * state. On code 200 it flips the bean's flag locally and, depending on the adapter's type, drops
 * the order from the list. Tapping the row or its goods grid opens OrderDetailsActivity with the
 * order ID.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.OrderDetailsActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodOrderBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AllOrderAdapter extends ZmAdapter<GoodOrderBean> {


    /**
     * Selects which orders are removed after a state change: 1 removes an order once isSelectedAdd
     * is true, 2 removes it once isSelectedAdd is false, and any other value removes nothing.
     */
    public int type;

    public AllOrderAdapter(Context context, List<GoodOrderBean> list, int type) {
        super(context, list);
        this.type = type;
    }

    /**
     * Notifies right after replacing the list, so callers do not have to redraw the rows
     * themselves.
     */
    @Override
    public void setList(List<GoodOrderBean> list) {
        super.setList(list);
        notifyDataSetChanged();
    }


    @Override
    public void init(ZmHolder holder, final GoodOrderBean t, final int position) {
        View line_top = holder.getView(R.id.line_top);
        TextView tv_contact_name = holder.getView(R.id.tv_contact_name);
        TextView tv_order_price = holder.getView(R.id.tv_order_price);
        final GridView gv_goods = holder.getView(R.id.gv_goods);
        // The goods grid is hidden at the start of every bind and shown again only for a non-empty
        // goods list, so its visibility always matches the current order.
        gv_goods.setVisibility(View.GONE);
        TextView tv_order_num = holder.getView(R.id.tv_order_num);
        TextView tv_order_time = holder.getView(R.id.tv_order_time);
        TextView tv_cai_gou = holder.getView(R.id.tv_cai_gou);
        TextView tv_shou_kuan = holder.getView(R.id.tv_shou_kuan);
        TextView tv_fa_huo = holder.getView(R.id.tv_fa_huo);
        View line_bottom = holder.getView(R.id.line_bottom);
        // Only the first row shows the top divider.
        line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tv_contact_name.setText(t.CustomerName);
        // Adds up Price times GoodsCount over all goods. For example, 12 x2 and 30 x1 show "售价：54".
        // A null or empty goods list shows 0.
        int num = 0;
        for (int i = 0; t.GoodsList != null && i < t.GoodsList.size(); i++) {
            // GoodsCount is text and must hold a whole number, because Integer.parseInt throws on
            // anything else.
            num += t.GoodsList.get(i).Price * Integer.parseInt(t.GoodsList.get(i).GoodsCount);
        }
        tv_order_price.setText("  售价：" + num);
        if (t.GoodsList != null && t.GoodsList.size() > 0) {
            gv_goods.setAdapter(new GoodOrderChildListAdapter(mContext, t.GoodsList));
            gv_goods.setVisibility(View.VISIBLE);
        }
        tv_order_num.setText("订单号：" + t.BillNumber);
        // A value in yyyy-MM-dd HH:mm:ss form is cut down to its MM-dd part.
        tv_order_time.setText(formatData(t.AddTime));
        // For each badge, a state of "1" shows the done label on the ff4111 shape. Any other
        // value, including null, shows the not-done label on the cccccc shape.
        tv_cai_gou.setText(TextUtils.equals(t.CGState, "1") ? "已采购" : "未采购");
        tv_cai_gou.setBackgroundResource(TextUtils.equals(t.CGState, "1") ? R.drawable.shape_solid_ff4111_2dp :
                R.drawable.shape_solid_cccccc_2dp);
        tv_shou_kuan.setText(TextUtils.equals(t.SKState, "1") ? "已收款" : "未收款");
        tv_shou_kuan.setBackgroundResource(TextUtils.equals(t.SKState, "1") ? R.drawable.shape_solid_ff4111_2dp :
                R.drawable.shape_solid_cccccc_2dp);
        tv_fa_huo.setText(TextUtils.equals(t.FHState, "1") ? "已发货" : "未发货");
        tv_fa_huo.setBackgroundResource(TextUtils.equals(t.FHState, "1") ? R.drawable.shape_solid_ff4111_2dp :
                R.drawable.shape_solid_cccccc_2dp);
        tv_cai_gou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Purchase is one-way from this screen: once CGState is "1", a tap only shows a
                // message. The payment and shipping badges toggle both ways.
                if (TextUtils.equals(t.CGState, "1")) {
                    AtyUtils.showShort(mContext, "已完成采购", false);
                } else {
                    // isSwitchOn is always true here, because this branch runs only when CGState
                    // is not "1".
                    editOrderState(v, 1, t, position, !TextUtils.equals(t.CGState, "1"));
                }
            }
        });
        tv_shou_kuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editOrderState(v, 3, t, position, !TextUtils.equals(t.SKState, "1"));
            }
        });
        tv_fa_huo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editOrderState(v, 2, t, position, !TextUtils.equals(t.FHState, "1"));
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", t.ID));
            }
        });
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", t.ID));
            }
        });
    }

    /**
     * Any parse failure, including malformed text, is caught, and the input string is returned
     * unchanged.
     */
    private String formatData(String str) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(str);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            str = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 编辑订单状态
     *
     * @param type       1采购2发货3收款
     * @param isSwitchOn 是否打开开关
     */
    private void editOrderState(final View v, final int type, final GoodOrderBean t, final int position,
                                final boolean isSwitchOn) {
        // The tapped badge stays disabled until a response or an error arrives, so repeated taps
        // cannot send overlapping updates for the same order.
        v.setEnabled(false);
        Map<String, String> map = API.getTokenMap(t.ID);
        map.put("id", t.ID);
        // "1" asks the server to set the chosen state and "0" to clear it; isSwitchOn is true when
        // the current flag is not "1".
        map.put("v", isSwitchOn ? "1" : "0");
        map.put("type", type + "");
        ZmNetUtils.request(new ZmStringRequest(API.xzb_order_updatestate, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                AtyUtils.i("编辑订单状态", str);
                Bean bean = JSON.parseObject(str, Bean.class);
                // Only code 200 changes the bean. The flag is flipped rather than set from the
                // request, so for example SKState "0" sends v=1 and then becomes "1".
                if (bean.code == 200) {
                    switch (type) {
                        case 1:// 采购
                            if (TextUtils.equals(t.CGState, "1")) {
                                t.CGState = "0";
                            } else {
                                t.CGState = "1";
                            }
                            break;
                        case 2:// 发货
                            if (TextUtils.equals(t.FHState, "1")) {
                                t.FHState = "0";
                            } else {
                                t.FHState = "1";
                            }
                            break;
                        case 3:// 收款
                            if (TextUtils.equals(t.SKState, "1")) {
                                t.SKState = "0";
                            } else {
                                t.SKState = "1";
                            }
                            break;
                    }
                    // 状态改变后不再属于当前列表的订单从列表移除
                    if (AllOrderAdapter.this.type == 1) {
                        if (t.isSelectedAdd()) {
                            // The order is removed by reference, so a list that shifted while the
                            // request was running still loses the right entry.
                            itemList.remove(t);
                        }
                    }
                    if (AllOrderAdapter.this.type == 2) {
                        if (!t.isSelectedAdd()) {
                            itemList.remove(t);
                        }
                    }
                    // Redraws after the flag change or the removal; the badge is re-enabled below
                    // for any parsed response, whatever its code.
                    notifyDataSetChanged();
                }
                v.setEnabled(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("编辑订单状态", error.toString());
                v.setEnabled(true);
            }
        }));
    }

    @Override
    public int setLayout() {
        return R.layout.item_all_order_msg;
    }

}
