/*
 * Abstract base for a screen that shows a pull-to-refresh grid filled page by page from an HTTP
 * POST endpoint. onCreateThisFragment builds the view tree, and initViews configures the grid,
 * binds the subclass adapter to dataList and wires the refresh mode; onRefresh and onLoadMore do
 * nothing until initViews has finished. Every load goes through initData, which takes the URL and
 * form fields from the subclass, posts them on a Volley queue and passes the body to
 * filterResponse. pageindex and isMore carry paging state between calls: page 1 replaces dataList,
 * later pages append to it, and an empty page stops further paging.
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
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带下拉刷新的GridView界面的父类
 * 
 */
public abstract class RefreshGridViewFragment<T> extends HdBaseFragment
		implements OnItemClickListener, OnRefreshListener<GridView>,
		OnRefreshListener2<GridView> {
	public RelativeLayout rootLayout;
	/**
	 * Empty slots above and below the grid that subclasses can fill with their own views; each is
	 * as tall as its content.
	 */
	public FrameLayout topLayout,bottomLayout;
	/**
	 * Overlay slot pinned to the bottom-right corner of rootLayout, drawn above the grid because
	 * it is added after it.
	 */
	public FrameLayout endLayout;
	public PullToRefreshGridView mPullToRefreshGridView;
	public GridView mGridView;
	public View emptyView;
	public ZmAdapter<T> adapter;
	/**
	 * Single list instance shared with the adapter; responses clear and refill it rather than
	 * replacing it.
	 */
	public List<T> dataList = new ArrayList<T>();
	/**
	 * Set only at the end of initViews, so refresh and load-more requests arriving earlier are
	 * ignored.
	 */
	private boolean isInit = false;
	/**
	 * Result of setRefreshMode: true allows both pull-down refresh and pull-up load-more, false
	 * allows pull-down only.
	 */
	private boolean isBoth = false;
	/**
	 * Page counter starting at 1; a response for page 1 clears dataList before appending.
	 */
	public int pageindex = 1;
	/**
	 * True only after a page returned at least one item, which permits the next onLoadMore to
	 * request another page.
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
		linearLayout.addView(topLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPullToRefreshGridView = new PullToRefreshGridView(getActivity());
		mGridView = mPullToRefreshGridView.getRefreshableView();
		// Height 0 with weight 1 makes the grid take all vertical space left after the top and
		// bottom slots.
		linearLayout.addView(mPullToRefreshGridView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		bottomLayout = new FrameLayout(getActivity());
		linearLayout.addView(bottomLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(linearLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		endLayout = new FrameLayout(getActivity());
		// For example, 16 dp at density 2.0 gives 16*2.0+0.5 = 32.5, truncated to 32 px.
		int padding = dip2Px(16);
		endLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(endLayout, layoutParams);
		return rootLayout;
	}

	@Override
	public void initViews(View view) {
		if (mGridView != null) {
			emptyView = setEmptyView();
			if (emptyView != null) {
				mGridView.setEmptyView(emptyView);
			}
			mGridView.setHorizontalSpacing(initHorizontalSpacing());
			mGridView.setVerticalSpacing(initVerticalSpacing());
			mGridView.setSelector(android.R.color.transparent);
			mGridView.setVerticalScrollBarEnabled(false);
			// Returning false leaves the touch for the grid to handle, so scrolling still works
			// while the keyboard is closed.
			mGridView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
			// A value of 0 or less leaves the grid's column count unchanged.
			if (initNumColumns() > 0) {
				mGridView.setNumColumns(initNumColumns());
			}
		}

		// Paging state is reset here so re-running initViews starts again from page 1.
		adapter = setAdapter();
		pageindex = 1;
		isMore = false;
		if (adapter != null) {
			adapter.setList(dataList);
			adapter.notifyDataSetChanged();
			mPullToRefreshGridView.setAdapter(adapter);
		}

		isBoth = setRefreshMode();

		initListener();

		isInit = true;
	}

	protected void initListener() {
		mPullToRefreshGridView.setOnItemClickListener(this);
		if (isBoth) {
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			// The casts select which setOnRefreshListener overload applies, since this class
			// implements both listener interfaces and the call would otherwise be ambiguous.
			mPullToRefreshGridView.setOnRefreshListener((OnRefreshListener2<GridView>) this);
		} else {
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshGridView.setOnRefreshListener((OnRefreshListener<GridView>) this);
		}
	}

	@Override
	public void initData() {
		String url = setUrl();
		// A null URL or null parameter map cancels the load; the spinner is still stopped so the
		// pull gesture does not hang.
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
			// One request queue is built on first load and reused afterwards.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context);
			}
			StringRequest request = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Completing the refresh first ensures the spinner stops on every
							// path, including the early return below.
							mPullToRefreshGridView.onRefreshComplete();
							Log.i("onResponse-->", response);
							List<T> mList = filterResponse(response);
							if (mList != null && mList.size() > 0) {
								isMore = true;
								// Page 1 replaces whatever was shown; any later page is appended
								// after the existing items.
								if (pageindex == 1) {
									dataList.clear();
								}
								dataList.addAll(mList);
								if (adapter != null) {
									adapter.setList(dataList);
									adapter.notifyDataSetChanged();
								}
							} else {
								// An empty or null page stops paging; later pull-ups only stop the
								// spinner until a refresh starts again from page 1.
								isMore = false;
								// isShowToast returns false unless overridden, so by default no
								// message is shown here.
								if (!isShowToast()) {
									return;
								}
								CharSequence msg = "暂无任何信息！";
								// An empty list uses the no-data text, otherwise the all-loaded
								// text; a non-null subclass message replaces the built-in default.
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
							mPullToRefreshGridView.onRefreshComplete();
							Log.i("onErrorResponse-->", error.toString());
							if (isShowToast()) {
								Toast.makeText(context, "访问失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();
							}
							isMore = false;
						}
					}) {
				// Volley calls this to build the POST form body; it returns the map taken from
				// setParams when the request was built.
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
			// Stopping the queue ends its dispatch threads; clearing the field lets a later
			// initData build a new queue.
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
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// The time label goes to every loading layout, as this listener is used only in
		// pull-from-start mode.
		String label1 = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:"+label1);
		onRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		String label1 = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		// Only the header layout (start true, end false) gets the refresh time; the footer keeps
		// its own label.
		mPullToRefreshGridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"+label1);
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		String label1 = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:"+label1);
		onLoadMore();
	}

	public void onRefresh() {
		if (isInit) {
			// A full refresh empties the visible list at once and resets paging before requesting
			// page 1.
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
				// isMore is cleared before the request so repeated pull-ups cannot advance the
				// page twice before a response arrives.
				isMore = false;
				pageindex++;
				initData();
			} else {
				stopRefresh();
			}
		}
	}

	public void startRefresh() {
		if (mPullToRefreshGridView != null) {
			// The refresh state is applied 500 ms later on the view's message queue rather than
			// immediately.
			mPullToRefreshGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshGridView.setRefreshing();
				}
			}, 500);
		}
	}

	public void stopRefresh() {
		if (mPullToRefreshGridView != null) {
			mPullToRefreshGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshGridView.onRefreshComplete();
				}
			}, 500);
		}
	}

	private boolean isNetworkConnect(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which is treated as
		// offline.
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
						// API levels above 10 open the wireless settings screen by action; older
						// levels name the settings component directly.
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
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		return (int) (dpValue * scale + 0.5f);
	}

	public abstract View setEmptyView();

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/**
	 * Turns one raw response body into the items of that page; null or an empty list means no more
	 * data.
	 */
	public abstract List<T> filterResponse(String response);

	public abstract CharSequence setNoDataMsg();

	public abstract CharSequence setAllDataMsg();

	public abstract ZmAdapter<T> setAdapter();

	/**
	 * True selects both directions (refresh and load-more); false selects pull-down refresh only.
	 */
	public abstract boolean setRefreshMode();

	public abstract int initHorizontalSpacing();

	public abstract int initVerticalSpacing();

	/**
	 * Column count for the grid; a value of 0 or less keeps the grid's current setting.
	 */
	public abstract int initNumColumns();

	public abstract void onItemClick(int position);
}
