package cn.melvirio.haidaisi.adapter;

import android.app.Activity;

import cn.melvirio.haidaisi.bean.CollectBean;

import java.util.List;

/**
 * 视频收藏: the favourites row with cover and title only.
 */
public class CollectVideoAdapter extends CollectContentAdapter {

	public CollectVideoAdapter(Activity context, List<CollectBean> list, int right) {
		super(context, list, right);
	}

	public interface OnMenuItemClickListener3 extends OnMenuItemClickListener2 {
	}
}
