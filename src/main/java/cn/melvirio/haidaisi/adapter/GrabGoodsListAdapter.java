/*
 * Binds each GoodsList row to a cover image, name, spec, current price, struck-through old price
 * and a sold-percentage bar, and runs an add-to-cart chain from the row's add_cart button. A
 * logged-in tap calls getGoodsinfo; its response opens the spec dialog, that dialog's callback
 * opens the warehouse dialog, and the warehouse callback calls addCart, so each step runs only
 * after the previous request or dialog answers. The type field set in the constructor is read both
 * by the row tap and by the goods-info response. Tapping the row itself opens the goods details
 * screen.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.dialog.GoodsPlaceDialog;
import cn.melvirio.haidaisi.dialog.GoodsStandardDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.VideoEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢购商品列表适配器
 */
public class GrabGoodsListAdapter extends ZmAdapter<GoodsList> {
    /**
     * A value of 1 selects the mode where the details screen gets isGrab true and QianggouStatus
     * is checked before the spec dialog; any other value skips that check.
     */
    private int type;

    private OnSelecte onSelecte;
    public void setOnSelecte(OnSelecte onSelecte){
        this.onSelecte=onSelecte;
    }
    public  interface OnSelecte{
        public void onselecte(int position);
    }

    public GrabGoodsListAdapter(Context context, List<GoodsList> goodsList, int resLayout, int type) {
        super(context, goodsList, resLayout);
        this.type = type;
    }

