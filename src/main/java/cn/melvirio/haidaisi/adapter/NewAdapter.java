/*
 * Binds a news feed list in which each NewsListBean is drawn with one of three row layouts chosen
 * by its GroupSign: a picture-grid row that opens goods detail, a single-picture row that opens
 * news detail, and a video row. getItemViewType picks the layout, and getView inflates or reuses
 * the matching holder, then binds title, tags, time, images and collect state. Collect and share
 * clicks go to one external listener, which finds the item through the position stored as each
 * view's tag. updateViewForClick and updateViewForClick1 repaint the collect icon of a visible row
 * without a full rebind.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.bean.NewsListBean;
import cn.melvirio.haidaisi.dialog.LoginDialog;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.MyImageView3;
import cn.melvirio.haidaisi.weight.MyLinearLayout1;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class NewAdapter extends BaseAdapter {

    private List<NewsListBean> list;
    private Context context;
    /**
     * Layout type ids; ListView needs them to run from 0 to getViewTypeCount() - 1, which these
     * three values do.
     */
    private final int TYPE1 = 0;
    private final int TYPE2 = 1;
    private final int TYPE3 = 2;
    /**
     * Shared handler for collect and share clicks; it stays null until setOnClickListener is
     * called, and it is attached at bind time, so rows drawn before that get no handler.
     */
    private View.OnClickListener onClickListener;
    public NewAdapter(Context context, List<NewsListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, since ListView keeps
     * one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        //后台返回几种item的布局，这里就有几种的类型
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        //获取当前的type
        String type = list.get(position).GroupSign;
       // GroupSign "2" maps to the picture-grid layout, "1" to the single-picture layout, and
       // anything else to the video layout.
       if (type.equals("2")){
           return TYPE1;
       }else if (type.equals("1")){
           return TYPE2;
       }else {
           return TYPE3;
       }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int type = getItemViewType(position);
        View view = null;
        // A fresh row inflates the layout for its type and caches its child views in a holder kept
        // as the view tag; only the holder for this type is non-null afterwards.
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_layout1,null,false);
                    holder1 = new ViewHolder1();
                    holder1.tv_title = view.findViewById(R.id.tv_title);
                    holder1.ll_layout = view.findViewById(R.id.ll_layout);
                    holder1.rc_biaoqian = view.findViewById(R.id.rc_biaoqian);
                    holder1.tv_time = view.findViewById(R.id.tv_time);
                    holder1.tv_collect = view.findViewById(R.id.tv_collect);
                    holder1.gridview = view.findViewById(R.id.gridview);
                    holder1.iv_collect = view.findViewById(R.id.iv_collect);
                    // The tag strip scrolls horizontally; its layout manager is set once here
                    // because the RecyclerView survives recycling.
                    holder1.rc_biaoqian.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                    view.setTag(holder1);
                    break;
                case TYPE2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_layout2,null,false);
                    holder2 = new ViewHolder2();
                    holder2.tv_title = view.findViewById(R.id.tv_title);
                    holder2.iv_image = view.findViewById(R.id.iv_image);
                    holder2.tv_time = view.findViewById(R.id.tv_time);
                    holder2.rc_biaoqian = view.findViewById(R.id.rc_biaoqian);
                    holder2.tv_collect = view.findViewById(R.id.tv_collect);
                    holder2.iv_collect = view.findViewById(R.id.iv_collect);
                    holder2.rc_biaoqian.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                    view.setTag(holder2);
                    break;
                case TYPE3:
                     view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_layout3,null,false);
                    holder3 = new ViewHolder3();
                    holder3.tv_title = view.findViewById(R.id.tv_title);
                    holder3.iv_roll_preview = view.findViewById(R.id.iv_roll_preview);
                    holder3.iv_roll_play = view.findViewById(R.id.iv_roll_play);
                    holder3.rc_biaoqian = view.findViewById(R.id.rc_biaoqian);
                    holder3.tv_time = view.findViewById(R.id.tv_time);
                    holder3.tv_content = view.findViewById(R.id.tv_content);
                    holder3.iv_collect = view.findViewById(R.id.iv_collect);
                    holder3.iv_share = view.findViewById(R.id.iv_share);
                    holder3.videocontroller = view.findViewById(R.id.videocontroller);
                    holder3.rc_biaoqian.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                    view.setTag(holder3);
                    break;
            }
        } else {
            // ListView only hands back a convertView built for the same view type, so casting the
            // tag to this type's holder matches what was stored at inflation.
            view = convertView;
            switch (type) {
                case TYPE1:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case TYPE2:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                case TYPE3:
                    holder3 = (ViewHolder3) view.getTag();
                    break;
            }
        }
        // Binding runs on every call, new or recycled, so each branch resets every view it uses;
        // otherwise a reused row would keep the previous item's tags, pictures or listeners.
        switch (type){
            case TYPE1:
                holder1.tv_title.setText(list.get(position).Title);
                if (list.get(position).TagList != null && list.get(position).TagList.size() > 0){
                    // A new tag adapter is built per bind; a null or empty TagList sets a null
                    // adapter so a recycled row shows no old tags.
                    TagAdtapter tagAdapter = new TagAdtapter(R.layout.item_biaoqian,list.get(position).TagList);
                    holder1.rc_biaoqian.setAdapter(tagAdapter);
                }else {
                    holder1.rc_biaoqian.setAdapter(null);
                }
                holder1.tv_time.setText(list.get(position).AddTime);
                // Picture paths are copied into a list for the grid. With no pictures the grid is
                // hidden, and its previous adapter stays attached but unseen.
                String[] picList = list.get(position).PicList;
                List<String> list1 = new ArrayList<>();
                if (picList != null) {
                    for (int i = 0; i < picList.length; i++) {
                        list1.add(picList[i]);
                    }
                }
                if (list1.size() > 0){
                    holder1.gridview.setVisibility(View.VISIBLE);
                    holder1.imgAdapter = new ShowImgAdapter(parent.getContext(), list1);
                    holder1.gridview.setAdapter(holder1.imgAdapter );
                }else {
                    holder1.gridview.setVisibility(View.GONE);
                }
                // The inner layout and the whole row act the same way. A logged-out user gets the
                // login hint, whose callback opens LoginActivity; otherwise goods detail opens
                // with RelateID as goodsId. The listeners capture this call's position and are
                // replaced on every bind, so a recycled row never opens its former item.
                holder1.ll_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.islogin()){
                            new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
                                @Override
                                public void login() {
                                    context.startActivity(new Intent(context,LoginActivity.class));
                                }
                            });
                        }else {
                            context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId",list.get(position).RelateID));
                        }

                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.islogin()){
                            new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
                                @Override
                                public void login() {
                                    context.startActivity(new Intent(context,LoginActivity.class));
                                }
                            });
                        }else {
                            context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId",list.get(position).RelateID));
                        }
                    }
                });
                // Any CollectionState other than "0" counts as collected, and the result is also
                // written back into the bean's isCollect field.
                String CollectionState = list.get(position).CollectionState;
                list.get(position).isCollect = !CollectionState.equals("0");
                if (list.get(position).isCollect) {
                    holder1.tv_collect.setText("已收藏");
                    holder1.tv_collect.setTextColor(context.getResources().getColor(R.color.red));
                    holder1.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
                } else {
                    holder1.tv_collect.setText("收藏");
                    holder1.tv_collect.setTextColor(context.getResources().getColor(R.color.color_gray));
                    holder1.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
                }
                // The position tags let the shared listener find which item was tapped; the icon
                // and the text carry the same tag and listener, so both work as one collect
                // control.
                holder1.iv_collect.setTag(position);
                holder1.tv_collect.setTag(position);
                holder1.iv_collect.setOnClickListener(onClickListener);
                holder1.tv_collect.setOnClickListener(onClickListener);
                break;
            case TYPE2:
                holder2.tv_title.setText(list.get(position).Title);
                if (list.get(position).TagList != null && list.get(position).TagList.size() > 0){
                    TagAdtapter tagAdapter = new TagAdtapter(R.layout.item_biaoqian,list.get(position).TagList);
                    holder2.rc_biaoqian.setAdapter(tagAdapter);
                }else {
                    holder2.rc_biaoqian.setAdapter(null);
                }
                holder2.tv_time.setText(list.get(position).AddTime);
                String[] picList1 = list.get(position).PicList;
                // Only the first picture is shown, prefixed with API.IP and using default_img
                // through the AtyUtils options. Without pictures, the pending load for this
                // ImageView is cancelled before the image is cleared, so a request started for a
                // previous item on a recycled row cannot fill it in later.
                if (picList1 != null && picList1.length > 0){
                    ImageLoader.getInstance().displayImage(API.IP+picList1[0],holder2.iv_image, AtyUtils.getDisplayImageOptions(R.drawable.default_img));
                }else {
                    ImageLoader.getInstance().cancelDisplayTask(holder2.iv_image);
                    holder2.iv_image.setImageDrawable(null);
                }
                String CollectionState1 = list.get(position).CollectionState;
                list.get(position).isCollect = !CollectionState1.equals("0");
                if (list.get(position).isCollect) {
                    holder2.tv_collect.setText("已收藏");
                    holder2.tv_collect.setTextColor(context.getResources().getColor(R.color.red));
                    holder2.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
                } else {
                    holder2.tv_collect.setText("收藏");
                    holder2.tv_collect.setTextColor(context.getResources().getColor(R.color.color_gray));
                    holder2.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
                }
                holder2.iv_collect.setTag(position);
                holder2.tv_collect.setTag(position);
                holder2.iv_collect.setOnClickListener(onClickListener);
                holder2.tv_collect.setOnClickListener(onClickListener);
                // Unlike the grid row, this row opens news detail with RelateID as newsId, after
                // the same login check.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.islogin()){
                            new LoginDialog(context).showHintDialog1(new LoginDialog.LoginListener() {
                                @Override
                                public void login() {
                                    context.startActivity(new Intent(context,LoginActivity.class));
                                }
                            });
                        }else {
                            context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("newsId",list.get(position).RelateID));
                        }
                    }
                });
                break;
            case TYPE3:
                holder3.tv_title.setText(list.get(position).Title);
                if (list.get(position).TagList != null && list.get(position).TagList.size() > 0){
                    TagAdtapter tagAdapter = new TagAdtapter(R.layout.item_biaoqian,list.get(position).TagList);
                    holder3.rc_biaoqian.setAdapter(tagAdapter);
                }else {
                    holder3.rc_biaoqian.setAdapter(null);
                }
                holder3.tv_time.setText(list.get(position).AddTime);
                String[] picList2 = list.get(position).PicList;
                if (picList2 != null && picList2.length > 0){
                    ImageLoader.getInstance().displayImage(API.IP+picList2[0],holder3.iv_roll_preview,AtyUtils.getDisplayImageOptions(R.drawable.default_img));
                }else {
                    ImageLoader.getInstance().cancelDisplayTask(holder3.iv_roll_preview);
                    holder3.iv_roll_preview.setImageDrawable(null);
                }
                // The player gets the video path and the cover Pic path, both prefixed with
                // API.IP, plus an empty third argument.
                holder3.videocontroller.setUp(API.IP+list.get(position).VideoUrl
                        ,API.IP+list.get(position).Pic,"");
                // Video rows show only the collect icon, with no text, under the same "0" rule.
                String CollectionState2 = list.get(position).CollectionState;
                list.get(position).isCollect = !CollectionState2.equals("0");
                if (list.get(position).isCollect) {
                    holder3.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
                } else {
                    holder3.iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
                }
                holder3.iv_collect.setTag(position);
                holder3.iv_collect.setOnClickListener(onClickListener);
                // Share goes to the same listener as collect, so that listener has to tell them
                // apart by the clicked view, with the position tag giving the item.
                holder3.iv_share.setTag(position);
                holder3.iv_share.setOnClickListener(onClickListener);
                break;
        }
        return view;
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holds the picture-grid row's views plus the grid adapter created at the last bind.
     */
    public class  ViewHolder1{
        public TextView tv_title,tv_time,tv_collect;
        public RecyclerView rc_biaoqian;
        public NoScrollGridView gridview;
        public ShowImgAdapter imgAdapter;
        public ImageView iv_collect;
        public MyLinearLayout1 ll_layout;
    }
    public class  ViewHolder2{
        public TextView tv_title,tv_time,tv_collect;
        public ImageView iv_image,iv_collect;
        public RecyclerView rc_biaoqian;
    }
    public class  ViewHolder3{
        public TextView tv_title,tv_time,tv_time1,tv_content;
        public MyImageView3 iv_roll_preview;
        public ImageView iv_roll_play,iv_collect,iv_share;
        public RecyclerView rc_biaoqian;
        public JCVideoPlayer videocontroller;
    }

    /**
     * Replaces the list reference rather than copying its contents, then redraws, so the adapter
     * reads the caller's list from here on.
     */
    public void setdata(List<NewsListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Repaints only the collect icon of an item's row, and only if that row is on screen. A data
     * position maps to child index position - first visible + 1, where the + 1 steps over one row
     * ahead of the data, such as a header view; with first visible 3 and position 5, child 3 is
     * used. A row off screen gives a null child, and nothing changes. A memo ending in "1" shows
     * the collected icon and anything else shows the uncollected one. CollectionState is not
     * touched, so the next getView draws from the bean again.
     */
    public void updateViewForClick(int positioin, PullToRefreshListView mListView, String memo) {
        if (mListView == null) return;
        // Positions outside the list return early, before any child lookup.
        if (positioin < 0 || positioin >= list.size()) return;
        int start = mListView.getRefreshableView().getFirstVisiblePosition();
        View view = mListView.getRefreshableView().getChildAt(positioin - start +1);
        if (view != null){
          ImageView iv_collect = view.findViewById(R.id.iv_collect);
          if (memo.endsWith("1")){
              iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
          }else {
              iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
          }
        }

    }

    /**
     * Same repaint for a plain ListView, with the same + 1 offset, so it too treats the list as
     * having one row before the data.
     */
    public void updateViewForClick1(int positioin, ListView mListView, String memo) {
        if (mListView == null) return;
        if (positioin < 0 || positioin >= list.size()) return;
        int start = mListView.getFirstVisiblePosition();
        View view = mListView.getChildAt(positioin - start +1);
        if (view != null){
            ImageView iv_collect = view.findViewById(R.id.iv_collect);
            if (memo.endsWith("1")){
                iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collected));
            }else {
                iv_collect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_collect));
            }
        }

    }
}
