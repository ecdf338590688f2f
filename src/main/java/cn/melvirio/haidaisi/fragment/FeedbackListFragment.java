/*
 * Shows the user's feedback entries of one type as a pull-to-refresh list, handling its own paging
 * and Volley requests. Pulling down resets to page 1 and clears the list, while pulling up
 * advances the page. Both paths call getData, which appends a successful page to the shared list
 * and rebuilds the adapter. The type sent to the server is the state passed to the constructor and
 * restored from the arguments in onCreate. Tapping a row opens the detail screen with that entry.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.FeedBackDetailActivity;
import cn.melvirio.haidaisi.adapter.FeedBackAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.FeedbackBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FeedbackListFragment extends HdBaseFragment {

	private PullToRefreshListView listView;
	/**
	 * One-based page number. It is stepped back when a load-more request fails or cannot start, so
	 * the next pull asks for the same page again.
	 */
	private int pageindex = 1;
	/**
	 * All loaded pages in order. The adapter built in initCollectList and the click handler both
	 * read this list.
	 */
	private List<FeedbackBean> list = new ArrayList<>();
	private String type;
	/**
	 * Sent as the type parameter of every request, so each instance lists one kind of feedback.
	 */
	private int state;

	public FeedbackListFragment(int state) {
		this.state = state;
		Bundle args = new Bundle();
		args.putInt("state", state);
		setArguments(args);
	}

	public FeedbackListFragment() {
	}

	// The system recreates the fragment through the no-argument constructor, with these arguments.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = getArguments().getInt("state");
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup group) {
		return inflater.inflate(R.layout.fragment_facback, null);
	}

	@Override
	public void initViews(View v) {

		listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadmore();
			}
		});
	}

	@Override
	public void initData() {
		refreshdata();
	}

	public void refreshdata() {
		// The page is reset before clearing, so the first request after a refresh is always page
		// 1.
		pageindex = 1;
		list.clear();
		// Rebinding the emptied list before the request clears the screen at once instead of
		// showing old rows during the load.
		initCollectList();
		getData();
	}

	protected void loadmore() {
		pageindex++;
		getData();
	}

	private void getData() {
		// With no connection nothing is requested and no dialog is shown; the pull indicator is
		// stopped and a page advanced by loadmore is stepped back.
		if (!ZmNetUtils.isNetworkConnect(context)) {
			if (pageindex > 1) pageindex--;
			listView.onRefreshComplete();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", "" + pageindex);
		map.put("pagesize", "10");
		map.put("userid", MyApplication.mID);
        // The state value goes as the type, so for example state 2 sends type "2".
        map.put("type", state+"");
        ShowDialog("");
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.feedback_list, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog and the pull indicator are closed before any checks, so an empty or
				// rejected reply does not leave them showing.
				dismissDialog();
				listView.onRefreshComplete();
				L.i("文章列表", response);
                if (response == null || response.equals("")) {
                    ToastUtils.showToast(context, "网络可能有问题！");
                    return;
                }

                JSONObject obj = JSON.parseObject(response);
                // Any code but "200" is read as no more data. The toast depends on whether the
                // list is still empty: a first page reports no data and a later page reports that
                // everything is loaded.
                if (obj.getString("code").equals("200")) {
                    List<FeedbackBean> feedbackBeans = JSON.parseArray(obj.getJSONArray("data").toJSONString(), FeedbackBean.class);
                    list.addAll(feedbackBeans);
                } else {
                    if (list.size() == 0) {
                        ToastUtils.showToast(context, "暂无数据");
                    } else {
                        ToastUtils.showToast(context, "已加载全部");
                    }
                }
				// The adapter is rebuilt over the whole list after every reply, including one that
				// added nothing.
				initCollectList();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("收藏列表", error.toString());
				// Only pages above the first are stepped back, so a failed refresh stays at page
				// 1.
				if (pageindex > 1) pageindex--;
				listView.onRefreshComplete();
				dismissDialog();
				AtyUtils.showShort(context, "加载失败，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}

	protected void initCollectList() {
		// Each call builds a new adapter and a new click listener over the same list object.
		FeedBackAdapter adapter = new FeedBackAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// position counts the pull-to-refresh header row
				startActivity(new Intent(context, FeedBackDetailActivity.class).putExtra("bean", (Serializable) list.get(i-1)));
			}
		});
	}
}
