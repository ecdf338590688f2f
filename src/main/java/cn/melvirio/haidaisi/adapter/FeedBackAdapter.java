/*
 * Binds FeedbackBean items to item_feedback rows: the feedback text, "反馈时间：" plus the add time, a
 * reply marker, and the first picture named in the comma-separated PicList. The marker shows only
 * when VState is "1". Before any new picture loads, the old load is cancelled and the image is
 * cleared, so a recycled row never keeps another item's picture.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.FeedbackBean;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.weight.MyImageView1_1;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends MyBaseAdapter1 {
	private  List<FeedbackBean> List;
	private String grade;
	public FeedBackAdapter(Context context, List data) {
		super(context, data);
		this.context = context;
		this.List = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) { // 如果没有之前未显示过的条目，则从填充模板绑定数据;否则直接复用原有条目更改数据即可。
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_feedback, null);
		}
		MyImageView1_1 iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_reply = ViewHolder.get(convertView, R.id.tv_reply);
		TextView tv_context = ViewHolder.get(convertView, R.id.tv_context);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_context .setText(List.get(position).TextCon);
		tv_time  .setText("反馈时间："+List.get(position).AddTime);
		// Only the exact string "1" shows tv_reply; any other value hides it, and a null VState
		// would throw here.
		if (List.get(position).VState.equals("1")){
			tv_reply.setVisibility(View.VISIBLE);
		}else {
			tv_reply.setVisibility(View.GONE);
		}

		String picList = List.get(position).PicList;
		// Cancelling the pending load and clearing the drawable stops a recycled row from showing
		// the previous item's picture, both while the new one loads and when this item has no
		// pictures.
		ImageLoader.getInstance().cancelDisplayTask(iv_image);
		iv_image.setImageDrawable(null);
		if (!TextUtils.isEmpty(picList)){
			List<String> linkedList = new ArrayList<>();
			// Only the first entry is used: for "a.jpg,b.jpg" the loop runs once and loads API.IP
			// + "a.jpg".
			String[] s = picList.split(",");
			if (s.length>0){
				for (int i = 0;i<1;i++){
					String url =s[0];
					ImageLoader.getInstance().displayImage( API.IP+url, iv_image, AtyUtils.getDisplayImageOptions(R.drawable.default_img));
				}

			}
		}


		return convertView;
	}
}
