/*
 * Drop-down category picker: a popup lists ShotCategory names in its first list, highlights the
 * last picked row and reports each pick to an optional OnClickItemListener with the position and
 * that category's ID. show toggles the popup, opening it below the anchor when hidden and
 * dismissing it when shown. Every way of closing it (an item pick, a tap on the root view, an
 * outside touch or back) resets tv_status to dark grey text with a down arrow. The category list
 * is stored by reference, so list positions must stay in step with the rows shown.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class CategoryPopu {
	private Context context;
	private PopupWindow pop;
	private TextView tv_status;
	private View rootView;
	private OnClickItemListener onClickItemListener;
	private List<ShotCategory> list;

	public CategoryPopu(Context context, TextView tv_status,
			List<ShotCategory> list) {
		this.context = context;
		this.tv_status = tv_status;
		this.list = list;
		init();
	}

	private void init() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popu_category_list, null);
		pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击外部popueWindow消失
		pop.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup take touches and back presses; with the background drawable and
		// outside touch set above, a touch outside dismisses it.
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupWindowAnimation);
		
		ListView listView1 = (ListView) rootView.findViewById(R.id.listview1);
		// The second list is hidden with a translucent grey background and gets no adapter here.
		ListView listView2 = (ListView) rootView.findViewById(R.id.listview2);

		listView2.setVisibility(View.INVISIBLE);
		listView2.setBackgroundColor(context.getResources().getColor(
				R.color.gray_tranparent));

		final StatusAdapter adapter = new StatusAdapter(context, list);
		listView1.setAdapter(adapter);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ID is read from the same list the adapter draws, so a row's position maps
				// straight to its category.
				if (onClickItemListener != null)
					onClickItemListener.onClickItem(position, list.get(position).ID);
				// The selection is stored and then notifyDataSetChanged redraws every row, so only
				// the picked row stays highlighted.
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();

				tv_status.setTextColor(context.getResources().getColor(
						R.color.color_darker_grays));

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_status.setCompoundDrawables(null, null, drawable, null);

				pop.dismiss();		
			}
		});
		// This runs on every dismissal, including outside touches and back presses that skip the
		// other handlers, so tv_status is always reset when the popup closes.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_status.setTextColor(context.getResources().getColor(
						R.color.color_darker_grays));

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_status.setCompoundDrawables(null, null, drawable, null);

				pop.dismiss();

			}
		});
		// The root fills the popup, so taps on it that no list row consumes close the picker.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_status.setTextColor(context.getResources().getColor(
						R.color.color_darker_grays));

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_status.setCompoundDrawables(null, null, drawable, null);

				pop.dismiss();
			}
		});
	}

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	public interface OnClickItemListener {
		public void onClickItem(int position,String id);
	}

	public void show(View view, LinearLayout mlay) {
		if (!pop.isShowing()) {
			// 计算需要的高度
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Rect visibleFrame = new Rect();
				view.getGlobalVisibleRect(visibleFrame);
				int height = view.getResources().getDisplayMetrics().heightPixels
						- visibleFrame.bottom;
				pop.setHeight(height);
				pop.showAsDropDown(view, 0, 0);
			} else {
				pop.showAsDropDown(view, 0, 0);
			}
		} else {
			pop.dismiss();
		}
	}

	class StatusAdapter extends BaseAdapter {
		private Context context;
		private List<ShotCategory> list;
		/**
		 * -1 means no row is highlighted, because positions start at 0.
		 */
		private int selection = -1;

		public StatusAdapter(Context context, List<ShotCategory> list) {
			this.context = context;
			this.list = list;
		}

		public void setPressPostion(int position) {
			this.selection = position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches below must set the background and the text
			// color, or a reused row would keep its old highlight.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shot_cate, null);
			}

			TextView tv_name = ViewHolder.get(convertView,
					R.id.listview_popwind_tv);
			LinearLayout ll_bg = ViewHolder.get(convertView, R.id.ll_bg);

			tv_name.setText(list.get(position).Name);
			if (position == selection) {
				ll_bg.setBackgroundResource(R.color.home_bg);
				tv_name.setTextColor(context.getResources().getColor(
						R.color.color_theme));

			} else {
				tv_name.setTextColor(context.getResources().getColor(
						R.color.color_darker_grays));
				ll_bg.setBackgroundResource(R.color.color_white);

			}
			return convertView;
		}

	}
}
