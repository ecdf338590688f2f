/*
 * Lists per-customer statistics rows, each showing a name and one value. Which value field is
 * shown depends on the datetype and type strings fixed at construction. getView clears both text
 * views and fills them only for a row with a customer name. setList swaps in a new list and
 * refreshes the view.
 */
package cn.melvirio.haidaisi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.StatisticsPersonActivity;
import cn.melvirio.haidaisi.bean.PersonStatisticsBean;

import java.util.List;

public class StatisticsPersonAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount and getItem use it without a check.
	 */
	private List<PersonStatisticsBean> product_list;
	/**
	 * Used only as the Context for inflating rows.
	 */
	private StatisticsPersonActivity activity;
	private String datetype;
	private String type;

	public StatisticsPersonAdapter(StatisticsPersonActivity activity, List<PersonStatisticsBean> product_list, String datetype, String type) {
		this.product_list = product_list;
		this.activity = activity;
		this.datetype = datetype;
		this.type = type;
	}

	@Override
	public int getCount() {
		return product_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw bean, so callers must cast it to PersonStatisticsBean.
		return product_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is kept as the view's tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_statistics_products, null);
			holder.tv_productname = (TextView) convertView.findViewById(R.id.item_name);
			// item_count shows whichever value field type selects, not always a count.
			holder.tv_productprice = (TextView) convertView.findViewById(R.id.item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both TextViews are cleared first; a row is filled only when its own CustomerName is non-empty.
		holder.tv_productname.setText("");
		holder.tv_productprice.setText("");
		if (!TextUtils.isEmpty(product_list.get(position).CustomerName)) {
			// Values "1" to "4" of datetype bind the same way. Any other datetype or type leaves
			// the row empty. Both must be non-null.
			if (datetype.equals("1")) {
				// Each type string picks one field: the first shows AmountSum, the second
				// AmountSum2 and the third CountSum. The tests are separate ifs, but at most one
				// can match a given type.
				if (type.equals("销售额")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum);
				}
				if (type.equals("利润")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum2);
				}
				if (type.equals("订单数")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).CountSum);
				}
			}
			// The "3" block comes before "2", but the order has no effect, because only one equals
			// test on datetype can pass.
			if (datetype.equals("3")) {
				if (type.equals("销售额")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum);
				}
				if (type.equals("利润")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum2);
				}
				if (type.equals("订单数")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).CountSum);
				}
			}
			if (datetype.equals("2")) {
				if (type.equals("销售额")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum);
				}
				if (type.equals("利润")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum2);
				}
				if (type.equals("订单数")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).CountSum);
				}
			}
			if (datetype.equals("4")) {
				if (type.equals("销售额")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum);
				}
				if (type.equals("利润")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).AmountSum2);
				}
				if (type.equals("订单数")) {
					holder.tv_productname.setText(product_list.get(position).CustomerName);
					holder.tv_productprice.setText(product_list.get(position).CountSum);
				}
			}
		}
		return convertView;
	}

	/**
	 * The new list replaces the old one by reference. datetype and type stay as set in the
	 * constructor, so a different datetype or type needs a new adapter.
	 */
	public void setList(List<PersonStatisticsBean> product_list) {
		this.product_list = product_list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		/**
		 * Both fields are private to ViewHolder yet read by the outer adapter, which Java allows
		 * for nested classes.
		 */
		private TextView tv_productname, tv_productprice;

	}

}
