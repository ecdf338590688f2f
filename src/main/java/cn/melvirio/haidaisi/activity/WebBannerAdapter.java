/*
 * Binds a list of BannerBwan entries to RecyclerView image items for a BannerLayout carousel. Each
 * item loads its entry's PicUrl, prefixed with API.IP, through ImageLoader. A click reports the
 * entry's index to the listener given in setOnBannerItemClickListener.
 */
package cn.melvirio.haidaisi.activity;

import cn.melvirio.haidaisi.net.API;

import an.melvirio.appoaframework.BannerLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.BannerBwan;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片轮播图
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {

    private Context context;
    private List<BannerBwan> urlList;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    /**
     * The click handler reads this field at click time, so it can be set before or after binding;
     * while it is null, clicks do nothing.
     */
    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public WebBannerAdapter(Context context, List<BannerBwan> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // With a null or empty list, binding returns early and leaves the view as inflated;
        // getItemCount also reports 0 in that case.
        if (urlList == null ||urlList.isEmpty()){
            return;
        }
        // The position is wrapped to the list size, e.g. with 3 entries position 4 maps to index
        // 1; for positions below the size the index equals the position.
        final int index = position % urlList.size();
        String picUrl = urlList.get(index).PicUrl;
       	ImageView imageView = holder.imageView;
    	// PicUrl is treated as a path appended to API.IP, not as a full address.
    	ImageLoader.getInstance().displayImage(API.IP + picUrl, imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList != null ? urlList.size() : 0;
    }

    /**
     * Holds the image view found under R.id.image in the item_image layout, so binding avoids a
     * lookup per call.
     */
    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MzViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
