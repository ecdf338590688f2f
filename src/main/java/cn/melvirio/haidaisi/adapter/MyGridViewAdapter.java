/*
 * Shows one page of a category grid. From a shared list of CategoryBean it exposes only the slice
 * for page mIndex, with mPagerSize entries per page, so several adapters over the same list can
 * each back one page. getCount, getItem, getItemId and getView all shift the local position by
 * mIndex * mPagerSize into the shared list. Each cell shows a name and an icon. On click it asks a
 * logged-out user to log in, or otherwise opens a list screen for that category.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.activity.GoodsListActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.dialog.LoginDialog;
import cn.melvirio.haidaisi.utils.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Zero-based page number; with mPagerSize it fixes where the slice starts, e.g. page 2 with 8
	 * per page starts at list index 16.
	 */
	private int mIndex;
	private int mPagerSize;
	private List<CategoryBean> categoruList;
	private LayoutInflater inflater;
	public MyGridViewAdapter(Context context, List<CategoryBean> categoruList,
			int mIndex, int mPagerSize) {
		this.context = context;
		this.mIndex = mIndex;
		this.mPagerSize = mPagerSize;
		this.categoruList = categoruList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Full pages report mPagerSize and only the last page reports the remainder. With 10 items and
	 * 8 per page, page 0 tests 10 > 8 and gives 8, while page 1 tests 10 > 16, fails, and gives 10
	 * - 8 = 2.
	 */
	@Override
	public int getCount() {
		// 判断，当前页面是否是最后一页，最后一页的话，就要显示剩下的条目数
		return categoruList.size() > (mIndex + 1) * mPagerSize ?
					mPagerSize
					:
					//得到剩余条目数，是  总的条目数减去  当前已经显示的页数 * 每页显示的个数
					(categoruList.size() - mIndex * mPagerSize);

	}

	@Override
	public Object getItem(int position) {
		return categoruList.get(position+mIndex*mPagerSize);
	}

	@Override
	public long getItemId(int position) {
		return position+mIndex*mPagerSize;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview, parent,false);
			holder = new ViewHolder();
			holder.proName = (TextView) convertView.findViewById(R.id.proName);
			holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// From here on, position indexes the shared list, not the page.
		position = position + mIndex * mPagerSize;
		final CategoryBean bean = categoruList.get(position);
		holder.proName.setText(bean.Name);
		// IDs "1" and "0" use bundled icons; any other ID loads its Pic path under the server
		// prefix API.IP.
		if (TextUtils.equals(bean.ID,"1")) {
			holder.imgUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_first_hot));

		} else if (TextUtils.equals(bean.ID,"0")) {
			holder.imgUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_first_all));
		} else {
			ImageLoader.getInstance().displayImage(API.IP + bean.Pic, holder.imgUrl);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoruList.size() == 0){
					return;
				}
				if (!AppUtils.islogin()) {
					new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
						@Override
						public void login() {
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					});
					return;
				} else {
					// ID "1" opens the goods list with type 2; every other ID, including "0",
					// opens the category list keyed by that ID.
					if (TextUtils.equals(bean.ID, "1")) {
						context.startActivity(new Intent(context, GoodsListActivity.class).putExtra("type",2));
					} else {
						context.startActivity(new Intent(context, CategoryListActivity.class).putExtra("categoryid", bean.ID));
					}

				}
			}
		});

		return convertView;
	}
	class ViewHolder {
		private TextView proName;
		private ImageView imgUrl;
	}
}
