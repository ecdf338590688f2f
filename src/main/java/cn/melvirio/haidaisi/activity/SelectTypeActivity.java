/*
 * Shows one of two category lists, chosen by the "type" extra: "1" loads categorylist2 into list1,
 * and any other value loads categorylist3 into list2, each with its own title. Each fetch appends
 * the parsed items to its list and then calls initTypeList. initTypeList checks type again to bind
 * the same list to a SelectAdapter. Tapping a row returns that item's Name in the "name" extra,
 * uses the row position as the result code, and finishes.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.SelectAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTypeActivity extends HdBaseActivity {
	private ListView listview;
	private String type;
	/**
	 * Filled only by getCategorylist1, once per screen, and read by position in the click handler.
	 */
	private List<ShotCategory> list1 = new ArrayList<ShotCategory>();
	/**
	 * Filled only by getCategorylist2, the counterpart of list1 for the other type.
	 */
	private List<ShotCategory1> list2 = new ArrayList<ShotCategory1>();
	private TextView tv_title;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_select_type);
		tv_title = (TextView) findViewById(R.id.title);

	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.listview);

	}

	@Override
	public void initData() {

		// The caller must pass a "type" extra; any value other than "1" selects the second list.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			tv_title.setText("拍摄地");
			getCategorylist1();
		} else {
			tv_title.setText("拍摄类型");
			getCategorylist2();
		}

	}

	private void getCategorylist2() {

		// The category requests send no parameters and no token.
		Map<String, String> map = new HashMap<String, String>();

		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.categorylist3, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String paramT) {
						L.i("获取拍摄类型列表", paramT);
						dismissDialog();
						if (paramT == null || paramT.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject fromObject = JSON.parseObject(paramT);
						String code = fromObject.getString("code");
						if (code.equals("200")) {
							// 成功
							JSONArray userBulletinArt = fromObject
									.getJSONArray("data");
							List<ShotCategory1> servers = JSON.parseArray(
									userBulletinArt.toJSONString(),
									ShotCategory1.class);
							list2.addAll(servers);
						}
						// Runs whatever the code is, so a non-200 reply shows an empty list
						// instead of an error.
						initTypeList();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError paramVolleyError) {
						AtyUtils.i("列表", paramVolleyError.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
	}

	private void getCategorylist1() {

		Map<String, String> map = new HashMap<String, String>();

		ShowDialog("");

		ZmNetUtils.request(new ZmStringRequest(API.categorylist2, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String paramT) {
						L.i("获取拍摄地列表", paramT);
						dismissDialog();
						if (paramT == null || paramT.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject fromObject = JSON.parseObject(paramT);
						String code = fromObject.getString("code");
						if (code.equals("200")) {
							// 成功
							JSONArray userBulletinArt = fromObject
									.getJSONArray("data");
							List<ShotCategory> servers = JSON.parseArray(
									userBulletinArt.toJSONString(),
									ShotCategory.class);
							list1.addAll(servers);
						}
						initTypeList();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError paramVolleyError) {
						AtyUtils.i("列表", paramVolleyError.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));
	}

	/**
	 * Both branches use the same adapter class and click behaviour and differ only in which list
	 * they bind.
	 */
	protected void initTypeList() {
		if (type.equals("1")) {
			SelectAdapter adapter = new SelectAdapter(mActivity, list1);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("name", list1.get(position).Name);
					// The result code is the tapped row's index, so the third row gives 2; callers
					// read the choice from the code and the name from the extra.
					setResult(position, intent);
					finish();
				}

			});
		} else {
			SelectAdapter adapter = new SelectAdapter(mActivity, list2);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("name", list2.get(position).Name);
					setResult(position, intent);
					finish();
				}

			});
		}
	}
}
