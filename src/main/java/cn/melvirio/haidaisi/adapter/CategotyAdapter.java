/*
 * Lists categories, each with a cover image, a name and a horizontal strip of its goods, rebuilt
 * from fresh views on every bind. Taps on a category row or on a goods view first check
 * AppUtils.islogin; with no login a LoginDialog is shown that leads to LoginActivity, and
 * otherwise the category list or the goods detail opens. The adapter keeps its own list and
 * context fields, which setData and the two-argument constructor fill alongside the base class.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.dialog.LoginDialog;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.MyImageView1_2;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategotyAdapter extends MyBaseAdapter1 {
    /**
     * This constructor sets this class's context but not its list. getView uses both, so setData
     * must be called before the adapter is shown.
     */
    public CategotyAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<CategoryBean> list) {
        // Both the base field and this class's field are set, because getView reads the field
        // declared here.
        super.list = list;
        this.list = list;
        this.notifyDataSetChanged();
    }

    private List<CategoryBean> list;
    private Context context;

    /**
     * Takes a raw List, which is assigned unchecked to the CategoryBean list.
     */
    public CategotyAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, null);
        MyImageView1_2 image = ViewHolder.get(convertView, R.id.image);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        LinearLayout ll_list = ViewHolder.get(convertView, R.id.ll_list);
        Glide.with(context)
                .load(API.IP + list.get(position).Pic)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(image);
        tv_name.setText(list.get(position).Name);

        // Rows are recycled, so the goods views from the previous bind are removed first;
        // otherwise the strip would grow on each rebind.
        ll_list.removeAllViews();
        for (int i = 0; i < list.get(position).GoodsList.size(); i++) {
            // Copied into a final local so the click listener can read this index later.
            final int finalI = i;
            View itemView = getItemView(list.get(position).GoodsList.get(i));
            ll_list.addView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.islogin()) {
                        new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
                            @Override
                            public void login() {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        });
                        return;
                    }
                    // The list is read at click time, so after setData the tap resolves against
                    // the current list.
                    context.startActivity(new Intent(context, GoodsDetailActivity.class)
                            .putExtra("goodsId", list.get(position).GoodsList.get(finalI).ID));
                }
            });
            // Read after addView, which gives the view, inflated without a parent, LinearLayout
            // params; reading it before that call would not yield these params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // Each goods view gets a 5 dp left gap.
            params.leftMargin = MyUtils.dip2px(context, 5);
            itemView.setLayoutParams(params);

            //设置图片大小
            ImageView iv_image = (ImageView) itemView.findViewById(R.id.image);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
            // Square image a quarter of the window width; a 1080 px wide window gives 270 by 270.
            lp2.width=lp2.height= MyUtils.getWindowWidth(context) / 4;
            iv_image.setLayoutParams(lp2);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.islogin()) {
                    new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
                        @Override
                        public void login() {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                    return;
                }
                context.startActivity(new Intent(context, CategoryListActivity.class)
                        .putExtra("categoryid", list.get(position).ID));
            }
        });
        return convertView;
    }
    /**
     * Builds one goods view with image, title and a "JPY" price from Price2; the love icon is
     * hidden but keeps its space.
     */
    public View getItemView(CategoryBean.GoodsList bean) {
        View view = View.inflate(context, R.layout.view_cate_goods, null);
        SuperImageView image = (SuperImageView) view.findViewById(R.id.image);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
        ImageView iv_love = (ImageView) view.findViewById(R.id.iv_love);
        iv_love.setVisibility(View.INVISIBLE);
        Glide.with(context)
                .load(API.IP + bean.Pic)
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(image);
        tv_title.setText(bean.Name);
        tv_price.setText("JPY" + bean.Price2);
        return view;
    }
}
