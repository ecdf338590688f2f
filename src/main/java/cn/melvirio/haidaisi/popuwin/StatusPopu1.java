/*
 * Presents a full-screen list of ShotCategory1 names under a mask view and passes the chosen row
 * back to the caller. init creates the window and one adapter over the caller's list. Tapping a
 * row calls the optional OnClickItemListener1 with the position and Name, records the row as
 * selected and dismisses the window. show acts as a toggle, opening the window under view_mask if
 * hidden and dismissing it if already visible. The adapter lives as long as the popup, so the last
 * chosen row remains highlighted when the list is opened again.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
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
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class StatusPopu1 {
	private Context context;
	private PopupWindow pop;
	private OnClickItemListener1 onClickItemListener;
	private TextView tv_status;
	private View rootView;
	private List<ShotCategory1> list;
	public StatusPopu1(Context context,TextView tv_status,
			List<ShotCategory1> list) {
		this.context = context;
		this.tv_status = tv_status;
		this.list = list;
		init();
	}
	private void init() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popu_status_gridview, null);
		pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupWindowAnimation);
		ListView gv_status = (ListView) rootView.findViewById(R.id.gv_status);
		// The adapter is created once in init and reads the list reference the constructor
		// received, so every later show reuses it.
		final StatusAdapter adapter = new StatusAdapter(context, list);
		gv_status.setAdapter(adapter);
		gv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This is skipped when no listener is set. Otherwise the listener receives the
				// position and the row's Name ahead of the highlight update.
				if(onClickItemListener!=null){
					onClickItemListener.onClickItem(position, list.get(position).Name);
				}
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// Any tap that lands on the root view instead of a row dismisses the window.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	public void setOnClickItemListener(OnClickItemListener1 onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	public void show(View parent, LinearLayout view_mask) {
		if (!pop.isShowing()) {
			if (Build.VERSION.SDK_INT < 24) {
				pop.showAsDropDown(view_mask, 0, 0);
			} else {
				// From API 24 the window is positioned by screen coordinates just under the mask:
				// a mask at y 500 with height 80 gives a top of 580 at x 0.
				int[] location = new int[2];
				view_mask.getLocationOnScreen(location);
				pop.showAtLocation(view_mask, Gravity.NO_GRAVITY, 0, location[1]
						+ view_mask.getHeight() + 0);
			}
		} else {
			pop.dismiss();
		}
	}

	class StatusAdapter extends BaseAdapter {
		private Context context;
		private List<ShotCategory1> list;
		/**
		 * This starts at -1, which no position equals, so every row uses the non-highlight colour
		 * until one is tapped.
		 */
		private int selection = -1;

		public StatusAdapter(Context context,
				List<ShotCategory1> list) {
			this.context = context;
			this.list = list;
		}

		public void setPressPostion(int selection) {
			this.selection = selection;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
								R.layout.item_status, null);
			}
			TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
			tv_name.setText(list.get(position).Name);
			// Both branches set the colour, so a reused convertView never carries over a previous
			// row's highlight.
			if (position == selection) {
				tv_name.setTextColor(context.getResources().getColor(
						R.color.color_theme));
			} else {
				tv_name.setTextColor(context.getResources().
						getColor(R.color.color_darker_grays));
			}
			return convertView;
		}
	}

	public interface OnClickItemListener1 {
		public void onClickItem(int postion, String item);
	}
}
