/*
 * Shows a grid of images whose relative paths come from a list of strings. Glide loads each one
 * from the server base API.IP joined with the path.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.utils.ViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShowImgAdapter extends MyBaseAdapter1 {

    private Context context;
    private List<String> iamges;

    public ShowImgAdapter(Context context, List<String> iamges) {
        super(context, iamges);
        this.context = context;
        this.iamges = iamges;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item_grid_image is inflated only when no recycled view is given; otherwise the old view
        // is reused and its image is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_grid_image, null);
        }
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.iv_image);
        // The logo drawable fills the view while the image loads, and stays if the load fails.
        Glide.with(context).load(API.IP + iamges.get(position)).placeholder(R.drawable.logo)
                .error(R.drawable.logo).into(imageView);
        return convertView;
    }
    
}
