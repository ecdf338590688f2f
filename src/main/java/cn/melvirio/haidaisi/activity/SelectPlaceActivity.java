/*
 * Manages the user's purchase places: it loads them from the server, sorts them by pinyin with a
 * letter side bar, and opens SelectPlaceDetailActivity to edit a tapped place or add a new one.
 * getPlaceInfo sends the user ID, rebuilds brandList and sortList, and installs a fresh
 * SortAdapter whose item clicks come back to onSortItemClick. Both launches use request code 1.
 * onActivityResult shows any "message" the detail screen returns and then reloads the whole list,
 * so edits and additions appear on return.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.SortAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BrandListBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.utils.slider.PinyinComparator;
import cn.melvirio.haidaisi.utils.slider.SideBar;
import cn.melvirio.haidaisi.utils.slider.Sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPlaceActivity extends HdBaseActivity implements View.OnClickListener, SortAdapter.OnSortItemClickListener {
	private TextView title;
	private TextView title_right_textopt;
	private RelativeLayout rl_title;
	private ImageView iv_search;
	private ImageView iv_add;

	// 侧栏
	private SideBar mSideBar;
	/** 右侧A~Z的列表 **/
	private ListView mListView;
	/** 屏幕中间弹出的字母提示框 **/
	private TextView mTextView;
	/** 处于无数据情况下，在上方加的hearview数量，一般为0 **/
	private int topCount;
	private List<Sort> sortList = null;
	private List<BrandListBean> brandList = new ArrayList<>();

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_select_place);
	}

	@Override
	public void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		title = (TextView) findViewById(R.id.title);
		title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mListView);
		mTextView = (TextView) findViewById(R.id.mTextView);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		// 设置右侧触摸监听，一个代理方法
		mSideBar.setOnPressDownLetterListener(new SideBar.OnPressDownLetterListener() {
			@Override
			public void onPressDownLetter(int action, String letter) {
				// A position of -1 means there is no adapter yet or no row for that letter, and
				// the list stays put. Otherwise a section at row 3 with topCount 0 selects row 3.
				int position = adapter != null ? adapter.getPositionForSection(letter.charAt(0)) : -1;
				if (position != -1&&mListView!=null) {
					mListView.setSelection(position + topCount);
				}
			}
		});
	}

	@Override
	public void initData() {
		getPlaceInfo();
	}

	private void getPlaceInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", API.getUserid());
			// brandList is emptied before the request because the response appends to it; sortList
			// is replaced on each success.
			brandList.clear();
			ZmStringRequest request = new ZmStringRequest(API.xzb_buyplace_list, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("采购地", response);
					// A null or empty body stops here with a toast, before any JSON parsing is
					// attempted.
					if (response == null || response.equals("")) {
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
					JSONObject json = JSONObject.parseObject(response);
					// Any code other than "200" leaves the previous adapter, if one exists, in
					// place and shows no message.
					if (json.getString("code").equals("200")) {
						String data1 = json.getJSONArray("data").toJSONString();
						List<BrandListBean> data = JSON.parseArray(data1, BrandListBean.class);
						brandList.addAll(data);
						sortList = new ArrayList<Sort>();
						for (int i = 0; i < brandList.size(); i++) {
							BrandListBean bean = brandList.get(i);
							// Each Sort keeps the place's ID, name, picture and description;
							// PinyinComparator then decides the row order the adapter and side bar
							// use.
							Sort sort = new Sort(bean.ID, bean.Name, bean.Pic, bean.NoteDesc);
							sortList.add(sort);
						}
						// 根据a-z进行排序源数据
						Collections.sort(sortList, new PinyinComparator());
						adapter = new SortAdapter(mActivity, sortList);
						// The listener is this activity, which implements
						// SortAdapter.OnSortItemClickListener, so row taps land in
						// onSortItemClick.
						adapter.setOnSortItemClickListener((SortAdapter.OnSortItemClickListener) mActivity);
						mListView.setAdapter(adapter);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("采购地", error.toString());
					dismissDialog();
					AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
				}
			});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private SortAdapter adapter;

	@Override
	public void onSortItemClick(int id, String name, Sort sort) {
		// The "update" extra tells the detail screen's two launches apart: "1" here comes with the
		// place's id and name, and "0" from the add button comes with no id.
		startActivityForResult(new Intent(mActivity, SelectPlaceDetailActivity.class).putExtra("id", sort.id).putExtra("name", name).putExtra("update", "1"), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			startActivityForResult(new Intent(mActivity, SelectPlaceDetailActivity.class).putExtra("update", "0"), 1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or one without data, shows no message, yet the list below is
		// reloaded on every return whatever the result code.
		if (resultCode == RESULT_OK&&data!=null) {
			String message = data.getStringExtra("message");
			AtyUtils.showShort(mActivity, message, false);
		}
		// Reloading runs getPlaceInfo again, which clears brandList at once and replaces the
		// adapter only when a successful response arrives.
		initData();
	}
}
