/*
 * Binds product statistics rows to a ListView, each row showing the product name and one value
 * column. The type string given at construction picks the value column, and listdatetype decides
 * whether a row is filled: only "1" through "4" produce text, all four in the same way. getView
 * reuses rows through the holder kept in the view tag, and setList swaps the backing list and asks
 * the ListView to redraw.
 */
package cn.melvirio.haidaisi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.StatisticsProductActivity;
import cn.melvirio.haidaisi.bean.StatisticsProductBean;

import java.util.List;

public class StatisticsProductAdapter extends BaseAdapter {
    /**
     * Kept to inflate the row layout; getView uses it as the Context.
     */
    private StatisticsProductActivity activity;
    /**
     * Held by reference, with no copy; setList replaces it, and getCount calls size() on it
     * directly, so it must never be null.
     */
    private List<StatisticsProductBean> product_list;
    /**
     * Both are fixed at construction and compared with equals in getView, so neither may be null
     * once a row has a non-empty GoodsName; showing another column needs a new adapter.
     */
    private String listdatetype, type;


    public StatisticsProductAdapter(StatisticsProductActivity activity, List<StatisticsProductBean> product_list, String listdatetype, String type) {
        this.activity = activity;
        this.product_list = product_list;
        this.listdatetype = listdatetype;
        this.type = type;
    }

    @Override
    public int getCount() {
        return product_list.size();
    }

    @Override
    public Object getItem(int position) {
        return product_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setList.
        return position;
    }

    /**
     * Recycled rows keep their ViewHolder in the view tag. Both TextViews are cleared first, so
     * text from an earlier row never stays visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_statistics_products, null);
            // The views are looked up once, at inflation; recycled rows reach them through the
            // tag.
            holder.tv_productname = (TextView) convertView.findViewById(R.id.item_name);
            holder.tv_productprice = (TextView) convertView.findViewById(R.id.item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both TextViews are cleared first; a row is filled only when its own GoodsName is non-empty.
        // getCount keeps an empty list from reaching here.
        holder.tv_productname.setText("");
        holder.tv_productprice.setText("");
        // TextUtils.isEmpty treats null and "" alike, so a bean with no GoodsName renders as a
        // blank row but still takes a list position.
        if (!TextUtils.isEmpty(product_list.get(position).GoodsName)) {
            // Each of the four listdatetype branches runs the same three type checks, so the date
            // value only decides whether anything is shown, and any other value leaves the row
            // blank. Example: listdatetype "2" with type "利润" shows GoodsName and AmountSum2.
            if (listdatetype.equals("1")) {
                // type selects the value column: 销售额 shows AmountSum, 利润 shows AmountSum2, 订单数
                // shows CountSum. Any other type string leaves the row empty.
                if (type.equals("销售额")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum);
                }
                if (type.equals("利润")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum2);
                }
                if (type.equals("订单数")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).CountSum);
                }
            }
            // Same mapping as the "1" branch.
            if (listdatetype.equals("3")) {
                if (type.equals("销售额")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum);
                }
                if (type.equals("利润")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum2);
                }
                if (type.equals("订单数")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).CountSum);
                }
            }
            // Same mapping as the "1" branch.
            if (listdatetype.equals("2")) {
                if (type.equals("销售额")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum);
                }
                if (type.equals("利润")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum2);
                }
                if (type.equals("订单数")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).CountSum);
                }
            }
            // Same mapping again, and the last case; a listdatetype outside "1" to "4" falls past
            // every branch and leaves the cleared row empty.
            if (listdatetype.equals("4")) {
                if (type.equals("销售额")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum);
                }
                if (type.equals("利润")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).AmountSum2);
                }
                if (type.equals("订单数")) {
                    holder.tv_productname.setText(product_list.get(position).GoodsName);
                    holder.tv_productprice.setText(product_list.get(position).CountSum);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's two TextViews so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tv_productname, tv_productprice;
    }

    /**
     * notifyDataSetChanged makes the ListView query getCount and getView again against the new
     * list; type and listdatetype stay as they were.
     */
    public void setList(List<StatisticsProductBean> product_list) {
        this.product_list = product_list;
        notifyDataSetChanged();
    }
}
