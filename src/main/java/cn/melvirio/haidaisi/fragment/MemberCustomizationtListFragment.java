/*
 * Shows a paged, pull-to-refresh grid of either videos or albums, chosen by the "type" fragment
 * argument ("1" means videos, anything else means albums). initData reads the type and calls
 * refreshdata. Pulling down resets to page 1, pulling up advances pageindex, and both go through
 * getData, which posts the page request and appends the parsed VideoBean items to the shared list.
 * Each parsed response then calls initCollectList, which creates the matching adapter once, only
 * notifies it afterwards, and rebinds the item click handler. Tapping a video opens the player;
 * tapping an album fetches its pictures through getImagelist and opens them in an image viewer.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.ShowImageListActivity;
import cn.melvirio.haidaisi.activity.VideoPlayerActivity;
import cn.melvirio.haidaisi.adapter.AlbumAdapter;
import cn.melvirio.haidaisi.adapter.VideoAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.ImageBean;
import cn.melvirio.haidaisi.bean.VideoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberCustomizationtListFragment extends HdBaseFragment {

	private PullToRefreshGridView gridView;

	private VideoAdapter adapter;

	/**
	 * Page number sent with each request. It starts at 1, refreshdata resets it, and a failed or
	 * offline load steps it back so that page is asked for again.
	 */
	private int pageindex = 1;
	/**
	 * Set on every getData call from type, so it always matches the current list kind.
	 */
	private String url;
	private String type;

	/**
	 * Holds every page loaded so far. Both the video and the album adapter are built over this
	 * same list, and item clicks index into it by position.
	 */
	private List<VideoBean> list = new ArrayList<VideoBean>();

	private AlbumAdapter amadapter;

	/**
	 * Passed as "0" to both adapters and to the player; nothing in this class changes it.
	 */
	private String grade = "0";

	/**
	 * Pictures of the album tapped last; getImagelist clears it before each fetch.
	 */
	private List<ImageBean> imageList = new ArrayList<ImageBean>();

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_member_customlist, null);
	}

	@Override
	public void initViews(View parentView) {

		gridView = (PullToRefreshGridView) parentView.findViewById(R.id.gridView);
		// BOTH enables pull-down and pull-up, which the listener below maps to refreshdata and
		// loadmore.
		gridView.setMode(Mode.BOTH);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadmore();
			}
		});

	}

	public void refreshdata() {
		pageindex = 1;

		// Clearing before the request means the page-1 response replaces the old items instead of
		// being appended to them.
		list.clear();
		getData();
	}

	protected void loadmore() {
		// Moves to the next page before the request, e.g. from 2 to 3; the failure paths in
		// getData undo this.
		pageindex++;
		getData();
	}

	private void getData() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", MyApplication.mID);
			params.put("pageindex", "" + pageindex);
			params.put("pagesize", "10");
			params.put("categoryid1", "");
			params.put("categoryid2", "");
			// type must already be set, since equals is called on it; initData sets it before its
			// first refresh.
			if (type.equals("1")) {
				url = API.video_list2;
			} else {
				url = API.album_list2;
			}

			// Both the success and the error listener dismiss this dialog.
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(url, params, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					gridView.onRefreshComplete();
					L.i("文章列表", response);
					// An empty body returns before initCollectList runs, so the grid is not
					// refreshed for this response.
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject jsonobject = JSON.parseObject(response);

					// Any code other than "200" is treated as the end of the data. The toast text
					// depends on whether anything has been loaded yet: an empty list gets the
					// no-data message, otherwise the all-loaded message.
					if (jsonobject.getString("code").equals("200")) {
						JSONArray data = jsonobject.getJSONArray("data");
						List<VideoBean> serverlist = JSON.parseArray(data.toJSONString(), VideoBean.class);

						list.addAll(serverlist);

					} else {
						if(list.size() == 0) {
							ToastUtils.showToast(context, "暂无数据");
						} else {
							ToastUtils.showToast(context, "已加载全部");
						}
					}

					initCollectList();

				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("收藏列表", error.toString());
					// Undoes loadmore's increment so the next pull-up retries the same page; e.g.
					// a failed load of page 3 leaves pageindex at 2. Page 1 is never lowered.
					if (pageindex > 1) {
						pageindex--;
					}
					gridView.onRefreshComplete();
					dismissDialog();
					AtyUtils.showShort(context, "加载失败，请稍后再试！", false);
				}
			}));
		} else {
			gridView.onRefreshComplete();
			// Same rollback as in the error listener when there is no network, so the page is not
			// skipped.
			if (pageindex > 1) {
				pageindex--;
			}
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	@Override
	public void initData() {
		// The fragment arguments must carry a "type" string; getData and initCollectList both
		// depend on it.
		type = getArguments().getString("type");
		L.i("type", type);
		refreshdata();
	}

	protected void initCollectList() {

		// The adapter is chosen by type but always wraps list. Creating it once and later calling
		// notifyDataSetChanged keeps the grid bound to the same list object.
		if (type.equals("1")) {
			if (adapter == null) {
				adapter = new VideoAdapter(context, list, grade);
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// The click listener is replaced after every response, not only on the first one.
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The player URL is API.IP joined to the result of AppUtils.toDecode on
					// VideoUrl with its last two characters removed. The cover Pic, the ID and
					// grade are sent as extras.
					startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("url", API.IP + AppUtils.toDecode(list.get(position).VideoUrl.substring(0, list.get(position).VideoUrl.length() - 2))).putExtra("image", list.get(position).Pic).putExtra("videoId", list.get(position).ID)

					.putExtra("videoId", list.get(position).ID)

					.putExtra("grade", grade));

				}
			});
		} else {
			if (amadapter == null) {
				amadapter = new AlbumAdapter(context, list, grade);
				gridView.setAdapter(amadapter);
			} else {
				amadapter.notifyDataSetChanged();
			}

			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The album ID comes from the same VideoBean list that holds the album rows.
					getImagelist(list.get(position).ID);
				}
			});
		}
	}

	protected void getImagelist(String albumid) {
		// Clearing first keeps the pictures of a previously opened album out of this one.
		imageList.clear();

		Map<String, String> params = new HashMap<String, String>();
		params.put("albumid", albumid);

		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.albumpic_list, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();

				L.i("图片列表", response);
				if (response == null || response.equals("")) {
					ToastUtils.showToast(context, "网络可能有问题！");
					return;
				}
				JSONObject jsonobject = JSON.parseObject(response);

				// A non-200 code is silently ignored. The viewer opens only when at least one
				// picture was returned.
				if (jsonobject.getString("code").equals("200")) {
					JSONArray data = jsonobject.getJSONArray("data");
					List<ImageBean> serverlist = JSON.parseArray(data.toJSONString(), ImageBean.class);

					imageList.addAll(serverlist);

					if (imageList != null && imageList.size() > 0) {
						ArrayList<String> imageUrllist = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							// Pic values are passed on as received, without the API.IP prefix used
							// elsewhere.
							imageUrllist.add(imageList.get(i).Pic);
						}
						startActivity(new Intent(context, ShowImageListActivity.class).putStringArrayListExtra("ImageList", imageUrllist));
					}

				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("收藏列表", error.toString());

				dismissDialog();
				AtyUtils.showShort(context, "加载失败，请稍后再试！", false);
			}
		}));
	}
}
