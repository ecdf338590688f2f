/*
 * Draws a vertical logistics timeline from TimeStateBean items, one row per entry with a dot, a
 * connecting line, status text and time. Row 0 gets a larger red dot, yellow text and a line
 * starting below the dot. Every other row gets a smaller gray dot, gray text and a line running
 * through the dot.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.TimeStateBean;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

//物流信息列表
public class LogisticsAdapter extends BaseAdapter {
    private List<TimeStateBean> List;
    private Context context;


    /**
     * The list is stored as given, without a null check, and getCount reads its size directly.
     */
    public LogisticsAdapter(Context context, List list) {
        this.context = context;
        List = list;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.logistics_recycle_item, null);

        }
        ImageView iv_line = ViewHolder.get(view, R.id.iv_line);
        ImageView iv_status = ViewHolder.get(view, R.id.iv_status);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView tv_time = ViewHolder.get(view, R.id.tv_time);

        // The status text is Details followed directly by StatusDescription, with no separator.
        tv_status.setText(List.get(position).Details+List.get(position).StatusDescription);
        tv_time.setText(List.get(position).Date);

        if (position == 0) {
            iv_status.setImageResource(R.drawable.logistics_shape_circle_red);
            // dip2px turns the 20dp size into pixels for the screen density, so the first dot is
            // twice the 10dp size of the others.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AtyUtils.dip2px(context, 20), AtyUtils.dip2px(context, 20));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_status.setLayoutParams(lp);
            tv_time.setTextColor(context.getResources().getColor(R.color.color_yellow));
            tv_status.setTextColor(context.getResources().getColor(R.color.color_yellow));
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(AtyUtils.dip2px(context,1), ViewGroup.LayoutParams.MATCH_PARENT);
            // BELOW makes the first row's line start under its dot, so no line is drawn above the
            // top entry.
            lp1.addRule(RelativeLayout.BELOW, R.id.iv_status);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_line.setLayoutParams(lp1);
        } else {
            // Layout params and colors are set again in this branch because views are recycled.
            // Without this, a view first used for row 0 would keep its 20dp red dot, yellow text
            // and BELOW rule when reused further down.
            iv_status.setImageResource(R.drawable.shape_circle_logistics_gray);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AtyUtils.dip2px(context, 10), AtyUtils.dip2px(context, 10));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_status.setLayoutParams(lp);
            tv_time.setTextColor(context.getResources().getColor(R.color.color_darker_grays));
            tv_status.setTextColor(context.getResources().getColor(R.color.color_darker_grays));

            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(AtyUtils.dip2px(context,1), ViewGroup.LayoutParams.MATCH_PARENT);
            // With no BELOW rule, the line fills the whole row height and passes behind the dot,
            // joining this row to the ones above and below.
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_line.setLayoutParams(lp1);
        }
        return view;
    }

    @Override
    public int getCount() {
        return List.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


}
