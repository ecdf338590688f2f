/*
 * Backs a slide list where each row has a front view plus left and right back views, with one
 * string per row. The base class builds each row from the three layout ids through
 * createConvertView. getView then wires the title, delete and detail taps. A delete removes the
 * string from mData, which is the caller's own list, and refreshes the view.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.haidaisi.R;

import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;

public class SlideAdapter extends SlideBaseAdapter {

	private ArrayList<String> mData;

	public SlideAdapter(Context context, ArrayList<String> data) {
		super(context);
		this.mData = data;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return super.getSlideModeInPosition(position);
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.row_front_view;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return R.layout.row_left_back_view;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_right_back_view;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is kept as the view tag, so a recycled row skips the findViewById lookups.
		ViewHolder holder;
		if (convertView == null) {
			convertView = createConvertView(position);
			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = mData.get(position);

		holder.tv_title.setText(item);

		holder.tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "Click title:" + position, Toast.LENGTH_SHORT).show();
			}
		});
		// Because of these null checks, a row whose inflated layouts lack these views still binds
		// without error.
		if (holder.tv_delete != null) {
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removes by the position captured at bind time. notifyDataSetChanged then
					// rebinds the rows, so each listener gets its new position. For rows A,B,C,
					// deleting at 1 leaves A,C, and C's delete then removes index 1.
					mData.remove(position);
					notifyDataSetChanged();
					Toast.makeText(mContext, "Click delete:" + position, Toast.LENGTH_SHORT).show();
				}
			});
		}
		if (holder.tv_detail != null) {
			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Toast.makeText(mContext, "Click detail:" + position, Toast.LENGTH_SHORT).show();
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_delete;
		TextView tv_detail;
	}
}
