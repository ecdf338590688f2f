/*
 * Shows the help center: a FAQ list that can be refreshed and extended by pulling, plus three rows
 * linking to service, disclaimer and about pages. refreshdata resets to page 1 and clears the
 * shared list; loadmore asks for the next page. Both go through getData, which appends each parsed
 * page to the list the HelpAdapter was built with. Tapping an entry opens HelpDetailActivity with
 * that entry's Url.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.HelpAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.HelpBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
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

public class HelpConterActivity extends HdBaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView listView;
	private HelpAdapter adapter;
	private LinearLayout ll_free_statement, ll_service, ll_aboutus;
	private List<HelpBean> list = new ArrayList<HelpBean>();
	/**
	 * One-based page number; failed or empty fetches lower it again after loadmore, never below 1.
	 */
	private int pageindex = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_help_center);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("帮助中心");

	}

	@Override
	public void initViews() {
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_free_statement = (LinearLayout) findViewById(R.id.ll_free_statement);
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
		ll_service.setOnClickListener(this);
		ll_free_statement.setOnClickListener(this);
		ll_aboutus.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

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
	 * Clears and notifies first, so old entries disappear while page 1 loads.
	 */
	public void refreshdata() {
		pageindex = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData();
	}

	// 加载
	protected void loadmore() {
		pageindex++;
		getData();

	}

	/*
	 * 参数 参数值 类型 描述 pageindex 1 string 第几页 pagesize 10 string 分页大小
	 */
	private void getData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex + "");
			map.put("pagesize", "10");
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.faq_list, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							listView.onRefreshComplete();
							dismissDialog();
							L.i("帮助列表列表", response);
							// A null or empty body is treated as a network problem: the page
							// increment is undone and parsing is skipped.
							if (response!=null&&!response.equals("")) {
							}else{
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								if (pageindex > 1) {
									pageindex--;
								}
								return;
							}
							JSONObject jsonObject = JSON.parseObject(response);
							// Any code other than "200" only shows a toast (no data yet, or all
							// loaded); the page number is not lowered here.
							if (jsonObject.getString("code").equals("200")) {
								List<HelpBean> jsonlist = JSON.parseArray(
										jsonObject.getJSONArray("data")
												.toJSONString(), HelpBean.class);
								list.addAll(jsonlist);
								adapter.setData(list);
							} else {
								if (list.size() == 0) {
									ToastUtils.showToast(mActivity, "暂无数据");

								} else {
									ToastUtils.showToast(mActivity, "已加载全部");

								}

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listView.onRefreshComplete();
							// Undoes loadmore's increment; for example, a failed request for page
							// 2 leaves pageindex at 1.
							if (pageindex > 1) {
								pageindex--;
							}
							AtyUtils.i("分类列表", error.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "加载失败，请稍后再试！",
									false);
						}
					}));
		} else {
			listView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
			// Offline path: stops the pull indicator, undoes the increment and calls
			// setNetworkConnect instead of requesting.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		adapter = new HelpAdapter(mActivity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The offset of one maps the first tapped row, position 1, to list index 0,
				// because the rows given to this listener start one past the list's first item.
				startActivity(new Intent(mActivity, HelpDetailActivity.class)
						.putExtra("url", list.get(position - 1).Url));

			}
		});
		refreshdata();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_service:
			// The same MemberActivity serves both rows; the "type" extra "1" or "2" selects the
			// service or disclaimer content.
			startActivity(new Intent(mActivity, MemberActivity.class).putExtra("type", "1"));
			break;
		case R.id.ll_free_statement:// 免责
			startActivity(new Intent(mActivity, MemberActivity.class).putExtra("type", "2"));
			break;
		case R.id.ll_aboutus:// aboutus
			AppUtils.startActivity(mActivity, AboutUsActivity.class);
			break;

		default:
			break;
		}
	}
}
