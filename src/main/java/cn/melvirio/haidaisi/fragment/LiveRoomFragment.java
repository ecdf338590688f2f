/*
 * Shows live rooms in a pull-to-refresh grid under a banner carousel. The grid's list is filled
 * page by page from live_getroomlist. Pulling down clears it and reloads page 1, pulling up asks
 * for the next page, and each successful reply is appended. Tapping a room with status "2" first
 * fetches that room's details, then opens TCAudienceActivity with extras taken partly from the
 * fresh details and partly from the grid item. The banner is loaded once from poster_list, and
 * each image opens a news or goods detail page for a logged-in user.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.bean.LiveRoomBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.HomeRollViewPagerUser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.audience.TCAudienceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomFragment extends HdBaseFragment implements View.OnClickListener{
	/**
	 * One-based page number. It is reset to 1 on pull-down, raised on pull-up, and lowered again
	 * when that page fails, so the next pull-up asks for the same page.
	 */
	private int pageindex=1;
	private PullToRefreshGridView gridView;
	/**
	 * The same list instance is handed to ShareAdapter, so appending to it and calling
	 * notifyDataSetChanged updates the grid.
	 */
	private List<LiveRoomBean> liveRoomBeans;
	private ShareAdapter shareAdapter;
	private HomeRollViewPagerUser mRollViewPager;
	private LinearLayout mLinearLayout;
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.layout_liveroomfragment, null);
	}

	@Override
	public void initViews(View rootView) {
		// initData sets the adapter on gridView, so these lookups must have run before it.
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridView);
		mRollViewPager = (HomeRollViewPagerUser) rootView.findViewById(R.id.mRollViewPager);
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.mLinearLayout);


        // BOTH enables pull-down and pull-up, which map to the two callbacks below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageindex=1;
				// Clearing before the request means the page-1 reply, which only appends, rebuilds
				// the list from scratch.
				liveRoomBeans.clear();
				getRecommendList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: after pages 1 and 2 have loaded, pageindex becomes 3, and if page 3
				// fails it is set back to 2.
				pageindex++;
				getRecommendList();
			}
		});
	}


	@Override
	public void initData() {
		// Created here, before the adapter and before any refresh callback can clear or fill it.
		liveRoomBeans=new ArrayList<LiveRoomBean>();

		shareAdapter =new ShareAdapter(context,liveRoomBeans);
		gridView.setAdapter(shareAdapter);
		getRecommendList();

		//点击直播间进入观看，主播不在线时提示
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiveRoomBean liveRoom =liveRoomBeans.get(position);
				// Status "2" is the only one treated as playable, and the adapter uses the same
				// value to show the live badge; any other status only shows a toast.
				if (liveRoom.getRoomStatus().equals("2")){
					startLivePlay(liveRoom);

				}else {
					ToastUtils.showToast(context,"主播已下线");
				}


			}
		});

		//获取直播间轮播图
		getBanner();
	}


	private void getRecommendList(){
		Map<String, String>  map=new HashMap<String, String>();
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		// The progress dialog is dismissed in both the success and the error callbacks.
		ShowDialog("数据加载中...");
		ZmNetUtils.request(new ZmStringRequest(API.live_getroomlist, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("商品列表", response);
				JSONObject object= JSON.parseObject(response);
				 // The refresh spinner is stopped on every response. Items are appended, never
				 // replaced, here.
				 gridView.onRefreshComplete();
				 // On a non-200 code nothing is appended and the page is rolled back, but never
				 // below 1.
				 if (object.getString("code").equals("200")){
					 JSONArray array=object.getJSONArray("data");
					 List<LiveRoomBean> roomBeans=JSON.parseArray(array.toJSONString(),LiveRoomBean.class);
					 liveRoomBeans.addAll(roomBeans);
					 shareAdapter.notifyDataSetChanged();
				}else if (pageindex>1){
					pageindex--;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				gridView.onRefreshComplete();
				if (pageindex>1){
					pageindex--;
				}
				AtyUtils.showShort(context, "获取商品列表失败，请稍后再试！", false);
			}
		}));
	}


	/**
	 * 跳转到直播播放页面
	 * @param liveRoom  主播信息
	 */
	private void startLivePlay(final LiveRoomBean liveRoom) {
		// The token map is built from the room ID, with the user and room ids added as parameters.
		Map<String, String>  maps=API.getTokenMap(liveRoom.getID()+"");
		maps.put("userid",MyApplication.mID);
		maps.put("roomid",liveRoom.getID()+"");
		ShowDialog("数据加载中...");
		ZmNetUtils.request(new ZmStringRequest(API.live_getroominfo, maps, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("商品列表", response);
				JSONObject object= JSON.parseObject(response);
				if (object.getString("code").equals("200")){
					JSONArray array=object.getJSONArray("data");
					List<LiveRoomBean> roomBeans=JSON.parseArray(array.toJSONString(),LiveRoomBean.class);
					// Only the first element of the detail reply is used. Play URL, member count,
					// title and follow flag come from it, while pusher, group, status, cover, chat
					// room and official flag come from the tapped grid item; heart_count is always
					// "10".
					LiveRoomBean liveRoomss= roomBeans.get(0);
					Intent intent = new Intent(getActivity(), TCAudienceActivity.class);
					intent.putExtra("play_url", liveRoomss.getPlayUrl());
					intent.putExtra("pusher_id", liveRoom.getUserID());
					intent.putExtra("pusher_name", liveRoom.getNickName());
					intent.putExtra("pusher_avatar", liveRoom.getAvatar());
					intent.putExtra("heart_count", "10");
					intent.putExtra("member_count", liveRoomss.getChatRoomCount()+"");
					intent.putExtra("group_id", liveRoom.getID()+"");
					intent.putExtra("play_type", liveRoom.getRoomStatus());
					intent.putExtra("cover_pic", liveRoom.getCoverImage());
					intent.putExtra("room_title",liveRoomss.getTitle());
					intent.putExtra("chatroomid", liveRoom.getChatRoomID());
					intent.putExtra("isofficial", liveRoom.isIsOfficial());
					intent.putExtra("isfollow",liveRoomss.isFollow());
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(context, "获取商品列表失败，请稍后再试！", false);
			}
		}));


	}

	/**
	 * Requests posters of type "4". Failures are ignored and the carousel stays unset, as it also
	 * does when the list is empty.
	 */
	private void getBanner(){
		Map<String, String>  map=new HashMap<>();
		map.put("type","4");
		ZmNetUtils.request(new ZmStringRequest(API.poster_list, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("获取轮播图数据", response);
				JSONObject object=JSON.parseObject(response);
				if (object.getString("code").equals("200")){
					JSONArray array=object.getJSONArray("data");
					List<BannerBwan> banner=JSON.parseArray(array.toJSONString(),BannerBwan.class);
					if(banner.size()>0){
						initBannerList(banner);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}


	/**
	 * Builds one rounded, center-cropped image per banner, then gives the carousel an adapter and
	 * one indicator dot per image.
	 */
	private void initBannerList(final List<BannerBwan> banner) {
		//广告页面的数据展示（轮播图展示）
		List<ImageView> listImgs = new ArrayList<ImageView>();
		for (int i =0; i < banner.size(); i++) {
			String url=banner.get(i).PicUrl;
			final BannerBwan bean= banner.get(i);
			SuperImageView sv =new SuperImageView(context);
			sv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			sv.setShapeType(2);
			sv.setRadius(25);
			ImageLoader.getInstance().displayImage(API.IP+url, sv);

			sv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without login the tap opens the login screen. With login, an empty PosterCon
					// does nothing, type "1" opens news and "2" opens goods detail with PosterCon
					// as the id, and any other type does nothing.
					if (!isLogin()) {
						toLoginActivity();
					} else {
						if (TextUtils.isEmpty(bean.PosterCon)) {
							return;
						}
						if (bean.PosterType.equals("1")) {
							startActivity(new Intent(context,NewsDetailActivity.class).putExtra("newsId", bean.PosterCon));
						} else if (bean.PosterType.equals("2")) {
							startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", bean.PosterCon));
						} else if (bean.PosterType.equals("3")) {
						}
					}
				}
			});

			listImgs.add(sv);
		}
		if(listImgs.size()>0){
			ZmImageAdapter adapter = new ZmImageAdapter(listImgs);
			//设置轮播的数据
			mRollViewPager.setMyAdapter(adapter);
			//初始化轮播小圆点的数量
			mRollViewPager.initPointList(listImgs.size(), mLinearLayout);
		}
	}


	/**
	 * The row layout comes from setLayout, which returns item_liveroom while the inherited
	 * layoutId is still 0.
	 */
	public class ShareAdapter extends ZmAdapter<LiveRoomBean> {

		public ShareAdapter(Context context, List<LiveRoomBean> itemList) {
			super(context, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public int setLayout() {
			if (layoutId == 0) {
				return R.layout.item_liveroom;
			} else {
				return 0;
			}
		}

		@Override
		public void init(ZmHolder holder, LiveRoomBean liveRoom, int position) {
			ImageView ivLogo = (ImageView) holder.getView(R.id.iv_menu_logo);
			TextView tvNumber = (TextView) holder.getView(R.id.tv_number);
			ImageView logPic = (ImageView) holder.getView(R.id.iv_pic);
			TextView tvTitle = (TextView) holder.getView(R.id.tv_name);

			tvTitle.setText(liveRoom.getTitle());

			// The cover path is server-relative, so API.IP is prefixed, and the display options
			// are built from the logo drawable.
			ImageLoader.getInstance().displayImage(API.IP+liveRoom.getCoverImage(), ivLogo, AtyUtils.getDisplayImageOptions(R.drawable.logo));

			// Live rooms get a visible badge chosen by the official flag; any other status shows
			// the stop image in the same view.
			if(liveRoom.getRoomStatus().equals("2")){
				logPic.setVisibility(View.VISIBLE);
				if (liveRoom.isIsOfficial()){
					logPic.setImageResource(R.drawable.pic_zhibo2);
				}else {
					logPic.setImageResource(R.drawable.pic_zhibo3);
				}
			}else {
				logPic.setImageResource(R.drawable.liv_stop);
			}

			tvNumber.setText(liveRoom.getChatRoomCount());
		}

		@Override
		public void setList(List<LiveRoomBean> nList){
			super.setList(nList);
		}
	}
}
