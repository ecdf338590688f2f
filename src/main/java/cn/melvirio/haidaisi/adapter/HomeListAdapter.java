/*
 * Shows NewsBean rows with a cover image loaded from API.IP plus Pic (default_img as placeholder),
 * the formatted AddTime, the title, and the author after "作者：". The one-argument constructor
 * leaves the list null, so setData must be called before any row is bound.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.NewsBean;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.weight.MyImageView1_2;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeListAdapter extends MyBaseAdapter1 {

    private List<NewsBean> list;


    public HomeListAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        this.list = list;

    }

    /**
     * The list stays null here, so getView would throw until setData supplies one.
     */
    public HomeListAdapter(android.content.Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_news, null);

        }
        MyImageView1_2 image = ViewHolder.get(view, R.id.image);
        TextView time = ViewHolder.get(view, R.id.tv_time);
        TextView title = ViewHolder.get(view, R.id.tv_title);
        TextView tv_subTitle = ViewHolder.get(view, R.id.tv_subTitle);
        ImageLoader.getInstance().displayImage(API.IP+list.get(i).Pic, image, AtyUtils.getDisplayImageOptions(R.drawable.default_img));

        time.setText(AppUtils.getFormatData(list.get(i).AddTime));
        title.setText(list.get(i).Title);
        tv_subTitle.setText("作者："+list.get(i).Author);


        return view;
    }


    /**
     * The list is replaced without notifyDataSetChanged, so the caller must refresh the view
     * itself.
     */
    public void setData(List<NewsBean> list) {
        this.list = list;
    }
}