    @Override
    public void setList(List<GoodsList> list) {
        // The list is swapped and the view refreshed at once, so callers need not call
        // notifyDataSetChanged.
        super.setList(list);

        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder z, final GoodsList goods, final int position) {
        ImageView cover = z.getView(R.id.iv_goods_cover);
        TextView name = z.getView(R.id.tv_goods_name);
        TextView info = z.getView(R.id.tv_goods_info);
        TextView price = z.getView(R.id.tv_goods_price);
        TextView o_price = z.getView(R.id.tv_goods_old_price);
        // Adds strike-through while keeping the existing paint flags such as anti-aliasing.
        o_price.setPaintFlags(o_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        View add_cart=z.getView(R.id.add_cart);
        // Pic is a path appended to API.IP, and the logo drawable is passed in the display options
        // for this load.
        ImageLoader.getInstance().displayImage(API.IP+goods.Pic, cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
        name.setText(goods.Name);
        info.setText("规格："+goods.Weight);
        price.setText("¥ " + AtyUtils.get2Point(goods.Price));
        o_price.setText("¥ " + AtyUtils.get2Point(goods.OriginalPrice));
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen. Logged-in users start the chain at
                // getGoodsinfo with this row's goods ID, whatever the stored USER_UPLineID
                // (default 0) holds.
                if (AppUtils.islogin()) {
                    int USER_UPLineID= (int) SpUtils.getData(mContext, "USER_UPLineID", 0);
                    if (USER_UPLineID>0){
                        getGoodsinfo(goods.ID);
                    }else {
                        getGoodsinfo(goods.ID);
                    }

                } else {
                    AppUtils.startActivity(mContext, LoginActivity.class);
                }
            }
        });
        z.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class)
                        .putExtra("isGrab", type == 1)
                        .putExtra("goodsId", goods.ID));
            }
        });

        TextView progress = z.getView(R.id.tv_goods_progress);
        ProgressBar pb_progress = z.getView(R.id.pb_goods_progress);
        // The total is the remaining Stock plus the sold SaleNum, so the bar shows sold out of
        // both. Example: Stock 30 and SaleNum 10 give a total of 40 and "已抢25%" (10*100/40).
        // Integer division truncates, so 1 sold of 3 shows 33%.
        int total = goods.Stock + goods.SaleNum;
        int sales = goods.SaleNum;
        pb_progress.setMax(total);
        pb_progress.setProgress(sales);
        // With nothing in stock and nothing sold, the percentage would divide by zero, so 0% is
        // shown instead.
        if (total > 0) {
            progress.setText("已抢" + String.valueOf(sales * 100 / total) + "%");
        } else {
            progress.setText("已抢" + "0%");
        }

    }
    //商品信息
    private void getGoodsinfo(String id) {
        // The server is asked for one goods record, together with the current user's
        // MyApplication.mID.
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsid", id);
        map.put("userid", MyApplication.mID);
        ZmNetUtils.request(new ZmStringRequest(API.daigougoods_getinfo, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("商品详情", s);
                JSONObject jsonObject = JSON.parseObject(s);
                int code = jsonObject.getIntValue("code");
                // Any code other than 200 ends the chain here with no message. On 200 only the
                // first element of the data array is used, so an empty array throws.
                if (code == 200) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    JSONObject jsonObject1 = data.getJSONObject(0);
                    GoodsInfoBeans goodsDetails = JSON.parseObject(jsonObject1.toJSONString(), GoodsInfoBeans.class);
                    if (goodsDetails != null) {
                        if (type == 1) {
                            // This check runs for type 1 only. Status 1 toasts "活动未开始" and status
                            // 3 toasts "活动已结束", and either one stops the chain; any other status
                            // goes on to the spec dialog.
                            if (goodsDetails.QianggouStatus == 1) {
                                AtyUtils.showShort(mContext, "活动未开始", false);
                                return;
                            }
                            if (goodsDetails.QianggouStatus == 3) {
                                AtyUtils.showShort(mContext, "活动已结束", false);
                                return;
                            }

                            showGoodsStandardDialog(goodsDetails);
                        } else {
                            showGoodsStandardDialog(goodsDetails);
                        }


                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors are logged and end the chain with a toast.
                AtyUtils.i("商品详情", volleyError.toString());
                AtyUtils.showShort(mContext, "获取商品信息失败，请稍后再试！", false);
            }
        }));

    }
    //选择商品信息
    private void showGoodsStandardDialog(final GoodsInfoBeans goodsDetails) {
        // Goods with no spec types open no dialog, so nothing is added to the cart.
        if (goodsDetails != null && goodsDetails.SpecTypeList != null && goodsDetails.SpecTypeList.size() > 0) {
            new GoodsStandardDialog(mContext, new OnCallbackListener() {

                @Override
                public void onCallback(int type, Object... args) {
                    // The dialog's callback passes the chosen quantity as args[0], which must be a
                    // Long for this cast, and the chosen spec as args[1].
                    long num = (long) args[0];
                    GoodsStandardType spec = (GoodsStandardType) args[1];
                    getGoodsWareHouse(num, spec, goodsDetails);
                }
            }).showGoodsStandardDialog(0,goodsDetails);
        }
    }
    //选择仓库
    private void getGoodsWareHouse(final long num, final GoodsStandardType spec, final GoodsInfoBeans goodsDetails) {
        // WareHouseList is copied into a new list before the dialog gets it, so it must not be
        // null. If it is empty, no dialog opens and nothing is added.
        List<GoodsWareHouse> goodsWhLst = new ArrayList<>();
        goodsWhLst.addAll(goodsDetails.WareHouseList);
        if (goodsWhLst.size() > 0) {
            new GoodsPlaceDialog(mContext,
                    new OnCallbackListener() {
                        @Override
                        public void onCallback(int type, Object... args) {
                            // The chosen warehouse's ID is sent together with the goods ID, spec
                            // ID and quantity from the earlier steps.
                            GoodsWareHouse gwh = (GoodsWareHouse) args[0];
                            addCart(goodsDetails.ID, spec.ID, gwh.ID, num);
                        }
                    }).showGoodsPlaceDialog(goodsDetails, goodsWhLst);
        }
    }
    //加入购物车
    private void addCart(String goodsid, String goodsspectypeid, String warehouseid, long nums) {
        Map<String,String> map= new HashMap<>();
        // The token is MyApplication.mID encoded with AESUtils; the same ID is also sent in plain
        // as userid.
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        map.put("goodsid", goodsid);
        map.put("goodsspectypeid", goodsspectypeid);
        map.put("warehouseid", warehouseid);
        map.put("nums", nums + "");
        // 日志中不输出 token
        Map<String,String> logMap = new HashMap<>(map);
        logMap.remove("token");
        AtyUtils.i("加入购物车", logMap.toString());
        ZmNetUtils.request(new ZmStringRequest(API.shopcart_add, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("加入购物车", s);
                Bean bean = JSON.parseObject(s, Bean.class);
                // The server's message is toasted for any reply that parses; only code 200 goes on
                // to post the event.
                if (bean != null) {
                    AtyUtils.showShort(mContext, bean.message, false);
                    if (bean.code == 200) {
                        //发送通知
                        VideoEvents videoEvents = new VideoEvents().setType(399010);
                        // A VideoEvents of type 399010 is posted on the default EventBus, so its
                        // subscribers are told about the successful add.
                        EventBus.getDefault().post(videoEvents);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("加入购物车", volleyError.toString());
                AtyUtils.showShort(mContext, "加入购物车失败，请稍后再试！", false);
            }
        }));
    }

}
