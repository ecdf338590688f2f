/*
 * Lets the user add, rename or delete one place-name record on the server. onCreateThisActivity
 * reads the "update", "id" and "name" extras, and initViews relies on update already being set
 * when it picks the mode. In add mode the delete control is hidden and btn_add posts the typed
 * name with the user id. In edit mode the field is prefilled and the name is posted with the
 * record id. tv_delete posts the record id and user id. A non-empty response returns the server's
 * "message" to the caller with RESULT_OK and closes the screen; a network error only shows a toast
 * and keeps it open.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class SelectPlaceDetailActivity extends HdBaseActivity implements
		View.OnClickListener {
	private String id;
	
	private TextView title;
	private RelativeLayout rl_title;
	private TextView title_right_textopt;
	private ImageView iv_search;
	private String name;
	private TextView tv_delete;
	private EditText et_city;
	private Button btn_add;

	/**@param update 0 添加 1 修改
	 * */
	private String update;
	/**
	 * Integer copy of update (0 add, 1 edit) that btn_add passes to getApiList; it keeps its
	 * default 0 when the extra is neither "0" nor "1".
	 */
	int isadd = 0;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_select_detail);
		// id and name are used only in edit mode and by the delete request.
		update = getIntent().getStringExtra("update");
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
	}

	@Override
	public void initViews() {

		rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		title=(TextView)findViewById(R.id.title);
		title_right_textopt=(TextView)findViewById(R.id.title_right_textopt);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		tv_delete=(TextView)findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		et_city=(EditText)findViewById(R.id.et_city);

		btn_add=(Button)findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		// TextUtils.equals accepts null, so a missing "update" extra matches neither branch, and
		// the screen keeps add behaviour with tv_delete as the layout defines it.
		if (TextUtils.equals(update,"0")) {//添加
			tv_delete.setVisibility(View.GONE);
			isadd =0;
		}else if (TextUtils.equals(update,"1")) {//修改
			tv_delete.setVisibility(View.VISIBLE);
			et_city.setText(name);
			isadd =1;
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_add:
				// Both buttons require non-empty text, even though the delete request does not
				// send the name.
				if (TextUtils.isEmpty(AtyUtils.getText(et_city))) {
					AtyUtils.showShort(mActivity, "请输入采购地", false);
					return;
				}
				getApiList(isadd);
				break;
			case R.id.tv_delete:
				if (TextUtils.isEmpty(AtyUtils.getText(et_city))) {
					AtyUtils.showShort(mActivity, "请输入采购地", false);
					return;
				}
				getDelete();

				break;
			default:
				break;
		}
	}

	/**
	 * Picks the endpoint and token by mode: 0 uses the add endpoint, builds the token from the
	 * user id and sends "userid"; 1 uses the update endpoint, builds the token from the record id
	 * and sends "id". Both modes then add the trimmed field text as "name".
	 */
	private void getApiList(int update) {
		String apiUrl = "";
		Map<String, String> map = null;
		if (update == 0) {
			apiUrl = API.xzb_buyplace_add;
			map = API.getTokenMap(API.getUserid());
			map.put("userid",API.getUserid());
		}else if (update == 1) {
			apiUrl = API.xzb_buyplace_update;
			map = API.getTokenMap(id);
			map.put("id",id);
		}
		map.put("name", AtyUtils.getText(et_city));

		// When offline, no request is sent and ZmNetUtils.setNetworkConnect handles the offline
		// state.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest(apiUrl, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String paramT) {
							dismissDialog();
							L.i("采购地", paramT);
							// An empty body keeps the screen open after a toast, so the user can
							// retry.
							if (paramT==null||paramT.equals("")) {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								return;
							}
							// The server's "message" is passed back with RESULT_OK.
							// The response code is not checked.
							String msg = JSON.parseObject(paramT).getString("message");

							Intent intent  = new Intent();
							intent.putExtra("message",msg);
							setResult(RESULT_OK,intent);
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError paramVolleyError) {
							AtyUtils.i("采购地详情", paramVolleyError.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	/**
	 * Deletes the record passed in the "id" extra, with a token built from that id plus the
	 * current user id; the outcome goes back to the caller in the same way as in getApiList.
	 */
	private void getDelete() {
		Map<String, String> map  = new HashMap<>();

		map = API.getTokenMap(id);
		map.put("id",id);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			map.put("userid",API.getUserid());
			ZmNetUtils.request(new ZmStringRequest(API.xzb_buyplace_delete, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String paramT) {
							dismissDialog();
							L.i("采购地详情删除", paramT);
							if (paramT==null||paramT.equals("")) {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								return;
							}
							// The message is returned whatever the server's code is, just as after
							// add and update.
							String msg = JSON.parseObject(paramT).getString("message");

							Intent intent  = new Intent();
							intent.putExtra("message",msg);
							setResult(RESULT_OK,intent);
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError paramVolleyError) {
							AtyUtils.i("采购地详情", paramVolleyError.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}

	}
}
