/*
 * Binds each GoodsList into a BaseQuickAdapter row, showing the cover image (with the logo
 * drawable as placeholder), name, price and old price. The adapter handles no clicks itself: it
 * registers two child views, ll_thaer and add_cart, so that taps on them reach whatever
 * child-click listener the host sets.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GrabGoodsListAdapterCopy extends BaseQuickAdapter<GoodsList, BaseViewHolder> {
    private int type;

    public GrabGoodsListAdapterCopy(int layoutResId, @Nullable List<GoodsList> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsList item) {
        ImageView cover = helper.getView(R.id.iv_goods_cover);
        ImageLoader.getInstance().displayImage(API.IP+item.Pic, cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
        helper.setText(R.id.tv_goods_name, item.Name);
        helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
        helper.setText(R.id.tv_goods_old_price, "¥ " + AtyUtils.get2Point(item.OriginalPrice));
        // Registering these ids is what makes taps on ll_thaer and add_cart reach the host's
        // item-child-click listener along with the row position.
        helper.addOnClickListener(R.id.ll_thaer,R.id.add_cart);

    }


}
