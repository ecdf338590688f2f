/*
 * Shows the user's shopping cart as a refreshable list in which each row is a warehouse group
 * (ShoppingCart) holding its own nested list of goods. The list is loaded from the URL and
 * parameters this class supplies and parsed by filterResponse into dataList. Selection flags on
 * groups and goods live on those shared objects: a toggle spreads down (select-all to everything,
 * group to its goods) or up (goods to its group), then requestWeightFreight fetches new totals for
 * each affected group and notifyAllData recomputes the select-all state and redraws. Quantity
 * changes are applied locally first and undone if the server rejects them. Checkout opens the
 * order screen with request code 66, and a successful result reloads the cart, while the bottom
 * select-all and delete bar is shown only through setEdited.
 */
package cn.melvirio.haidaisi.fragment;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.MainActivity;
import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddOrderActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.ShoppingCart;
import cn.melvirio.haidaisi.bean.ShoppingCartGoodsList;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragment extends RefreshListViewFragment<ShoppingCart> implements View.OnClickListener {

    private View headerView;
    private View bottomView;
    private ImageView iv_select_all;
    private ImageView iv_shoping_car_ad;
    private TextView tv_select_all;
    private TextView tv_delete;

    /**
     * True when every goods item in every group is selected. It is flipped by the select-all
     * control, recomputed by notifyAllData after other toggles, and reset to false by initData
     * before each reload.
     */
    private boolean isSelectedAll;

    @Override
    protected void initListener() {
        super.initListener();

        // The gray list background, 10dp padding on all sides and 10dp transparent dividers give
        // each warehouse group row a gap around it. The same converted value, from
        // AtyUtils.dip2px, is used for both padding and divider height.
        mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray_bg));

        int dpi = AtyUtils.dip2px(context, 10);

        mListView.setPadding(dpi, dpi, dpi, dpi);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        mListView.setDividerHeight(dpi);
    }

    @Override
    public ZmAdapter<ShoppingCart> setAdapter() {

        // Both helpers first remove the views they added earlier, so calling setAdapter again does
        // not stack a second header or bottom bar.
        initHeaderView();
        initBottomView();

        // Outer adapter: one row per warehouse group, each row holding a nested ListView of that
        // group's goods plus its freight and price labels.
        return new ZmAdapter<ShoppingCart>(context, dataList, R.layout.item_shopping_cart) {
            @Override
            public void init(ZmHolder holder, ShoppingCart item, int position) {
                ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                TextView tv_place_name = (TextView) holder.getView(R.id.tv_place_name);
                ListView lv_goods = (ListView) holder.getView(R.id.lv_goods);
                TextView tv_order_freight = (TextView) holder.getView(R.id.tv_order_freight);
                TextView tv_order_price = (TextView) holder.getView(R.id.tv_order_price);
                TextView tv_add_order = (TextView) holder.getView(R.id.tv_add_order);

                iv_select.setImageResource(item.isSelected ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
                tv_place_name.setText(item.WarehouseName);

                // The inner adapter's init parameter is also named item and hides this one, so the
                // group is kept in a final local that the nested click handlers can reach.
                final ShoppingCart goodsCart = item;
                // A fresh goods adapter is built on every bind of the group row, so each outer
                // redraw rebuilds the goods rows from the current GoodsList objects.
                lv_goods.setAdapter(new ZmAdapter<ShoppingCartGoodsList>(mContext, item.GoodsList, R.layout.item_shopping_cart_goods) {
                    @Override
                    public void init(ZmHolder holder, final ShoppingCartGoodsList item, int position) {
                        LinearLayout ll_father = (LinearLayout) holder.getView(R.id.ll_father);
                        ImageView iv_selected = (ImageView) holder.getView(R.id.iv_selected);
                        ImageView iv_goods_cover = (ImageView) holder.getView(R.id.iv_goods_cover);
                        TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);
                        TextView tv_goods_spec = (TextView) holder.getView(R.id.tv_goods_spec);
                        TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);
                        TextView tv_goods_count = (TextView) holder.getView(R.id.tv_goods_count);
                        TextView tv_cut = (TextView) holder.getView(R.id.tv_cut);
                        TextView tv_add = (TextView) holder.getView(R.id.tv_add);

                        ll_father.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("goodsId", item.GoodsID));
                            }
                        });

                        tv_cut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Decreasing stops at 1, so this button never brings a count below
                                // 1. The count is lowered before the request and sent as the new
                                // value; a non-200 reply restores it and shows the server message.
                                // A network error also restores it, but nothing redraws there, so
                                // the restored count appears at the next redraw.
                                if (item.Nums > 1) {
                                    item.Nums--;

                                    Map<String, String> params = API.getUseridMap();
                                    params.put("cartid", item.ID);
                                    params.put("nums", item.Nums + "");
                                    ZmNetUtils.request(new ZmStringRequest(API.shopcart_updatenums, params, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            dismissDialog();
                                            JSONObject json = JSON.parseObject(s);
                                            if (json.getString("code").equals("200")) {
                                                // A redraw on success shows the new count and
                                                // refreshes the select-all icon; it does not refetch
                                                // the group's totals.
                                                notifyAllData();
                                            } else {
                                                item.Nums++;
                                                AtyUtils.showShort(mContext, json.getString("message"), false);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            item.Nums++;
                                        }
                                    }));
                                }
                            }
                        });

                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Increasing has no upper bound in this code. As with decrease,
                                // the count is raised first and rolled back on a non-200 reply or
                                // a network error; unlike decrease, the server message is shown
                                // for every reply, success included.
                                item.Nums++;

                                Map<String, String> params = API.getUseridMap();
                                params.put("cartid", item.ID);
                                params.put("nums", item.Nums + "");
                                ZmNetUtils.request(new ZmStringRequest(API.shopcart_updatenums, params, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        dismissDialog();
                                        JSONObject json = JSON.parseObject(s);
                                        AtyUtils.showShort(mContext, json.getString("message"), false);
                                        if (json.getString("code").equals("200")) {
                                            notifyAllData();
                                        } else {
                                            item.Nums--;
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        item.Nums--;
                                    }
                                }));
                            }
                        });

                        iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
                        // The cover URL is built by joining API.IP directly with the goods' Pic
                        // value.
                        Glide.with(mContext).load(API.IP + item.Pic).into(iv_goods_cover);
                        tv_goods_name.setText(item.GoodsName);
                        tv_goods_spec.setText(item.PropertiesName);
                        tv_goods_price.setText("¥ " + AtyUtils.get2Point(item.Price));
                        tv_goods_count.setText(String.valueOf(item.Nums));

                        iv_selected.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flipping one goods item recomputes its group: the group counts
                                // as selected only when every goods item in it is selected. For
                                // example, with 3 goods of which 2 are selected, selecting the
                                // third marks the group selected, and clearing any one unmarks it.
                                // An empty GoodsList leaves the flag true. Totals for this group
                                // are then refetched and the list redrawn.
                                item.isSelected = !item.isSelected;
                                boolean isSelected = true;
                                for (int i = 0; i < goodsCart.GoodsList.size(); i++) {
                                    ShoppingCartGoodsList goods = goodsCart.GoodsList.get(i);
                                    if (!goods.isSelected) {
                                        isSelected = false;
                                        break;
                                    }
                                }
                                goodsCart.isSelected = isSelected;

                                requestWeightFreight(goodsCart);
                                notifyAllData();
                            }
                        });
                    }
                });
                // Weight, freight and amount are strings filled in by requestWeightFreight and
                // formatted to two decimals by AtyUtils.get2Point.
                tv_order_freight.setText("总重：" + AtyUtils.get2Point(item.totalWeight) + "g，运费：¥ " + AtyUtils.get2Point(item.totalFreight));
                tv_order_price.setText("合计：¥ " + AtyUtils.get2Point(item.totalAmount));

                iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A group toggle copies the group's new state onto every goods item in it,
                        // then refetches that group's totals.
                        goodsCart.isSelected = !goodsCart.isSelected;
                        for (int i = 0; i < goodsCart.GoodsList.size(); i++) {
                            ShoppingCartGoodsList goods = goodsCart.GoodsList.get(i);
                            goods.isSelected = goodsCart.isSelected;
                        }

                        requestWeightFreight(goodsCart);
                        notifyAllData();
                    }
                });
                tv_add_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These ids are gathered from this warehouse group only, the same group
                        // the price limit below is checked against.
                        String ids = getCartIds(goodsCart.WarehouseID);
                        // Checks run in order: nothing selected in this group gives a prompt; a
                        // selected total strictly above LimitPrice gives a limit message, so a
                        // total equal to the limit passes; otherwise the order screen opens with
                        // the warehouse id and the comma-separated cart ids. Request code 66 is
                        // the one onActivityResult checks.
                        if (TextUtils.isEmpty(ids)) {
                            AtyUtils.showShort(mContext, "请选择要结算的商品", false);
                        } else if (goodsCart.getSelectedGoodsPrice() > goodsCart.LimitPrice) {
                            AtyUtils.showShort(mContext, "多件商品结算，不能超过" + AtyUtils.get2Point(goodsCart.LimitPrice) + "元！", false);
                        } else {
                            startActivityForResult(new Intent(ShoppingCartFragment.this.context, AddOrderActivity.class)
                                    .putExtra("type", 1)
                                    .putExtra("Warehouseid", goodsCart.WarehouseID)
                                    .putExtra("Type", "cart")
                                    .putExtra("Data", ids), 66);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the order screen started with code 66 reloads the cart from
        // the server; a cancelled return keeps the current list and selections.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public View setEmptyView() {
        // Shown when the cart has no groups; its button opens MainActivity.
        View emptyView = View.inflate(context, R.layout.fragment_shopping_cart_empty, null);
        emptyView.findViewById(R.id.tv_go_and_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MainActivity.class));
            }
        });
        return emptyView;
    }

    @Override
    public String setUrl() {
        return API.shopcart_getlist;
    }

    @Override
    public Map<String, String> setParams() {
        // The token is the AES-encoded user id, sent with the plain user id; the delete request
        // builds the same pair.
        Map<String, String> params = new HashMap<>();
        params.put("token", AESUtils.encode(MyApplication.mID));
        params.put("userid", MyApplication.mID);
        return params;
    }

    @Override
    public List<ShoppingCart> filterResponse(String jsonStr) {
        AtyUtils.i("购物车", jsonStr);
        List<ShoppingCart> list = new ArrayList<>();
        JSONObject json = JSON.parseObject(jsonStr);
        if (TextUtils.equals(json.getString("code"), "200")) {
            JSONArray jsonArray = json.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0) {
                list.addAll(JSON.parseArray(jsonArray.toJSONString(), ShoppingCart.class));
            }
        }
        return list;
    }

    /**
     * Left empty because clicks are handled by the views inside each row: goods rows, select icons
     * and the checkout button.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public void initData() {
        // The null check is needed because iv_select_all is assigned only in initBottomView, which
        // runs from setAdapter and may not have run before the first load.
        isSelectedAll = false;
        if (iv_select_all != null) {
            iv_select_all.setImageResource(R.drawable.ic_normal_big);
        }
        super.initData();
    }

    /**
     * Builds the header above the groups. An earlier header is removed first, so only one is ever
     * attached.
     */
    private void initHeaderView() {
        if (headerView != null) {
            mListView.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(context, R.layout.fragment_shopping_cart_header, null);
        iv_shoping_car_ad = (ImageView) headerView.findViewById(R.id.iv_shoping_car_ad);
        mListView.addHeaderView(headerView);
    }

    /**
     * Builds the select-all and delete bar and adds it to bottomLayout hidden. This fragment is
     * the click listener for all three controls, and the bar becomes visible only through
     * setEdited(true).
     */
    private void initBottomView() {
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(context, R.layout.fragment_shopping_cart_bottom, null);
        iv_select_all = (ImageView) bottomView.findViewById(R.id.iv_select_all);
        tv_select_all = (TextView) bottomView.findViewById(R.id.tv_select_all);
        tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);

        iv_select_all.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        bottomLayout.addView(bottomView);
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until initBottomView has created the bar.
     */
    public void setEdited(boolean edit) {
        if (bottomView != null) {
            bottomView.setVisibility(edit ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no groups loaded, both select-all and delete do nothing.
        if (dataList.size() == 0) return;
        switch (v.getId()) {
            case R.id.iv_select_all:
            case R.id.tv_select_all:
                // Select-all flips the flag and writes it onto every group and goods item,
                // redraws, then sends one totals request per group. For example, 3 groups send 3
                // requests, and each reply calls notifyAllData again.
                isSelectedAll = !isSelectedAll;
                iv_select_all.setImageResource(isSelectedAll ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
                for (int i = 0; i < dataList.size(); i++) {
                    ShoppingCart item = dataList.get(i);
                    item.isSelected = isSelectedAll;
                    for (int j = 0; j < item.GoodsList.size(); j++) {
                        ShoppingCartGoodsList goods = item.GoodsList.get(j);
                        goods.isSelected = isSelectedAll;
                    }
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < dataList.size(); i++) {
                    requestWeightFreight(dataList.get(i));
                }
                break;
            case R.id.tv_delete:
                // Deletion collects the selected goods from every group, not just one warehouse.
                // Only the dialog callback with position 1 sends the request; any reply shows the
                // server message, and a 200 code reloads the list.
                final String ids = getCartIds();
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(context, "请选择要删除的商品", false);
                    return;
                }
                new DefaultHintDialog(context).showHintDialog2("确定要删除这些商品吗？", new OnCallbackListener() {
                    @Override
                    public void onCallback(int position, Object... obj) {
                        if (position == 1) {
                            ShowDialog("正在删除商品，请稍后...");
                            Map<String, String> params = new HashMap<>();
                            params.put("token", AESUtils.encode(MyApplication.mID));
                            params.put("userid", MyApplication.mID);
                            params.put("cartids", ids);
                            ZmNetUtils.request(new ZmStringRequest(API.shopcart_delete, params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    dismissDialog();
                                    AtyUtils.i("删除商品", s);
                                    JSONObject json = JSON.parseObject(s);
                                    AtyUtils.showShort(context, json.getString("message"), false);
                                    if (json.getString("code").equals("200")) {
                                        onRefresh();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dismissDialog();
                                    AtyUtils.i("删除商品", error.toString());
                                    AtyUtils.showShort(context, "删除商品失败，请稍后再试！", false);
                                }
                            }));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Joins the IDs of selected goods across all groups with commas and drops the trailing comma.
     * For example, selected IDs 5 and 9 give "5,9," and then "5,9". With nothing selected the
     * result is the empty string, which callers test with TextUtils.isEmpty.
     */
    private String getCartIds() {
        String ids = "";
        for (int i = 0; i < dataList.size(); i++) {
            ShoppingCart item = dataList.get(i);
            for (int j = 0; j < item.GoodsList.size(); j++) {
                ShoppingCartGoodsList goods = item.GoodsList.get(j);
                if (goods.isSelected) {
                    ids += goods.ID + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Same as the no-argument version, but only groups whose WarehouseID equals the argument
     * contribute; if several groups share that id, all of their selected goods are included.
     */
    private String getCartIds(String warehouseId) {
        String ids = "";
        for (int i = 0; i < dataList.size(); i++) {
            ShoppingCart item = dataList.get(i);
            if (item.WarehouseID.equals(warehouseId)) {
                for (int j = 0; j < item.GoodsList.size(); j++) {
                    ShoppingCartGoodsList goods = item.GoodsList.get(j);
                    if (goods.isSelected) {
                        ids += goods.ID + ",";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Fetches the weight, freight and amount of the group's selected goods. Only goods of this
     * warehouse are sent; with none selected the ids string is empty and is still sent. The reply
     * is expected to hold a data array with at least one object, and only the first one is read.
     * An empty totalFreight is treated the same as a failed reply: all three totals become "0.00"
     * so the labels still format as numbers. The redraw after the reply shows the new totals.
     */
    private void requestWeightFreight(final ShoppingCart goodsCart) {
        String ids = getCartIds(goodsCart.WarehouseID);
        Map<String, String> params = API.getUseridMap();
        params.put("warehouseId", goodsCart.WarehouseID);
        params.put("ids", ids);
        Log.i("dev", ids);
        NetUtils.request(API.shopcart_getWeightFreight, params, Bean.class, new ResultFilter() {
            @Override
            public String handle(String jsonStr) {
                Log.i("dev", jsonStr);
                JSONObject json = JSON.parseObject(jsonStr);
                goodsCart.totalWeight = "0.00";
                goodsCart.totalFreight = "0.00";
                goodsCart.totalAmount = "0.00";
                if (json.getString("code").equals("200")) {
                    JSONObject item = json.getJSONArray("data").getJSONObject(0);
                    if (!TextUtils.isEmpty(item.getString("totalFreight"))) {
                        goodsCart.totalWeight = item.getString("totalWeight");
                        goodsCart.totalFreight = item.getString("totalFreight");
                        goodsCart.totalAmount = item.getString("totalAmount");
                    }
                }
                notifyAllData();
                return null;
            }
        }, null);
    }

    /**
     * Recomputes isSelectedAll across every group: it starts true and becomes false at the first
     * unselected goods item. The break leaves only the inner loop, but the flag cannot turn true
     * again. With no groups, or only empty goods lists, it stays true. iv_select_all is used
     * without a null check, so this must run only after setAdapter has built the bottom bar.
     */
    public void notifyAllData() {
        isSelectedAll = true;
        for (int i = 0; i < dataList.size(); i++) {
            ShoppingCart item = dataList.get(i);
            for (int j = 0; j < item.GoodsList.size(); j++) {
                ShoppingCartGoodsList goods = item.GoodsList.get(j);
                if (!goods.isSelected) {
                    isSelectedAll = false;
                    break;
                }
            }
        }
        iv_select_all.setImageResource(isSelectedAll ? R.drawable.ic_selected_big : R.drawable.ic_normal_big);
        // Redraws the outer list, which rebuilds every nested goods adapter and label from the
        // current data.
        adapter.notifyDataSetChanged();
    }
}
