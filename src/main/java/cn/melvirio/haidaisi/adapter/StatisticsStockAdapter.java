/*
 * Shows stock rows in a ListView, each with a name, price and stock count taken from the bean at
 * that position. Rows are reused through a holder kept in the view tag, and setList swaps the list
 * and triggers a redraw.
 */
package cn.melvirio.haidaisi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.StatisticsStockActivity;
import cn.melvirio.haidaisi.bean.StatisticsStockBean;

import java.util.List;

public class StatisticsStockAdapter extends BaseAdapter {
    private StatisticsStockActivity activity;
    private List<StatisticsStockBean> list;

    public StatisticsStockAdapter(StatisticsStockActivity activity, List<StatisticsStockBean> stock_list) {
        this.activity = activity;
        this.list = stock_list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the reference, so later edits to the old list no longer show, then notifies the
     * ListView to rebind.
     */
    public void setList(List<StatisticsStockBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_statistics_stock, null);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_name_stock);
            holder.tv_productprice = (TextView) convertView.findViewById(R.id.tv_price_stock);
            holder.tv_productcounts = (TextView) convertView.findViewById(R.id.tv_counts_stock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three TextViews are written on every bind, so a recycled row never keeps text from
        // its earlier item.
        holder.tv_productname.setText(list.get(position).Name);
        holder.tv_productprice.setText(list.get(position).Price);
        holder.tv_productcounts.setText(list.get(position).StockCount);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_productname, tv_productprice, tv_productcounts;
    }
}
