/*
 * Lists the user's saved items of one kind, chosen by the "type" argument, in a scroll view that
 * refreshes from both ends. Pulling down resets to page 1 and empties the list, and pulling up
 * advances the page. Both go through getData, which posts to the collection-list endpoint and
 * appends the parsed CollectBean rows to the shared list. After each reply, initCollectList builds
 * an adapter for the type over that list and wires item taps to a detail screen and swipe-menu
 * taps to deleteCollext. A successful delete reloads from page 1, and onResume reloads when the
 * static isRefresh flag is set for this type.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.VideoPlayerActivity;
import cn.melvirio.haidaisi.adapter.CollectCangAdapter;
import cn.melvirio.haidaisi.adapter.CollectContentAdapter;
import cn.melvirio.haidaisi.adapter.CollectGoodsAdapter;
import cn.melvirio.haidaisi.adapter.CollectVideoAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.CollectBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.SwipeListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListFragment extends HdBaseFragment{

	private PullToRefreshScrollView scrollview;
	private SwipeListView ListView;
	/**
	 * 1-based page number sent with each request; only getData's failure paths move it back.
	 */
	private int pageindex = 1;
	/**
	 * The one list object handed to every adapter; click positions index into it, so it must be
	 * cleared and refilled, never replaced.
	 */
	private List<CollectBean> list = new ArrayList<>();
	/**
	 * Read in initViews; refreshdata, initCollectList and onResume compare it with the literals
	 * "1" to "4".
	 */
	private String type;
	/**
	 * Static, so one flag serves every instance; only the instance whose type matches
	 * MyCollectionActivity.index clears it, in onResume.
	 */
	public static boolean isRefresh;
	
	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		
		return inflater.inflate(R.layout.fragment_collect_list, null);
	}

	@Override
	public void initViews(View view) {
		type =  getArguments().getString("type");
		scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
		// BOTH turns on the pull-down and pull-up callbacks wired below.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		
		ListView = (SwipeListView) view.findViewById(R.id.listview);
		int dividerHeight = ListView.getDividerHeight();
		// Type "4" shows rows with no divider; other types keep the layout's height, read on the
		// line above.
		ListView.setDividerHeight(type.equals("4") ? 0 : dividerHeight);
		
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadmore();
			}
		});
		
		
	}
	
	/**
	 * Empties the list and notifies the current adapter first, so old rows vanish at once rather
	 * than when the reply arrives; every type branch then makes the same getData call.
	 */
	public void refreshdata(){
		pageindex = 1;
		list.clear();
		BaseAdapter adapter = (BaseAdapter) ListView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (type.equals("1")) {
			getData();
		} else if (type.equals("2")) {
			
			getData();
		} else if (type.equals("3")) {

			getData();
		} else {
			getData();
		}
	}

	/**
	 * The page is raised before the request; if the request fails, getData lowers it again. For
	 * example, page 2 is shown, a pull sets 3, and a failure returns it to 2, so the next pull
	 * asks for 3 again.
	 */
	protected void loadmore() {
		pageindex++;
		getData();
	}

	private void getData() {

		// Without a connection no request is made; the page index is restored and the pull indicator stops.
		if (ZmNetUtils.isNetworkConnect(context)) {
			Map<String, String> params = new HashMap<>();
			params.put("pageindex", pageindex + "");
			params.put("pagesize", "10");
			params.put("userid", MyApplication.mID);
			params.put("type", type);
			// The dialog opened here is closed by both the reply and the error listener.
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.collection_list, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					// Stops the pull indicator whatever the reply holds, so the view can be pulled
					// again.
					scrollview.onRefreshComplete();
					L.i("文章列表", response);
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject json = JSON.parseObject(response);
					// Any code other than "200" counts as no further rows: with an empty list it
					// reports no data, otherwise that all rows are loaded.
					if (json.getString("code").equals("200")) {
						JSONArray jsonArray = json.getJSONArray("data");
						List<CollectBean> parseArray = JSON.parseArray(jsonArray.toJSONString(), CollectBean.class);
						list.addAll(parseArray);
					}else{
						if (list.size() == 0) {
							ToastUtils.showToast(context, "暂无数据");
						}else{
							ToastUtils.showToast(context, "已加载全部");
						}
					}
					// Runs on both branches, so a new adapter is built over the shared list after
					// every reply, even when nothing was added.
					initCollectList();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("收藏列表", error.toString());
					// Rolls back the page that loadmore added, but never below the first page.
					if (pageindex > 1) {
						pageindex--;
					}
					scrollview.onRefreshComplete();
					dismissDialog();
					AtyUtils.showShort(context, "加载失败，请稍后再试！", false);
				}
			}));

		} else {
			if (pageindex > 1) {
				pageindex--;
			}
			scrollview.onRefreshComplete();
			ZmNetUtils.setNetworkConnect(context);
		}
	}
	
	/**
	 * The first display loads through refreshdata, so it starts from page 1 with an empty list.
	 */
	@Override
	public void initData() {
		L.i("type", type);
		refreshdata();
	}

	/**
	 * Each call creates a new adapter for the type, passing the shared list and the swipe view's
	 * right-menu width. A type other than "1" to "4" gets no adapter. Item taps start a detail
	 * screen with the row's ObjID, and menu taps pass the ObjID and the branch's type to
	 * deleteCollext.
	 */
	protected void initCollectList() {
		if (type.equals("1")) {
			// 商品收藏
			final CollectGoodsAdapter adapter = new CollectGoodsAdapter(context, list, ListView.getRightViewWidth());
			ListView.setAdapter(adapter);
			ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					startActivity(new Intent(context, GoodsDetailActivity.class)
							.putExtra("goodsId", list.get(position).ObjID));
				}
			});
			
			adapter.setOnMenuItemClickListener(new CollectGoodsAdapter.OnMenuItemClickListener() {
				
				@Override
				public void onMenuItemClick(int position) {
					deleteCollext(list.get(position).ObjID, "1");
				}
			});

		} else if (type.equals("2")){
			L.i("tyyyyyyyyy", type);
			CollectContentAdapter adapter = new CollectContentAdapter(context, list, ListView.getRightViewWidth());
			ListView.setAdapter(adapter);
			ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					startActivity(new Intent(context, NewsDetailActivity.class)
					.putExtra("newsId", list.get(position).ObjID));
				}
			});
			
			adapter.setOnMenuItemClickListener(new CollectContentAdapter.OnMenuItemClickListener2() {

				@Override
				public void onMenuItemClick(int position) {
					deleteCollext(list.get(position).ObjID, "2");
				}
			});
		} else if (type.equals("3")) {

			CollectVideoAdapter adapter = new CollectVideoAdapter(context, list, ListView.getRightViewWidth());
			ListView.setAdapter(adapter);
			ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

					// The video address is API.IP followed by the row's VideoUrl; the row's ObjID
					// and Pic, and "1" as grade, go along.
					startActivity(new Intent(context, VideoPlayerActivity.class)
							// 视频播放
							.putExtra("url", API.IP + list.get(position).VideoUrl)
							.putExtra("videoId", list.get(position).ObjID)
							// 视频封面
							.putExtra("image", list.get(position).Pic)
							.putExtra("grade", "1"));
				}
			});
			
			adapter.setOnMenuItemClickListener(new CollectVideoAdapter.OnMenuItemClickListener3() {

				@Override
				public void onMenuItemClick(int position) {
					deleteCollext(list.get(position).ObjID, "3");
				}
			});
		}else if (type.equals("4")) {
			CollectCangAdapter adapter = new CollectCangAdapter(context, list, ListView.getRightViewWidth());
			ListView.setAdapter(adapter);
			ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Type "4" rows open GoodsDetailsActivity, while type "1" rows open
					// GoodsDetailActivity.
					startActivity(new Intent(context, GoodsDetailsActivity.class)
							.putExtra("goodsId", list.get(position).ObjID));
				}
			});
			
			adapter.setOnMenuItemClickListener(new CollectCangAdapter.OnMenuItemClickListener4() {

				@Override
				public void onMenuItemClick(int position) {
					deleteCollext(list.get(position).ObjID, "4");
				}
			});
		} 
	}
	
	/**
	 * The type parameter, not the field, is sent; each caller passes the literal that matches its
	 * branch. The token is the user id encoded by AESUtils.
	 */
	protected void deleteCollext(String goodsId, final String type) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			ShowDialog("");
			Map<String, String> params = new HashMap<>();
			params.put("token", AESUtils.encode(MyApplication.mID));
			params.put("objid", goodsId);
			params.put("userid", MyApplication.mID);
			params.put("type", type);
			ZmNetUtils.request(new ZmStringRequest(API.collection_cancel, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("删除收藏", response);
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject json = JSON.parseObject(response);
					// A reply with code "200" is reported as deleted, and the whole list reloads from
					// page 1.
					if (!"200".equals(json.getString("code"))) {
						AtyUtils.showShort(context, "删除失败，请稍后再试！", false);
						return;
					}
					ToastUtils.showToast(context, "删除成功");
					// Reloads from page 1 because removing an item shifts later positions and page
					// boundaries.
					initData();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.showShort(context, "获取数据失败，请稍后再试！", false);
				}
			}));
		} else {
			// Offline, no request is made and the list is left as it was.
			ZmNetUtils.setNetworkConnect(context);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the fragment whose type equals MyCollectionActivity.index reloads, then clears the
		// flag and sets index to -1 so no other page reloads as well. With index 3, the type "3"
		// fragment refreshes and the type "1" fragment skips.
		if (isRefresh) {
			if (type.equals(""+MyCollectionActivity.index)) {
				refreshdata();
				isRefresh = false;
				MyCollectionActivity.index = -1;
			}
		}
	}
	
}
