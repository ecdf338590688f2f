/*
 * Shows a single, unpaged list of product categories fetched from API.categorylist, with pull-down
 * refresh only. refreshdata empties the list, redraws the adapter and fetches again, and a
 * successful response appends the categories. Tapping a row opens CategoryListActivity with that
 * category's ID. initData creates the adapter before making the first load, and it uses the list
 * view, so initViews must run before it.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.adapter.CategotyAdapter;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.CategoryBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderFragment extends HdBaseFragment implements View.OnClickListener{

	private int pageindex = 1;
	private List<CategoryBean> list = new ArrayList<CategoryBean>();
	private CategotyAdapter adapter;
	private PullToRefreshListView listView;
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_category, null);
	}
	
	@Override
	public void initViews(View fragment) {
		listView = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		// PULL_FROM_START allows only the pull-down gesture, which is why onPullUpToRefresh is
		// empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	public void refreshdata() {
		list.clear();
		// The adapter is null until initData runs. Notifying it here makes the cleared list show
		// empty right away, before the response arrives.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData();
	}
	protected void loadmore() {
		getData();
	}
	private void getData() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			// The request sends an empty parameter map: no page, size or user.
			HashMap<String, String> params = new HashMap<String, String>();
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.categorylist,params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					listView.onRefreshComplete();
					dismissDialog();
					L.i("产品分类列表", response);
					if (response == null || response.equals("")) {
						ToastUtils.showToast(context, "网络可能有问题！");
						return;
					}
					JSONObject parseObject = JSON.parseObject(response);
					// On "200" the categories are appended and passed to the adapter; any other
					// code only shows a toast, chosen by whether the list is still empty.
					if (parseObject.getString("code").equals("200")) {
						List<CategoryBean> favos = JSON.parseArray(
								parseObject.getJSONArray("data")
								.toJSONString(), CategoryBean.class);
						list.addAll(favos);
						adapter.setData(list);;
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
					// Failure ends the pull indicator, logs the error, closes the dialog and shows
					// a toast.
					listView.onRefreshComplete();
					AtyUtils.i("分类列表", arg0.toString());
					dismissDialog();
					AtyUtils.showShort(context, "加载失败，请稍后再试！",
							false);
				}
			}));
		} else {
			// When offline, the refresh is ended here too, so the pull indicator does not keep
			// spinning.
			listView.onRefreshComplete();
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	@Override
	public void initData() {
		adapter = new CategotyAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the pull-to-refresh header row at position 0.
				startActivity(new Intent(context, CategoryListActivity.class).putExtra("categoryid", list.get(position-1).ID));
			}
		});
		refreshdata();
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled yet, so every click falls through to default.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
