/*
 * Shows the server's category list and returns the tapped category to the caller as an activity
 * result. Two extras from the caller shape the list: "isChoose" adds an all-categories row at the
 * top, and "category_id" marks the current choice in yellow. initData sends one request, and its
 * listener parses the JSON and passes the array to setData, which builds the adapter. Nothing is
 * shown until a response with code "200" and a non-empty data array arrives.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class SelectCateActivity extends HdBaseActivity {

	private ListView listview;
	private boolean isChoose;
	private String category_id;

	@Override
	public void onCreateThisActivity() {
		// Both extras are read before the layout so the adapter, built later in setData, can
		// compare each row's ID with category_id. A missing "isChoose" counts as false, and a
		// missing "category_id" is null, which matches no row.
		isChoose = getIntent().getBooleanExtra("isChoose", false);
		category_id = getIntent().getStringExtra("category_id");
		setContentView(R.layout.activity_select_cate);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择分类");
	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initData() {
		ZmStringRequest request = new ZmStringRequest(API.categorylist_index, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("选择分类", response);
				JSONObject json = JSON.parseObject(response);
				// Only code "200" with a non-empty array reaches setData. Any other code, an empty
				// array or a network error leaves the list empty, with just a log line.
				if (TextUtils.equals("200", json.getString("code"))) {
					JSONArray data = json.getJSONArray("data");
					if (data != null && data.size() > 0) {
						List<CategoryBean> cates = JSON.parseArray(data.toJSONString(), CategoryBean.class);
						setData(cates);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("选择分类", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}

	protected void setData(List<CategoryBean> cates) {
		if (cates != null && cates.size() > 0) {
			if (isChoose) {
				// The inserted row has an empty ID, so choosing it returns category_id "" to the
				// caller. It is the highlighted row only when the incoming category_id was also
				// "".
				cates.add(0, new CategoryBean("", "全部"));
			}
			listview.setAdapter(new ZmAdapter<CategoryBean>(mActivity, cates, R.layout.item_select_cate) {
				@Override
				public void init(ZmHolder holder, final CategoryBean t, int position) {
					TextView tv_category_name = (TextView) holder.getView(R.id.tv_category_name);
					tv_category_name.setText(t.Name);
					// Every row's colour is set here, not just the selected one's, so a recycled
					// row view never keeps the yellow of an earlier row.
					int color = ContextCompat.getColor(mContext, R.color.color_darker_grays);
					if (TextUtils.equals(category_id, t.ID)) {
						color = ContextCompat.getColor(mContext, R.color.color_yellow);
					}
					tv_category_name.setTextColor(color);
					tv_category_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("category_id", t.ID);
							intent.putExtra("category_name", t.Name);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				}
			});
		}
	}
}
