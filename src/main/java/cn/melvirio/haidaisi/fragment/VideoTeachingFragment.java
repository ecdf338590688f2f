/*
 * Shows teaching videos in a two-column grid, paged 10 at a time from API.video_list3 with no user
 * parameters. Each cell loads its cover through Glide from API.IP plus the picture path and shows
 * the title. Tapping a cell opens VideoPlayerActivity with a decoded video URL. When the code is
 * not "200" or the data is empty, filterResponse returns null rather than an empty list.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.VideoPlayerActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.VideoTeaching;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AppUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTeachingFragment extends RefreshGridViewFragment<VideoTeaching> {

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public int initNumColumns() {
		// Two columns with 8dp spacing both ways, matching the 8dp grid padding.
		return 2;
	}

	@Override
	public int initHorizontalSpacing() {
		return dip2Px(8);
	}

	@Override
	public int initVerticalSpacing() {
		return dip2Px(8);
	}

	@Override
	protected void initListener() {
		// Padding is applied to the grid before the base class sets up its listeners.
		int padding = dip2Px(8);
		mGridView.setPadding(padding, padding, padding, padding);
		super.initListener();
	}

	@Override
	public ZmAdapter<VideoTeaching> setAdapter() {
		return new ZmAdapter<VideoTeaching>(context, dataList, R.layout.item_video_teaching) {

			@Override
			public void init(ZmHolder holder, final VideoTeaching dataBean, int position) {
				ImageView iv_video_cover = (ImageView) holder.getView(R.id.iv_video_cover);
				TextView tv_video_title = (TextView) holder.getView(R.id.tv_video_title);

				// Pic is a path relative to API.IP, and the same relative path is passed to the
				// player as "image".
				Glide.with(mContext).load(API.IP + dataBean.Pic).into(iv_video_cover);
				tv_video_title.setText(dataBean.Title);
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The URL is built by dropping the last two characters of VideoUrl,
						// decoding the rest with AppUtils.toDecode and prefixing API.IP; a
						// 12-character VideoUrl decodes its first 10 characters. VideoUrl must be
						// non-null and at least two characters long, or substring throws.
						startActivity(new Intent(context, VideoPlayerActivity.class)
								.putExtra("url", API.IP + AppUtils.toDecode(dataBean.VideoUrl.substring(0, dataBean.VideoUrl.length() - 2)))
								.putExtra("videoId", dataBean.ID)
								.putExtra("image", dataBean.Pic)
								.putExtra("grade", "1"));
					}
				});
			}
		};
	}

	@Override
	public String setUrl() {
		return API.video_list3;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Only paging is sent: pageindex from the base class and a fixed page size of 10.
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		return map;
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public List<VideoTeaching> filterResponse(String response) {
		JSONObject obj = JSON.parseObject(response);
		if (TextUtils.equals(obj.getString("code"), "200")) {
			JSONArray array = obj.getJSONArray("data");
			if (array != null && array.size() > 0) {
				// Returns the parsed list as is; every other case falls through to null.
				return JSON.parseArray(array.toJSONString(), VideoTeaching.class);
			}
		}
		return null;
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

}
