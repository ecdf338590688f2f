/*
 * Shows a pull-to-refresh grid of purchasable videos, loaded ten per page and filtered by two
 * category ids picked from popups. initData loads page 1, requests both category lists into the
 * lists the popups were built with, and reads the stored grade. Choosing a popup item sets its
 * filter id and reloads from page 1. getData appends each page to the shared list, and
 * initVideoList either builds the adapter or refreshes it. onResume re-requests user info, and a
 * successful reply updates grade, which is passed to the adapter and to the player screen.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.VideoAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.bean.VideoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.CategoryPopu;
import cn.melvirio.haidaisi.popuwin.CategoryPopu1;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyVideoActivity extends HdBaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_tab1;
	private LinearLayout ll_tab2;
	private TextView tv_address;
	private TextView tv_cate;
	private PullToRefreshGridView gridView;
	private VideoAdapter adapter;
	private List<VideoBean> list = new ArrayList<VideoBean>();
	/**
	 * 1-based page sent with each list request. loadmore raises it before requesting, and every
	 * failure or empty path steps it back, never below 1, so the next pull-up asks for the same
	 * page again.
	 */
	private int pageindex = 1;
	private CategoryPopu pop;
	/**
	 * Location categories given to pop in initData. getCategorylist1 fills this same list later,
	 * in place, with an entry with empty ID at index 0.
	 */
	private List<ShotCategory> list1 = new ArrayList<ShotCategory>();
	private CategoryPopu1 pop1;
	private List<ShotCategory1> list2 = new ArrayList<ShotCategory1>();
	/**
	 * Sent as categoryid1 and empty until a popup item is chosen. The inserted "全部类型" entry also
	 * carries an empty ID.
	 */
	private String categoryid = "";
	private String categoryid1 = "";
	/**
	 * Starts as "1", then is replaced from SharedPreferences in initData and from a successful
	 * userinfo response in getGradeState.
	 */
	private String grade = "1";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_buy_video);
		// 初始化标题栏
		((TextView) findViewById(R.id.title)).setText("采购视频");
	}

	@Override
	public void initViews() {
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_cate = (TextView) findViewById(R.id.tv_cate);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		// BOTH enables pull-down, which calls refreshdata for the first page, and pull-up, which
		// calls loadmore for the next page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadmore();
			}
		});

		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
	}

	// 刷新数据
	public void refreshdata() {
		// Page reset and list clear come before the request so the new first page is not appended
		// to old rows. Notifying shows the empty list, and nulling the adapter makes initVideoList
		// create and attach a new one.
		pageindex = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter = null;
		}
		getData();
	}


	protected void loadmore() {
		pageindex++;
		getData();
	}

	private void getData() {
		// Offline, no request is made: the spinner is stopped and loadmore's increment is undone.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<>();
			map.put("pageindex", "" + pageindex);
			map.put("pagesize", "10");
			map.put("categoryid1", categoryid);
			map.put("categoryid2", categoryid1);

			ZmNetUtils.request(new ZmStringRequest(API.video_list, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					L.i("获取采购视频列表", response);
					// Stopped before any branch so every reply, including an empty one, ends the
					// pull state.
					gridView.onRefreshComplete();
					if (response == null || response.equals("")) {
						if (pageindex > 1) {
							pageindex--;
						}
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
					JSONObject object1 = JSON.parseObject(response);
					// Any code other than 200 is treated as end of data. For example, pulling up
					// at page 3 with 20 rows shown gets a non-200 reply: pageindex returns to 2
					// and the toast says "已加载全部"; with no rows it says "暂无数据".
					if (object1.getString("code").equals("200")) {
						JSONArray jsonArray = object1.getJSONArray("data");
						List<VideoBean> list1 = JSON.parseArray(jsonArray.toJSONString(), VideoBean.class);
						list.addAll(list1);
					} else {
						if (pageindex > 1) {
							pageindex--;
						}
						if (list.size() == 0) {
							ToastUtils.showToast(mActivity, "暂无数据");
						} else {
							ToastUtils.showToast(mActivity, "已加载全部");
						}
					}
					// Reached for both 200 and non-200 codes, so the adapter is attached even when
					// the first page is empty.
					initVideoList();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					gridView.onRefreshComplete();
					AtyUtils.i("视频列表", error.toString());
					if (pageindex > 1) {
						pageindex--;
					}
					dismissDialog();
					AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
				}
			}));
		} else {
			gridView.onRefreshComplete();
			if (pageindex > 1) {
				pageindex--;
			}
		}
	}

	protected void initVideoList() {
		if (adapter == null) {
			// The adapter keeps the grade value it is given here, and reassigning the grade field
			// later does not change it. The click handler below reads the current field instead.
			adapter = new VideoAdapter(mActivity, list, grade);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Set again on each call; it looks up list by position at click time, so it follows
		// appended pages.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 视频地址去掉末尾两个字符后解码
				startActivity(new Intent(mActivity,VideoPlayerActivity.class)
						.putExtra("url", API.IP
								+ AppUtils.toDecode(list.get(position).VideoUrl.substring(0, list.get(position).VideoUrl.length() - 2)))
						.putExtra("image", list.get(position).Pic)
						.putExtra("videoId", list.get(position).ID)
						.putExtra("grade", grade)
						);
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so grade is re-read from the server each time the screen returns
		// to the foreground.
		getGradeState();
	}

	private void getGradeState() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = API.getUseridMap();
			ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("获取用户资料", response);
					// Grade is replaced and the user data saved only for code 200 with a non-empty
					// data array; otherwise the previous grade stays.
					LoginUserInfo user = JSON.parseObject(response, LoginUserInfo.class);
					if (user != null && user.code == 200) {
						if (user.data != null && user.data.size() > 0) {
							LoginUserInfo.DataBean userInfo = user.data.get(0);
							userInfo.saveUserInfoData(mActivity);
							grade = userInfo.UserGrade;
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获去用户信息", error.toString());
					AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
				}
			}));
		} else {   
			ZmNetUtils.setNetworkConnect(mActivity);  
		}
	}

	@Override
	public void initData() {
		refreshdata();
		getCategorylist1();
		getCategorylist2();
		grade = (String) SpUtils.getData(mActivity, "user_grade", "1");
		// Both popups receive list objects that are still being filled by the requests started
		// just above; the lists are filled in place, not replaced.
		pop = new CategoryPopu(mActivity, tv_address, list1);
		pop.setOnClickItemListener(new CategoryPopu.OnClickItemListener() {

			@Override
			public void onClickItem(int position,String id) {
				// The chosen id becomes the filter, and refreshdata restarts from page 1 so pages
				// from the previous filter are not mixed in.
				categoryid = id;
				L.i("categoryid", categoryid);
				refreshdata();
			}
		});

		pop1 = new CategoryPopu1(mActivity ,tv_cate, list2);
		pop1.setOnClickItemListener(new CategoryPopu1.OnClickItemListener1() {

			@Override
			public void onClickItem(int position, String id) {
				categoryid1 = id;
				L.i("categoryid1", categoryid1);
				refreshdata();
			}
		});
	}
	
	/**
	 * Loads shooting types into list2, which backs pop1. It shows a dialog that either callback
	 * dismisses, and on code 200 it puts an entry with empty ID and "全部类型" first; entries are
	 * added, never cleared.
	 */
	private void getCategorylist2() {
		HashMap<String, String> map = new HashMap<String, String>();
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.categorylist3, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.i("获取拍摄类型列表", response);
						dismissDialog();
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object1 = JSON.parseObject(response);
						if (object1.getString("code").equals("200")) {
							JSONArray jsonArray = object1.getJSONArray("data");
							List<ShotCategory1> list = JSON.parseArray(jsonArray.toJSONString(), ShotCategory1.class);
							list2.addAll(list);
							ShotCategory1 category = new ShotCategory1();
							category.ID = "";
							category.Name = "全部类型";
							list2.add(0, category);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("列表", error.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
	}


	/**
	 * Same steps as getCategorylist2, but from categorylist2 into list1, which backs pop.
	 */
	private void getCategorylist1() {
		HashMap<String, String> map = new HashMap<String, String>();
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.categorylist2, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.i("获取拍摄地列表", response);
						dismissDialog();
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object1 = JSON.parseObject(response);
						if (object1.getString("code").equals("200")) {
							JSONArray jsonArray = object1.getJSONArray("data");
							List<ShotCategory> list = JSON.parseArray(jsonArray.toJSONString(), ShotCategory.class);
							list1.addAll(list);
							ShotCategory category = new ShotCategory();
							category.ID = "";
							category.Name = "全部类型";
							list1.add(0, category);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("列表", error.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
	}

	@Override
	public void onClick(View v) {
		// Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
		// the bounds as given; zero bounds would draw nothing.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		switch (v.getId()) {
		case R.id.ll_tab1:
			// Highlights the tapped tab's label and sets its arrow before opening that tab's popup
			// below the tab.
			tv_address.setTextColor(getResources().getColor(R.color.color_theme));
			tv_address.setCompoundDrawables(null, null, drawable, null);
			if (pop != null) {
				pop.show(v,ll_tab1);
			}
			break;
		case R.id.ll_tab2:
			tv_cate.setTextColor(getResources().getColor(R.color.color_theme));
			tv_cate.setCompoundDrawables(null, null, drawable, null);
			if (pop1 != null) {
				pop1.show(v,ll_tab2);
			}
			break;

		default:
			break;
		}
	}
}
