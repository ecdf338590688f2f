/*
 * Shows Sort entries grouped by letter, with a heading on the first entry of each group, using the
 * zm_studio_item_sort1 row layout, and filters them by keyword. sortAllList, the construction
 * list, is the source of every search, while sortList is what the view shows. searchData filters,
 * sorts with PinyinComparator and passes the result to setSortList, which refreshes the view. Only
 * a tap on a row's title reaches the OnSortItemClickListener1.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.slider.CharacterParser;
import cn.melvirio.haidaisi.utils.slider.PinyinComparator;
import cn.melvirio.haidaisi.utils.slider.Sort;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortAdapter1 extends BaseAdapter {

	private Context context;
	private List<Sort> sortList;
	private List<Sort> sortAllList;
	private LayoutInflater infalter;
	
	public SortAdapter1(Context context, List<Sort> sortList){
		this.context = context;
		this.sortList = sortList;
		this.sortAllList = sortList;
		this.infalter = LayoutInflater.from(context);
	}
	
	public void setSortList(List<Sort> sortList){
		this.sortList = sortList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		if(sortList == null) return 0;
		return sortList.size();
	}

	@Override
	public Sort getItem(int position) {
		if(sortList == null) return null;
		return sortList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = infalter.inflate(R.layout.zm_studio_item_sort1, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.sort_letter);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.sort_title);
			holder.iamge = (ImageView) convertView.findViewById(R.id.iamge);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Sort sort = getItem(position);
		if(sort != null){
			// 该分组首字母第一次出现时显示字母标题
			if(position == getPositionForSection(sort.letter.charAt(0))){
				holder.tvLetter.setVisibility(View.VISIBLE);
				if(TextUtils.equals(sort.letter, "#")){
					holder.tvLetter.setText("#");
				}else{
					holder.tvLetter.setText(sort.letter);
				}
			}else{
				holder.tvLetter.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(sort.title);
			// The image URL is the text "http:" followed by pic as given, with no check for an
			// empty pic.
			ImageLoader.getInstance().displayImage("http:"+sort.pic, holder.iamge);
			holder.tvTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onSortItemClickListener != null){
						onSortItemClickListener.onSortItemClick(position, sort.title,sort);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 根据第一个字母,获取其第一次出现的位置
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section){
		// Returns the first index whose uppercased letter begins with section, or -1 if none does.
		// For letters B,C,C and section 'C' it returns 1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortList.get(i).letter;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		return -1;
	}
	
	private static class ViewHolder{
		TextView tvLetter;
		TextView tvTitle;
		public ImageView iamge;
	}

	private OnSortItemClickListener1 onSortItemClickListener;
	public void setOnSortItemClickListener(OnSortItemClickListener1 onSortItemClickListener){
		this.onSortItemClickListener = onSortItemClickListener;
	}
	
	public interface OnSortItemClickListener1{
		void onSortItemClick(int position, String key,Sort sort);
	}
	
	public void searchData(String keyWord){
		List<Sort> sortList = new ArrayList<Sort>();
		if(TextUtils.isEmpty(keyWord)){
			// An empty keyword reuses the construction list itself, so the sort below reorders it
			// in place, and later searches scan that order.
			sortList = sortAllList;
		}else{
			sortList.clear();
			// The filter scans the full list from construction, not the list now shown.
			for (int i = 0; i < sortAllList.size(); i++) {
				String title = sortAllList.get(i).title;
				// Both tests are case-sensitive: the title must contain the keyword, or
				// getSelling's result for the title must start with it.
				if(title.indexOf(keyWord.toString()) != -1 || CharacterParser.getInstance().getSelling(title).startsWith(keyWord.toString())){
					sortList.add(sortAllList.get(i));
				}
			}
		}
		// The heading logic in getView expects rows of one letter to sit together, since only the
		// first of them gets a heading.
		Collections.sort(sortList, new PinyinComparator());
		setSortList(sortList);
	}
}
