/*
 * Renders the goods of one right-column category section as grid cells showing image, title and a
 * JPY price, which is left blank when Price is "0". A tap first checks the stored is_login flag
 * and sends a logged-out user to LoginActivity. A logged-in tap is routed by the owning section's
 * ID, so the same cell opens a search, a brand goods list or a goods detail page.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.bean.ScrollBean;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.view.SuperImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScrollRightAdapter extends BaseQuickAdapter<CategoryBean.GoodsList, BaseViewHolder> {
    private ScrollBean scrollBean;

    public ScrollRightAdapter(int layoutResId, List<CategoryBean.GoodsList> data,ScrollBean scrollBean) {
        super(layoutResId, data);
        // The section these items belong to; only its ID is read, to route taps.
        this.scrollBean=scrollBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CategoryBean.GoodsList item) {
        SuperImageView image =  helper.getView(R.id.image);

        // default_img covers both the wait while loading and a failed load.
        Glide.with(mContext).load(API.IP+ item.Pic)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(image);

        TextView red=helper.getView(R.id.tv_price);
        TextView black=helper.getView(R.id.tv_title);
        // Price is compared as a string, so only the exact text "0" hides the price.
        if(!item.Price.equals("0"))
            red.setText("JPY"+item.Price);
        else
            red.setText("");
        black.setText(item.Name);

        helper.getView(R.id.ll_father).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SpUtils returns the stored is_login value, or false when none was saved.
                if ((boolean) SpUtils.getData(mContext,"is_login",false)){
                    // Section ID "-2" searches by the item's name under the extra "serchname".
                    // "-1" opens the brand list with brandType 0 and the item's ID and name. Any
                    // other ID opens goods details.
                    if (scrollBean.ID.equals("-2")){
                        Intent intent=new Intent(mContext, SearchActivity.class);
                        intent.putExtra("serchname",item.Name);
                        mContext.startActivity(intent);
                    }else if (scrollBean.ID.equals("-1")){
                        mContext.startActivity(new Intent(mContext, BrandGoodsListActivity.class).putExtra("brandType", 0).putExtra("brandid",  item.ID).putExtra("brandName",  item.Name));
                    }
                    else
                        mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("goodsId", item.ID));
                }else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });
    }
}
