/*
 * Shows the user's followed live rooms in two views: rooms whose status is "2" go to the top_view
 * grid through ShareAdapter, and all other rooms go to the top_views list through
 * ShareAdapterStop. initData creates both backing lists and adapters, then getRecommendList
 * fetches the rooms and splits them into those lists. Tapping a heart in either view calls add,
 * which on code 200 fetches the whole list again. Tapping a grid cell calls startLivePlay, which
 * loads the room's details and then opens TCAudienceActivity.
 */
package cn.melvirio.haidaisi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.LiveRoomBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.weight.MyConstraintLayout;
import cn.melvirio.haidaisi.weight.NoScrollGridView;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.audience.TCAudienceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhiboGuanzhu extends HdBaseActivity {
    private NoScrollListView top_views;

    private TextView title;
    private NoScrollGridView top_view;

    private ShareAdapter shareAdapter;
    private ShareAdapterStop stopadapter;
    /**
     * Backs the grid; getRecommendList clears and refills it on every successful fetch.
     */
    private List<LiveRoomBean> liveRoomBeans;
    /**
     * Backs the list of rooms whose status is not "2"; it is refilled together with liveRoomBeans.
     */
    private List<LiveRoomBean> liveRoomBeansstop;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_zhiboguanzhu);
    }

    @Override
    public void initViews() {
        top_view = findViewById(R.id.top_view);
        title = findViewById(R.id.title);
        top_views = findViewById(R.id.top_views);
        title.setText("我的关注");
    }

    /**
     * Needs initViews to have run first, because it sets adapters on the views that initViews
     * looks up.
     */
    @Override
    public void initData() {

      // Both lists must exist before the adapters are built with them and before the first fetch
      // fills them.
      liveRoomBeans =new ArrayList<>();
        liveRoomBeansstop =new ArrayList<>();
      shareAdapter =new ShareAdapter(mActivity,liveRoomBeans);
         stopadapter=new ShareAdapterStop(mActivity,liveRoomBeansstop);
      top_view.setAdapter(shareAdapter);
        top_views.setAdapter(stopadapter);
        getRecommendList();
    }

    private void getRecommendList() {
        Map<String, String> map = API.getTokenMap(MyApplication.mID);
        map.put("userid", MyApplication.mID);
        map.put("pageindex", "1");
        // Requests page 1 with a page size of 10000, so the whole follow list arrives in one page
        // and no paging is done.
        map.put("pagesize", "10000");
        ShowDialog("数据加载中...");
        ZmNetUtils.request(new ZmStringRequest(API.live_myfollowroomlist, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        dismissDialog();
                        AtyUtils.i("商品列表", json);
                        JSONObject parseObject = JSON.parseObject(json);
                        String code = parseObject.getString("code");
                        // Only code "200" changes the lists; any other code dismisses the dialog
                        // and leaves both views as they were.
                        if (code.equals("200")) {
                            List<LiveRoomBean> liveRoomBeen = JSON.parseArray(parseObject.getJSONArray("data").toJSONString(), LiveRoomBean.class);
                            // Both lists are cleared before they are refilled, so a repeat fetch,
                            // such as the one after add, does not add rooms a second time.
                            liveRoomBeans.clear();
                            liveRoomBeansstop.clear();
                            for (int i = 0; i < liveRoomBeen.size(); i++) {

                                // 状态为 "2" 的房间放入上方网格，其余放入下方列表
                                switch (liveRoomBeen.get(i).getRoomStatus()) {
                                    case "2":
                                        liveRoomBeans.add(liveRoomBeen.get(i));
                                        break;
                                    default:
                                        liveRoomBeansstop.add(liveRoomBeen.get(i));
                                        break;

                                }

                            }
                            // Both adapters are notified after the split, so the grid and the list
                            // are redrawn together.
                            shareAdapter.notifyDataSetChanged();
                            stopadapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                AtyUtils.showShort(mActivity, "获取商品列表失败，请稍后再试！", false);
            }
        }));


    }

    /**
     * Rows for followed rooms whose status is not "2". Each row shows the nickname, title and
     * cover, and its heart calls add. Rows have no tap-to-play handler.
     */
    public class  ShareAdapterStop extends ZmAdapter<LiveRoomBean> {

        public ShareAdapterStop(Context context, List<LiveRoomBean> list) {
            super(context, list);
        }

        @Override
        public int setLayout() {
            // Returns item_liveroomstop only when layoutId is 0; any other value returns 0.
            int id = 0;
            switch (layoutId) {
                case 0:
                    id = R.layout.item_liveroomstop;
                    break;
            }
            return id;
        }

        @Override
        public void init(ZmHolder holder, final LiveRoomBean t, int position) {
            ImageView ima = holder.getView(R.id.iv_menu_logo);
            TextView title = holder.getView(R.id.tv_name);
            ImageView zan = holder.getView(R.id.iv_love);
            TextView tvTitle = holder.getView(R.id.tv_title);

            title.setText(t.getNickName());
            tvTitle.setText(t.getTitle());

            // The cover URL is API.IP followed by the room's relative CoverImage path, loaded with
            // options built from the logo drawable.
            ImageLoader.getInstance().displayImage(
                    API.IP + t.getCoverImage(), ima,
                    AtyUtils.getDisplayImageOptions(R.drawable.logo));

            // The listener captures the final bean t, so each heart acts on the room that was
            // bound to its row.
            zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add(t);
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public void setList(List<LiveRoomBean> list) {
            super.setList(list);
        }
    }

    /**
     * Grid cells for rooms with status "2". Each cell shows the cover and the host avatar, its
     * heart calls add, and a tap on the whole cell starts playback through startLivePlay.
     */
    public class  ShareAdapter extends ZmAdapter<LiveRoomBean> {

        public ShareAdapter(Context context, List<LiveRoomBean> list) {
            super(context, list);
        }

        @Override
        public int setLayout() {
            // Returns item_liveroomcopy only when layoutId is 0; any other value returns 0.
            int id = 0;
            switch (layoutId) {
                case 0:
                    id = R.layout.item_liveroomcopy;
                    break;
            }
            return id;
        }

        @Override
        public void init(ZmHolder holder, final LiveRoomBean t, int position) {
            ImageView ima = holder.getView(R.id.iv_menu_logo);
            ImageView main = holder.getView(R.id.iv_user_avatar);

            MyConstraintLayout father = holder.getView(R.id.ll_father);

            TextView title = holder.getView(R.id.tv_name);
            TextView tvTitle = holder.getView(R.id.tv_title);

            title.setText(t.getNickName());
            tvTitle.setText(t.getTitle());

            ImageLoader.getInstance().displayImage(
                    API.IP + t.getCoverImage(), ima,
                    AtyUtils.getDisplayImageOptions(R.drawable.logo));
            ImageLoader.getInstance().displayImage(
                    API.IP + t.getAvatar(), main,
                    AtyUtils.getDisplayImageOptions(R.drawable.logo));

            ImageView zan = holder.getView(R.id.iv_love);
            zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    add(t);
                }
            });
            // The tap target is the ll_father container, so a tap anywhere in the cell except on
            // the heart opens the room.
            father.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startLivePlay(t);

                }
            });




        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public void setList(List<LiveRoomBean> list) {
            super.setList(list);
        }
    }
    /**
     * Sends the follow request for room g. The token here is built with AESUtils.encode on the
     * user ID, not with API.getTokenMap. No dialog is shown during the request.
     */
    public void add(LiveRoomBean g) {

        Map<String, String> map = new HashMap<>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid",MyApplication.mID);
        map.put("roomid",g.getID());
        ZmNetUtils.request(new ZmStringRequest(API.live_follow, map, new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String s) {
                L.i("收藏结果",s);
                JSONObject jsonObject = JSON.parseObject(s);
                String code = jsonObject.getString("code");
                // On code 200 the full list is fetched again, so both views show the server's
                // state after the change. Non-200 codes and network errors leave the screen
                // unchanged.
                if(code .equals("200")){
                    getRecommendList();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError arg0)
            {

            }
        }));
    }
    /**
     * Fetches the current details of room t and then opens the player. The token map is keyed by
     * the room ID, not the user ID.
     */
    private void startLivePlay(LiveRoomBean t) {

        Map<String, String> map = API.getTokenMap("" +t.getID());
        map.put("userid",MyApplication.mID);
        map.put("roomid",""+t.getID());
        ShowDialog("数据加载中...");
        ZmNetUtils.request(new ZmStringRequest(API.live_getroominfo, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        dismissDialog();
                        AtyUtils.i("商品列表", json);
                        JSONObject parseObject = JSON.parseObject(json);
                        String code = parseObject.getString("code");
                        if (code.equals("200")) {
                            // Only the first element of the data array is used as the room
                            // details.
                            LiveRoomBean Info=JSON.parseArray(parseObject.getJSONArray("data").toJSONString(),LiveRoomBean.class).get(0);

                            // The extras mix two sources. The play URL, chat room count, title and
                            // follow flag come from the fetched Info. The host details, group ID,
                            // cover, status and chat room ID come from the tapped row t.
                            Intent intent = new Intent(mActivity, TCAudienceActivity.class);

                            intent.putExtra("play_url", Info.getPlayUrl());
                            intent.putExtra("pusher_id", t.getUserID());
                            intent.putExtra("pusher_name", t.getNickName());
                            intent.putExtra("pusher_avatar",  t.getAvatar());
                            // heart_count is always the fixed text "10".
                            intent.putExtra("heart_count", "10");
                            intent.putExtra("member_count", "" + Info.getChatRoomCount());
                            intent.putExtra("group_id", ""+t.getID());
                            // play_type carries the row's room status; rows in this grid all have
                            // status "2".
                            intent.putExtra("play_type", t.getRoomStatus());
                            intent.putExtra("cover_pic", t.getCoverImage());
                            intent.putExtra("room_title", Info.getTitle());
                            intent.putExtra("chatroomid", t.getChatRoomID());//聊天室的id
                            intent.putExtra("isofficial",t.isIsOfficial());
                            intent.putExtra("isfollow",Info.isFollow());


                            startActivity(intent);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismissDialog();
                AtyUtils.showShort(mActivity, "获取商品列表失败，请稍后再试！", false);
            }
        }));


    }
}
