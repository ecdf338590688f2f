/*
 * Binds each VideoBean in the list to an item_album row, showing its Title and loading its Pic
 * into the square image. getView reads the videos field, and only the three-argument constructor
 * fills it.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.VideoBean;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.weight.MyImageView1_1;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends MyBaseAdapter1 {
    private List<VideoBean> videos;
    private String grade;

    /**
     * The raw List is stored as List<VideoBean>, so every element must be a VideoBean, or getView
     * fails when it reads Title or Pic.
     */
    public AlbumAdapter(Context context, List list,String grade) {
        super(context, list);
        this.context = context;
        this.videos=list;
        this.grade=grade;
    }


    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A convertView passed in is reused as it is; a new row is inflated only when none is
        // given.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, null);
        }
        MyImageView1_1 image = ViewHolder.get(convertView, R.id.iv_image);
        ImageView iv_lock=ViewHolder.get(convertView, R.id.iv_lock);
        TextView title = ViewHolder.get(convertView, R.id.tv_title);

         title.setText(videos.get(i).Title);

        // The image URL is API.IP followed by the video's relative Pic path.
        ImageLoader.getInstance().displayImage(API.IP + videos.get(i).Pic, image,
                AtyUtils.getDisplayImageOptions(R.drawable.logo));

        return convertView;
    }


}
