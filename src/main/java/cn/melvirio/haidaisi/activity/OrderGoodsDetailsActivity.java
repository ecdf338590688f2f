/*
 * Shows the read-only details of one order line passed in through the intent, then fetches that
 * line's purchase records and lists them underneath. onCreateThisActivity loads the line into
 * goods, initViews binds the views and immediately copies the line's fields into them, and
 * initData sends the record request using the line's ID. The asynchronous response goes through
 * setData, which builds a ZmAdapter over the parsed BuyPlanDetailLogger list. Every step after
 * onCreateThisActivity reads goods, so goods must be set first.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BuyPlanDetailLogger;
import cn.melvirio.haidaisi.bean.OrderGoodsList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGoodsDetailsActivity extends HdBaseActivity{
    /**
     * The order line from the "goods" extra; it is the source both for the header fields and for
     * the orderdetailid parameter of the record request.
     */
    private OrderGoodsList goods;

    private LinearLayout ll_goods_choose, ll_goods_category, ll_goods_address, ll_goods_count, ll_goods_cg;
    private TextView et_goods_name, tv_goods_category, tv_goods_address, et_goods_spec, et_goods_price_in;
    private ImageView iv_goods_price_in, iv_jian, iv_jia, iv_goods_bar_code, iv_goods_pic;
    private TextView et_goods_price_out, tv_goods_count, et_goods_bar_code, et_goods_remark;
    private ListView lv_goods_cg;

    @Override
    public void onCreateThisActivity() {
        // The extra must hold a Serializable of type OrderGoodsList, or the cast throws
        // ClassCastException.
        goods = (OrderGoodsList) getIntent().getSerializableExtra("goods");
        if(goods == null){
            finish();
        }
        setContentView(R.layout.activity_order_goods_details);
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("商品详情");
    }

    @Override
    public void initViews() {
        ll_goods_choose = (LinearLayout) findViewById(R.id.ll_goods_choose);
        et_goods_name = (TextView) findViewById(R.id.et_goods_name);
        ll_goods_category = (LinearLayout) findViewById(R.id.ll_goods_category);
        tv_goods_category = (TextView) findViewById(R.id.tv_goods_category);
        ll_goods_address = (LinearLayout) findViewById(R.id.ll_goods_address);
        tv_goods_address = (TextView) findViewById(R.id.tv_goods_address);
        et_goods_spec = (TextView) findViewById(R.id.et_goods_spec);
        et_goods_price_in = (TextView) findViewById(R.id.et_goods_price_in);
        iv_goods_price_in = (ImageView) findViewById(R.id.iv_goods_price_in);
        et_goods_price_out = (TextView) findViewById(R.id.et_goods_price_out);
        ll_goods_count = (LinearLayout) findViewById(R.id.ll_goods_count);
        iv_jian = (ImageView) findViewById(R.id.iv_jian);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        et_goods_bar_code = (TextView) findViewById(R.id.et_goods_bar_code);
        iv_goods_bar_code = (ImageView) findViewById(R.id.iv_goods_bar_code);
        et_goods_remark = (TextView) findViewById(R.id.et_goods_remark);
        iv_goods_pic = (ImageView) findViewById(R.id.iv_goods_pic);

        ll_goods_cg = (LinearLayout) findViewById(R.id.ll_goods_cg);
        lv_goods_cg = (ListView) findViewById(R.id.lv_goods_cg);

        // Called only after every findViewById above, because setGoodsData writes straight into
        // those fields.
        setGoodsData();
    }

    private void setGoodsData() {
        et_goods_name.setText(goods.GoodsName);
        tv_goods_category.setText(goods.CategoryName);
        tv_goods_address.setText(goods.CategoryName2);
        et_goods_spec.setText(goods.SpecDesc);
        // Price2 goes into the "price in" field and Price into the "price out" field, both
        // formatted through MyUtils.get2Point.
        et_goods_price_in.setText(MyUtils.get2Point(goods.Price2));
        et_goods_price_out.setText(MyUtils.get2Point(goods.Price));
        // Appending "" turns the count into a String; passing an int to TextView.setText would be
        // taken as a string resource ID.
        tv_goods_count.setText(goods.GoodsCount + "");
        et_goods_bar_code.setText(goods.BarCode);
        et_goods_remark.setText(goods.Remark);

        // GoodsPic is joined onto API.IP to form the full image URL that Glide loads.
        Glide.with(this).load(API.IP + goods.GoodsPic).into(iv_goods_pic);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The server selects the purchase records by this order line ID.
        map.put("orderdetailid", goods.ID);
        ZmNetUtils.request(new ZmStringRequest(API.xzb_order_detail_logger_list, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("采购信息", s);
                JSONObject object = JSON.parseObject(s);
                // TextUtils.equals also accepts null, so a reply with no "code" field simply shows
                // nothing instead of throwing.
                if (TextUtils.equals(object.getString("code"), "200")) {
                    JSONArray data = object.getJSONArray("data");
                    // A missing or empty data array leaves the list blank. Otherwise the array is
                    // written back to JSON text and parsed again as a typed list.
                    if (data != null && data.size() > 0) {
                        List<BuyPlanDetailLogger> logger = JSON.parseArray(data.toJSONString(), BuyPlanDetailLogger.class);
                        setData(logger);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors are only logged, and the list stays empty.
                AtyUtils.i("采购信息", volleyError.toString());
            }
        }));
    }

    /**
     * Repeats the null and empty check, so a direct call with no records sets no adapter at all.
     * Each record becomes one row inflated from item_order_goods_cai_gou.
     */
    protected void setData(List<BuyPlanDetailLogger> logger) {
        if(logger != null && logger.size() > 0){
            lv_goods_cg.setAdapter(new ZmAdapter<BuyPlanDetailLogger>(mActivity, logger, R.layout.item_order_goods_cai_gou) {
                @Override
                public void init(ZmHolder ah, BuyPlanDetailLogger item, int postion) {
                    ah.setText(R.id.tv_cg_shop, item.ShopName);
                    ah.setText(R.id.tv_cg_price, MyUtils.get2Point(item.Price));
                    // Count gets the same + "" conversion, so setText receives text rather than a
                    // resource ID.
                    ah.setText(R.id.tv_cg_count, item.Count + "");
                    ah.setText(R.id.tv_cg_remark, item.Remark);
                    ImageView iv_cg_pic = (ImageView) ah.getView(R.id.iv_cg_pic);
                    // The image URL is built the same way as the header picture, with API.IP in
                    // front of the record's Pic path.
                    Glide.with((Activity) mActivity).load(API.IP + item.Pic).into(iv_cg_pic);
                }
            });
        }
    }
}
