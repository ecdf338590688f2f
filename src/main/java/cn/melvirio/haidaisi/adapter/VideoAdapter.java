/*
 * Lists videos, each row with a title and a cover image loaded from the server address joined to
 * the item's Pic path. A row is inflated only when no convertView is handed in, and its child
 * views are found through ViewHolder.get.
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
import cn.melvirio.haidaisi.weight.MyImageView2_3;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoAdapter extends MyBaseAdapter1 {

    private List<VideoBean> List;
    private String grade;

    /**
     * Only this constructor sets List and grade; getView reads List, so the single-argument
     * constructor leaves an adapter whose rows can't be bound.
     */
    public VideoAdapter(Context context, java.util.List list, String grade) {
        super(context, list);
        this.context = context;
        this.List = list;
        this.grade = grade;
    }

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row uses item_video's views but not layout
            // parameters from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
        }
        ImageView ivStartPlay = ViewHolder.get(convertView, R.id.iv_start_play);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        ImageView ivLock = ViewHolder.get(convertView, R.id.iv_lock);
        MyImageView2_3 ivImage = ViewHolder.get(convertView, R.id.iv_image);
        // Uses this class's List field, not the list passed to the superclass, so both must refer
        // to the same data.
        tvTitle.setText(List.get(position).Title);
        // The URL is API.IP followed by Pic with no separator added, so Pic must carry whatever
        // path the server address needs; the display options are built from the logo drawable.
        ImageLoader.getInstance().displayImage(API.IP + List.get(position).Pic, ivImage, AtyUtils.getDisplayImageOptions(R.drawable.logo));
        return convertView;
    }
}
