/*
 * Abstract base for a screen that shows a pull-to-refresh list filled page by page from an HTTP
 * POST endpoint. onCreateThisFragment builds a vertical layout with slots around the list and a
 * bottom-right overlay, then initViews creates dataList, binds the subclass adapter to it and
 * picks the pull mode. onRefresh and onLoadMore only act after initViews, and both end in
 * initData, which posts the subclass URL and form fields on a Volley queue and parses the reply
 * with filterResponse. pageindex and isMore hold paging state: page 1 replaces the list, later
 * pages append, and an empty page blocks further loading.
 */
package cn.melvirio.haidaisi.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.base.HdBaseFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带下拉刷新的ListView界面的父类
 * 
 */
public abstract class RefreshListViewFragment<T> extends HdBaseFragment
		implements OnItemClickListener, OnLastItemVisibleListener,
		OnRefreshListener<ListView>, OnRefreshListener2<ListView> {
	public RelativeLayout rootLayout;
	/**
	 * Empty slots above and below the list for subclass views; each is only as tall as its
	 * content.
	 */
	public FrameLayout topLayout, bottomLayout;
	/**
	 * Overlay slot in the bottom-right corner, drawn over the list because it is added to
	 * rootLayout last.
	 */
	public FrameLayout endLayout;
	public PullToRefreshListView mPullToRefreshListView;
	public ListView mListView;
	public View emptyView;
	public ZmAdapter<T> adapter;
	/**
	 * Null until initViews creates it; the adapter and every response then share this one
	 * instance.
	 */
	public List<T> dataList;
	/**
	 * Becomes true only at the end of initViews; until then refresh and load-more calls do
	 * nothing.
	 */
	private boolean isInit = false;
	private boolean isBoth = false;
	/**
	 * Current page, reset to 1 on refresh and raised by one for each accepted load-more.
	 */
	public int pageindex = 1;
	/**
	 * Set after a non-empty page and cleared before each further request or after an empty page or
	 * error.
	 */
	private boolean isMore = false;

	private RequestQueue mQueue;

	public boolean isShowToast() {
		return false;
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup parent) {
		rootLayout = new RelativeLayout(getActivity());
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		linearLayout.addView(topLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		mListView = mPullToRefreshListView.getRefreshableView();
		// Zero height with weight 1 lets the list fill the space left between the top and bottom
		// slots.
		linearLayout.addView(mPullToRefreshListView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						0, 1));
		bottomLayout = new FrameLayout(getActivity());
		linearLayout.addView(bottomLayout,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(linearLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		endLayout = new FrameLayout(getActivity());
		// At density 3.0, 16 dp gives 16*3.0+0.5 = 48.5, which the cast truncates to 48 px.
		int padding = dip2Px(16);
		endLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(endLayout, layoutParams);
		return rootLayout;
	}

	@Override
	public void initViews(View view) {
		if (mListView != null) {
			emptyView = setEmptyView();
			if (emptyView != null) {
				mListView.setEmptyView(emptyView);
			}
			mListView.setHeaderDividersEnabled(false);
			mListView.setFooterDividersEnabled(false);
			mListView.setSelector(android.R.color.transparent);
			mListView.setVerticalScrollBarEnabled(false);
			// The listener returns false, so the list still receives the event and scrolls
			// normally.
			mListView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}

		// A fresh list is made on each initViews, so earlier items are dropped along with the
		// paging reset.
		dataList = new ArrayList<T>();
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.setAdapter(adapter);
		}

		isBoth = setRefreshMode();

		initListener();

		isInit = true;
	}

	protected void initListener() {
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		if (isBoth) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			// Casting to one interface picks the matching setOnRefreshListener overload; without
			// it the call is ambiguous because this class implements both.
			mPullToRefreshListView
					.setOnRefreshListener((OnRefreshListener2<ListView>) this);
		} else {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshListView
					.setOnRefreshListener((OnRefreshListener<ListView>) this);
		}
	}

	@Override
	public void initData() {
		String url = setUrl();
		// Either null input cancels the load, and stopRefresh still closes the pull indicator.
		if (url == null) {
			stopRefresh();
			return;
		}
		final Map<String, String> postParams = setParams();
		if (postParams == null) {
			stopRefresh();
			return;
		}

		if (isNetworkConnect(context)) {
			// The request queue is created once and reused by every load.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context);
			}
			StringRequest request = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Called before parsing so the indicator closes even when the handler
							// returns early below.
							mPullToRefreshListView.onRefreshComplete();
							Log.i("onResponse-->", response);
							List<T> mList = filterResponse(response);
							if (mList != null && mList.size() > 0) {
								isMore = true;
								// On page 1 the old items are cleared first; later pages are
								// appended after them.
								if (pageindex == 1) {
									dataList.clear();
								}
								dataList.addAll(mList);
								if (adapter != null) {
									adapter.setList(dataList);
									adapter.notifyDataSetChanged();
								}
							} else {
								// With paging blocked, further pull-ups just stop the indicator
								// until a refresh resets to page 1.
								isMore = false;
								if (!isShowToast()) {
									return;
								}
								CharSequence msg = "暂无任何信息！";
								// Chooses the no-data text for an empty list and the all-loaded
								// text otherwise, preferring non-null subclass messages.
								if (dataList.size() == 0) {
									if (setNoDataMsg() != null) {
										msg = setNoDataMsg();
									}
								} else {
									msg = "已加载全部信息！";
									if (setAllDataMsg() != null) {
										msg = setAllDataMsg();
									}
								}
								if (msg != null) {
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mPullToRefreshListView.onRefreshComplete();
							Log.i("onErrorResponse-->", error.toString());
							if (isShowToast()) {
								Toast.makeText(context, "访问失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();
							}
							// A failed request also blocks load-more, so the next pull-up only
							// stops the indicator.
							isMore = false;
						}
					}) {
				// Volley reads the POST form fields from this method, which returns the map
				// captured when the request was built.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return postParams;
				}
			};
			mQueue.add(request);
		} else {
			setNetworkConnect(context);
			stopRefresh();
		}
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's dispatchers and clears the field so any later load creates a new
			// queue.
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		onItemClick(position);
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label1 = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次刷新时间:" + label1);
		onRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label1 = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Arguments (true, false) target only the header loading layout, so the footer label is
		// left alone.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("上次刷新时间:" + label1);
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label1 = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上次加载时间:" + label1);
		onLoadMore();
	}

	public void onRefresh() {
		if (isInit) {
			// Clears the shown rows at once and resets paging before the page 1 request is sent.
			pageindex = 1;
			isMore = false;
			if (adapter != null) {
				dataList.clear();
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			}
			initData();
		}
	}

	public void onLoadMore() {
		if (isInit) {
			if (isMore) {
				// Clearing isMore before sending prevents a second pull-up from skipping a page
				// while the first request is pending.
				isMore = false;
				pageindex++;
				initData();
			} else {
				stopRefresh();
			}
		}
	}

	public void startRefresh() {
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.setRefreshing();
				}
			}, 500);
		}
	}

	public void stopRefresh() {
		if (mPullToRefreshListView != null) {
			// Completion is posted 500 ms later on the list's message queue, not applied
			// immediately.
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 500);
		}
	}

	private boolean isNetworkConnect(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info means offline; otherwise availability is read from that network.
		if (cwjManager.getActiveNetworkInfo() != null)
			return cwjManager.getActiveNetworkInfo().isAvailable();
		return false;
	}

	private void setNetworkConnect(final Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle("网络设置")
				.setMessage("网络连接不可用，是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface mDialog, int which) {
						Intent intent = null;
						// Above API level 10 a settings action is used; older levels start the
						// settings component explicitly by name.
						if (Build.VERSION.SDK_INT > 10)
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						else {
							intent = new Intent();
							intent.setComponent(new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings"));
							intent.setAction("android.intent.action.VIEW");
						}
						mContext.startActivity(intent);
						mDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface mDialog, int which) {
						mDialog.dismiss();
					}
				}).show();
	}

	public int dip2Px(float dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// The +0.5 makes the int cast round to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	public abstract View setEmptyView();

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/**
	 * Parses one response body into that page's items; null or empty ends paging and may trigger
	 * the message toast.
	 */
	public abstract List<T> filterResponse(String response);

	public abstract CharSequence setNoDataMsg();

	public abstract CharSequence setAllDataMsg();

	public abstract ZmAdapter<T> setAdapter();

	/**
	 * True enables pull-down refresh and pull-up load-more; false enables pull-down refresh only.
	 */
	public abstract boolean setRefreshMode();

	public abstract void onItemClick(int position);
}
