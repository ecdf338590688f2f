/*
 * Collects purchase details for one item (shop, price, quantity, remark and an optional picture)
 * in a centered dialog and returns them through the OnCallbackListener. Shop names entered on
 * confirm are kept as a JSON array in ACache under SHOP_LIST. They are offered back as suggestions
 * when the user presses the keyboard search action in the shop field. The price calculator and the
 * picture picker are started through the hosting Activity. setBuyGoodsPrice and getImageBitmap let
 * the caller push a price and an image into the dialog.
 */
package cn.melvirio.haidaisi.dialog;

import an.melvirio.appoaframework.utils.ACache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BuyCalculatorActivity;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.popuwin.DropListPop;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品参数
 */
public class BuyGoodsDialog extends BaseDialog {

    private ACache mCache;
    private static final String SHOP_LIST = "shop_list";
    /**
     * History of shop names, loaded once in initDialog. A missing or empty cache entry gives an
     * empty list, so confirm can always add to it.
     */
    private List<String> shopList;

    public BuyGoodsDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    /**
     * Upper bound for the plus button. It stays 1 until showBuyGoodsDialog raises it to 100.
     */
    private int max = 1;// 最大数量
    private int count = 1;// 采购数量
    private ImageView ic_close_dialog, iv_goods_price_in, iv_jian, iv_jia, iv_pic;
    private EditText et_shop, et_price, et_remark;
    private TextView tv_confirm, tv_count;
    /**
     * Picture data sent as the last callback argument. It keeps its initial value until
     * getImageBitmap is called.
     */
    private String imageBase64 = "";
    private DropListPop popShop;

    @Override
    public Dialog initDialog(Context context) {
        mCache = ACache.get(context);
        String asString = mCache.getAsString(SHOP_LIST);
        if (!TextUtils.isEmpty(asString)){
            shopList = JSON.parseArray(asString,String.class);
        }else {
            shopList = new ArrayList<>();
        }
        // Picking a suggestion writes the first callback argument, cast to String, into the shop
        // field.
        popShop = new DropListPop(context, new OnCallbackListener() {
            @Override
            public void onCallback(int type, Object... args) {
                et_shop.setText((String)args[0]);
            }
        });
        View contentView = View.inflate(context, R.layout.dialog_buy_goods,
                null);
        ic_close_dialog = (ImageView) contentView
                .findViewById(R.id.ic_close_dialog);
        et_shop = (EditText) contentView.findViewById(R.id.et_shop);
        et_shop.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled and consumed, and other actions return
                // false so default handling runs. An empty field closes any open suggestions
                // without showing new ones.
                if (v.getId() == R.id.et_shop && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    popShop.dismissPop();
                    String key = AtyUtils.getText(et_shop);
                    if (!TextUtils.isEmpty(key)) {
                        getShopList(key);
                    }
                    return true;
                }
                return false;
            }
        });
        et_price = (EditText) contentView.findViewById(R.id.et_price);
        iv_goods_price_in = (ImageView) contentView
                .findViewById(R.id.iv_goods_price_in);
        iv_jian = (ImageView) contentView.findViewById(R.id.iv_jian);
        tv_count = (TextView) contentView.findViewById(R.id.tv_count);
        iv_jia = (ImageView) contentView.findViewById(R.id.iv_jia);
        et_remark = (EditText) contentView.findViewById(R.id.et_remark);
        iv_pic = (ImageView) contentView.findViewById(R.id.iv_pic);
        tv_confirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        et_price.addTextChangedListener(new Edit2PointTextWatcher(et_price));
        tv_confirm.setOnClickListener(this);
        ic_close_dialog.setOnClickListener(this);
        iv_goods_price_in.setOnClickListener(this);
        iv_jian.setOnClickListener(this);
        iv_jia.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
        return initCenterToastDialog(contentView, context);
    }

    /**
     * Filters the history by case-sensitive substring. With history "north market" and "south
     * market", key "south" shows only "south market". With no history nothing is shown, and with
     * no matches the popup gets an empty list.
     */
    private void getShopList(String key) {
        if (shopList!=null&&shopList.size()>0){
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < shopList.size(); i++) {
                String s = shopList.get(i);
                if (s!=null&&s.contains(key)){
                    temp.add(s);
                }
            }
            popShop.showDropListPop(et_shop,temp);
        }
    }

    /**
     * @param count 采购数量
     */
    public void showBuyGoodsDialog(int count) {
        // The count given is not clamped, so a start value above 100 can only be decreased.
        max = 100;
        this.count = count;
        tv_count.setText(this.count + "");
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String shop = AtyUtils.getText(et_shop);
                // New non-empty names are appended, and the whole list is rewritten to the cache
                // before the callback, so one name is never stored twice.
                if (!TextUtils.isEmpty(shop)&&!shopList.contains(shop)){
                    shopList.add(shop);
                    mCache.put(SHOP_LIST,JSON.toJSONString(shopList));
                }
                if (onCallbackListener != null) {
                    // Callback type 1 carries the shop, the price text, the count as a string, the
                    // remark and the picture data, in that order.
                    onCallbackListener.onCallback(1,
                            shop,
                            AtyUtils.getText(et_price),
                            count + "",
                            AtyUtils.getText(et_remark),
                            imageBase64);
                }
            // Confirm also reaches this case by fall-through, so a confirm always dismisses.
            case R.id.ic_close_dialog:
                dismissDialog();
                break;
            case R.id.iv_goods_price_in:
                Intent intent = new Intent(context, BuyCalculatorActivity.class);
                ((Activity) context).startActivityForResult(intent, 14);
                break;
            case R.id.iv_jian:
                // The quantity stays within 1..max. At either limit a message is shown and the
                // count is left unchanged.
                if (count > 1) {
                    --count;
                    tv_count.setText(count + "");
                } else {
                    AtyUtils.showShort(context, "采购数量最小为1", true);
                }
                break;
            case R.id.iv_jia:
                if (count < max) {
                    ++count;
                    tv_count.setText(count + "");
                } else {
                    AtyUtils.showShort(context, "采购数量最大为" + max, true);
                }
                break;
            case R.id.iv_pic:
                ((HdImageActivity) context).upload.showDialog();
                break;
        }
    }

    /**
     * 获取图片
     *
     * @param bitmap    bitmap
     * @param bitmapStr base64
     */
    public void getImageBitmap(String imagePath, Bitmap bitmap, String bitmapStr) {
        // imagePath is ignored. Only the base64 text and the preview bitmap are kept.
        imageBase64 = bitmapStr;
        iv_pic.setImageBitmap(bitmap);
    }

    public void setBuyGoodsPrice(String price) {
        et_price.setText(price);
    }
}
