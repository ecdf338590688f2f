/*
 * Shows a paged list of items for one category, fetched from API.find_list, with pull-down refresh
 * and pull-up paging. Each response is appended to the shared list, which the adapter displays.
 * Tapping a row opens a news or goods detail screen chosen by GroupSign. The adapter's collect and
 * share buttons come back through onClick with the row index in the view tag. collect toggles a
 * favorite on the server and then updates that row. initData makes the first request and uses
 * mListview, so initViews must run before it.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.adapter.NewAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.NewsListBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.SharedPop;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint expects fragments to have only a no-argument constructor; this suppresses that check for
 * the two-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends HdBaseFragment implements View.OnClickListener{
	private PullToRefreshListView mListview;
	private LinearLayout ll_nodata;
	private TextView tv_next;
	private NewAdapter adapter;
	/**
	 * One-based page number sent to the server; loadmore raises it before a request and the error
	 * listener lowers it again.
	 */
	int pageindex = 1;
	int pagesize = 5;
	private List<NewsListBean> list = new ArrayList<NewsListBean>();
	private String cateid;
	private String url;
	private boolean isCollect = false;
	private int state;
	
	/**
	 * Keeps both values in fields and in the arguments bundle, so onCreate can restore them after
	 * the system recreates the fragment.
	 */
	public NewsFragment(int state, String cateid){
		this.state = state;
		this.cateid = cateid;
		Bundle args = new Bundle();
		args.putInt("state", state);
		args.putString("cateid", cateid);
		setArguments(args);
	}

	public NewsFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments to have been set, as the two-argument constructor does, because
		// getArguments() is read here without a null check.
		state = getArguments().getInt("state");
		cateid = getArguments().getString("cateid");
	}
	
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// The inflated layout must contain the ll_nodata, tv_next and listview views that
		// initViews looks up.
		return inflater.inflate(R.layout.fragment_order, null);
	}
	
	@Override
	public void initViews(View fragment) {
		ll_nodata = (LinearLayout) fragment.findViewById(R.id.ll_nodata);
		tv_next = (TextView) fragment.findViewById(R.id.tv_next);
		mListview = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		// BOTH enables both pull gestures: pulling down reloads from page 1 and pulling up asks
		// for the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadmore();
			}
		});
		// Clicking tv_next goes to onClick, which does a full reload through refreshdata.
		tv_next.setOnClickListener(this);
	}
	
	protected void loadmore() {
		// Increment first so the request asks for the next page; if it fails, the error listener
		// steps back, for example from 3 to 2, so the next pull retries the same page.
		pageindex += 1;
		getData();
	}

	/**
	 * 重置页码并重新加载列表
	 */
	public void refreshdata() {
		pageindex = 1;
		// The list is emptied before the request, so the response replaces the old rows instead of
		// adding to them.
		list.clear();
		getData();
	}
	private void getData() {
		if(ZmNetUtils.isNetworkConnect(context)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex+"");
			// The server is always sent a page size of 5, as a literal.
			map.put("pagesize", "5");
			map.put("categoryid", cateid);
			if(AppUtils.islogin()){
				map.put("userid", MyApplication.mID);
			}else {
				// A user who is not logged in sends an empty userid.
				map.put("userid", "");
			}
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.find_list, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					L.i("获取商铺列表数据", response);
					dismissDialog();
					// Every response that arrives ends the pull indicator, including an empty
					// response.
					mListview.onRefreshComplete();
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject parseObject = JSON.parseObject(response);
					// On "200" the data array is parsed and appended. Any other code is treated as
					// no more data: the message depends on whether the list is still empty.
					if (parseObject.getString("code").equals("200")) {
						List<NewsListBean> favos = JSON.parseArray(parseObject.getJSONArray("data").toJSONString(), NewsListBean.class);
						list.addAll(favos);
						adapter.setdata(list);
						mListview.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
					} else {
						if (list.size() == 0) {
							ToastUtils.showToast(context, "暂无数据");
						} else {
							ToastUtils.showToast(context, "已加载全部");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					mListview.onRefreshComplete();
					dismissDialog();
					// Rolls back only above page 1, so a failed first load leaves pageindex at 1.
					if (pageindex > 1) {
						pageindex -= 1;
					}
				}
			}));
		}else{
			ll_nodata.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			ZmNetUtils.setNetworkConnect(context);
		}
	}
	
	
	@Override
	public void initData() {
		adapter = new NewAdapter(context, list);
		adapter.setOnClickListener(this);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts a header at position 0, so position - 1 indexes
				// the data. GroupSign "1" opens news, "2" opens goods, and other values do
				// nothing.
				if (list.get(position - 1).GroupSign.equals("1")) {
					startActivity(new Intent(context, NewsDetailActivity.class).putExtra("newsId", list.get(position - 1).RelateID));
				}else if (list.get(position - 1).GroupSign.equals("2")) {
					startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", list.get(position - 1).RelateID));
				}
			}
		});
		// Makes the first load only when a network is available; otherwise the no-data panel is
		// shown.
		if (ZmNetUtils.isNetworkAvailable(context)) {
			refreshdata();
			ll_nodata.setVisibility(View.GONE);
			mListview.setVisibility(View.VISIBLE);
		} else {
			ll_nodata.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect:
			if (AppUtils.islogin()) {
				// The cast requires the adapter to tag the collect button with its row index as an
				// Integer.
				int position = (Integer) v.getTag();
				collect(list.get(position), position, v);
			}else {
				// A user who is not logged in is sent to the login screen instead of collecting.
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.iv_share:
			int pos = (Integer) v.getTag();
			// Builds the share link by appending the item's RelateID to API.video_share, with the
			// logo image at API.IP plus "/images/logo.png".
			new SharedPop(context, API.video_share+list.get(pos).RelateID, list.get(pos).Title, API.IP + "/images/logo.png", "").show(v);
			break;
		case R.id.tv_next:
			refreshdata();
			break;
		default:
			break;
		}
	}
	private void collect(final NewsListBean newsListBean, final int position, final View v) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();
			// The token is the AES encoding of the user id.
			map.put("token", AESUtils.encode(MyApplication.mID));
			map.put("objid", newsListBean.RelateID);
			map.put("userid", MyApplication.mID);
			// isCollect picks cancel or add; type is "3" (video) for GroupSign "3", else "2" (news).
			if (newsListBean.isCollect) {
				url = API.collection_cancel;
			}else {
				url = API.collection_add;
			}
			map.put("type", "3".equals(newsListBean.GroupSign) ? "3" : "2");
			ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {
				@SuppressLint("NewApi")
				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("收藏结果", response);
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject parseObject = JSON.parseObject(response);
					if (parseObject.getString("code").equals("200")) {
						ToastUtils.showToast(context, parseObject.getString("message"));
						// On success, both the boolean isCollect and the CollectionState string
						// are flipped. CollectionState goes "0" to "1" and "1" to "0"; any other
						// value is left as is. Only this row is then redrawn.
						newsListBean.isCollect = !newsListBean.isCollect;
						ImageView iv_collect = (ImageView) v;
						if (TextUtils.equals(newsListBean.CollectionState, "0")) {
							newsListBean.CollectionState = "1";
							isCollect = true;
						} else if (TextUtils.equals(newsListBean.CollectionState, "1")) {
							newsListBean.CollectionState = "0";
							isCollect = false;
						}
						adapter.updateViewForClick(position, mListview, newsListBean.CollectionState);
						// Static fields carry the change to other screens: CollectListFragment is
						// marked for refresh, and MyCollectionActivity.index is set to 3.
						CollectListFragment.isRefresh = true;
						MyCollectionActivity.index = 3;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
					// On failure the item's collect state is left unchanged.
					AtyUtils.showShort(context, "获取数据失败，请稍后再试！", false);
				}
			}));
		}else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}
	
	

}
