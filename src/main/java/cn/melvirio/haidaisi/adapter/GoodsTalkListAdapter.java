/*
 * Renders product reviews through ZmAdapter into item_goods_talk_list: avatar, nickname, time,
 * optional text, and a thumbnail of the first review image with the total image count. Tapping the
 * thumbnail opens ShowImageListActivity with every image path under "ImageList" and a start page
 * of 0.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.ShowImageListActivity;
import cn.melvirio.haidaisi.bean.GoodsTalkList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsTalkListAdapter extends ZmAdapter<GoodsTalkList> {
	public GoodsTalkListAdapter(Context context, List<GoodsTalkList> list) {
		super(context, list);
	}

	@Override
	public void setList(List<GoodsTalkList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsTalkList bean, int position) {
		ImageView iv_user_avatar = zmHolder.getView(R.id.iv_user_avatar);
		TextView tv_user_name = zmHolder.getView(R.id.tv_user_name);
		TextView tv_add_time = zmHolder.getView(R.id.tv_add_time);
		TextView tv_talk_content = zmHolder.getView(R.id.tv_talk_content);
		View rl_talk_img = zmHolder.getView(R.id.rl_talk_img);
		ImageView iv_talk_img = zmHolder.getView(R.id.iv_talk_img);
		TextView tv_talk_img_count = zmHolder.getView(R.id.tv_talk_img_count);
		ImageLoader.getInstance().displayImage(API.IP+bean.Avatar, iv_user_avatar, AtyUtils.getDisplayImageOptions(R.drawable.default_avatar));
		tv_user_name.setText(bean.NickName);
		tv_add_time.setText(bean.AddTime);
		// A null or empty Contents hides the text view, so the row doesn't leave a blank line.
		tv_talk_content.setVisibility(TextUtils.isEmpty(bean.Contents)? View.GONE:View.VISIBLE);
		tv_talk_content.setText(bean.Contents);
		// With three images, the first is loaded as the thumbnail and the label reads "3"; a null
		// or empty ImageList hides the whole image block.
		if (bean.ImageList!=null && bean.ImageList.size()>0){
			ImageLoader.getInstance().displayImage(API.IP+bean.ImageList.get(0), iv_talk_img, AtyUtils.getDisplayImageOptions(R.drawable.logo));
			tv_talk_img_count.setText(bean.ImageList.size()+"");
			rl_talk_img.setVisibility(View.VISIBLE);
		}else{
			rl_talk_img.setVisibility(View.GONE);
		}
		iv_talk_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The paths are copied into an ArrayList because putStringArrayListExtra needs
				// that type. They are passed without the API.IP prefix that the thumbnail load
				// adds.
				ArrayList<String> lists = new ArrayList<>();
				for (int i = 0; i < bean.ImageList.size(); i++) {
					lists.add(bean.ImageList.get(i));
				}
				// mContext comes from ZmAdapter and is used to start the image viewer.
				mContext.startActivity(new Intent(mContext, ShowImageListActivity.class)
						.putExtra("page",0)
						.putStringArrayListExtra("ImageList", lists));
			}
		});
	}

	@Override
	public int setLayout() {
		return R.layout.item_goods_talk_list;
	}
}
