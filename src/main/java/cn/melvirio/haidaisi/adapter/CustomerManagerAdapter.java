/*
 * Binds a list of CustomerBean to item_customer_manager rows, each showing name, phone, address
 * and the unfinished-order count. A new row builds a ViewHolder and stores it as the view's tag; a
 * recycled row reads it back, so the findViewById lookups run once per row view. Every row has a
 * right-hand panel sized to the width given at construction and two click targets, which pass the
 * row position to the one listener set through setOnMenuItemClickListener. Taps made before a
 * listener is set do nothing. setList swaps the backing list and redraws.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CustomerBean;

import java.util.List;

public class CustomerManagerAdapter extends BaseAdapter {
	public Context mContext;
	public List<CustomerBean> beans;
	/**
	 * Width given to each row's right panel in getView, as the width of a fresh
	 * LinearLayout.LayoutParams with MATCH_PARENT height.
	 */
	public int mRightWidth = 0;
	
	public CustomerManagerAdapter(Context ctx, List<CustomerBean> beans, int rightWidth) {
		mContext = ctx;
		this.beans = beans;
		mRightWidth = rightWidth;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}
	/**
	 * Keeps the caller's list reference rather than copying it; notifyDataSetChanged makes the
	 * list view ask getCount and getView again.
	 */
	public void setList(List<CustomerBean> List){
		this.beans = List;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row gets a new holder; a recycled convertView already carries
		// one in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_manager, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.ll_ther = (LinearLayout) convertView.findViewById(R.id.ll_ther);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CustomerBean bean = beans.get(position);
		holder.tv_phone.setText(bean.Phone);
		holder.tv_address.setText(bean.AddrDesc);
		holder.tv_order.setText("未完成单数   "+bean.OrderCount2);
		holder.tv_name.setText(bean.Name);
		// Listeners are set again on every bind, so a recycled row reports its current position
		// and not the one it was first built for.
		holder.ll_ther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnCustomerManagerClickListener != null){
					mOnCustomerManagerClickListener.onCustomerDetail(position);
				}
			}
		});
		// Layout params are rebuilt on each bind, so every row uses the current value of
		// mRightWidth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(params);
		//设置右侧菜单监听
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnCustomerManagerClickListener != null){
					mOnCustomerManagerClickListener.onCustomerManagerClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_address,tv_order,tv_phone,tv_name;
		public LinearLayout ll_ther;
		public RelativeLayout item_right;
	}
	/**
	 * Null until setOnMenuItemClickListener is called; both click handlers check for null before
	 * calling it.
	 */
	private OnCustomerManagerClickListener mOnCustomerManagerClickListener;
	public void setOnMenuItemClickListener(OnCustomerManagerClickListener onMenuItemClickListener){
		mOnCustomerManagerClickListener = onMenuItemClickListener;
	}
	public interface OnCustomerManagerClickListener{
		void onCustomerManagerClick(int position);
		void onCustomerDetail(int position);
	}
}
