/*
 * Lets the user submit a requirement by picking a shooting location and a shooting type and typing
 * a description. At startup two requests fill the category lists that back the location and type
 * popups. Each pick, from a popup or from a returned result, updates the matching label and stored
 * name. On publish, the server is first asked how many submissions remain. With fewer than one
 * left the user is sent to the cashier screen; otherwise the requirement is posted, a
 * payorder_add3 request follows, and the screen closes.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.StatusPopu;
import cn.melvirio.haidaisi.popuwin.StatusPopu1;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品发布(提交需求)
 * 
 */
public class ProductPublishActiivity extends HdBaseActivity implements
		View.OnClickListener {

	private TextView tv_area, tv_type;
	private LinearLayout ll_select_area, ll_select_type;
	private TextView tv_publish;
	private EditText et_info;

	/**
	 * Derived in initData from type: "2" when type is "3", "1" for any other value. It is sent as
	 * "type" to the count request, as "payType" to the cashier screen and as "type" to
	 * payorder_add3.
	 */
	private String uploadType;
	/**
	 * Taken unchanged from the launching Intent's "type" extra and posted as "type" with the
	 * requirement. initData calls equals on it, so the extra must be present.
	 */
	private String type = "";

	/**
	 * The same list objects are handed to the popups in initViews and filled later by addAll in
	 * the category responses. They are never cleared, so each successful load appends to them.
	 */
	private List<ShotCategory> list1 = new ArrayList<ShotCategory>();
	private List<ShotCategory1> list2 = new ArrayList<ShotCategory1>();

	private StatusPopu statePop;// 拍摄地
	private StatusPopu1 statePop1;// 拍摄类型

	/**
	 * Empty until a choice is made; commit refuses to submit while either name is still empty.
	 */
	private String categoryname1 = "";// 拍摄地
	private String categoryname2 = "";// 拍摄类型

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_produce_publish);
		((TextView) findViewById(R.id.title)).setText("提交需求");
	}

	@Override
	public void initViews() {

		ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
		ll_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
		tv_publish = (TextView) findViewById(R.id.tv_publish);

		et_info = (EditText) findViewById(R.id.et_info);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_type = (TextView) findViewById(R.id.tv_type);

		ll_select_type.setOnClickListener(this);
		ll_select_area.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		// Each popup is built with its label as anchor and its backing list, which is still empty
		// at this point.
		statePop = new StatusPopu(mActivity, tv_area, list1);
		statePop.setOnClickItemListener(new StatusPopu.OnClickItemListener() {
			@Override
			public void onClickItem(int position, String text) {
				tv_area.setText(text);
				categoryname1 = text;
			}
		});
		statePop1 = new StatusPopu1(mActivity, tv_type, list2);
		statePop1.setOnClickItemListener(new StatusPopu1.OnClickItemListener1() {
			@Override
			public void onClickItem(int position, String text) {
				tv_type.setText(text);
				categoryname2 = text;
			}
		});

	}

	@Override
	public void initData() {
		// Example: an extra of "3" gives uploadType "2", and "1" or any other string gives
		// uploadType "1".
		type = getIntent().getStringExtra("type");
		if (type.equals("3")) {
			uploadType = "2";
		} else {
			uploadType = "1";
		}
		// Both requests start at once; each one shows the dialog and dismisses it in its own
		// response or error callback.
		getCategorylist1();
		getCategorylist2();
	}

	// 拍摄类型的列表
	private void getCategorylist2() {

		HashMap<String, String> map = new HashMap<String, String>();

		ShowDialog("");

		ZmNetUtils.request(new ZmStringRequest(API.categorylist3, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.i("获取拍摄类型列表", response);
						dismissDialog();
						// An empty body is caught before parsing, so JSON.parseObject never
						// receives an empty string here.
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object = JSON.parseObject(response);
						// Items are added only when the code is "200"; any other code leaves the
						// type list unchanged and shows no message.
						if (object.getString("code").equals("200")) {
							List<ShotCategory1> list = JSON.parseArray(object
									.getJSONArray("data").toJSONString(),
									ShotCategory1.class);
							list2.addAll(list);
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

	// 拍摄地列表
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
						JSONObject object = JSON.parseObject(response);
						// As with the type list, a code other than "200" leaves the location list
						// unchanged without a message.
						if (object.getString("code").equals("200")) {
							List<ShotCategory> list = JSON.parseArray(object
									.getJSONArray("data").toJSONString(),
									ShotCategory.class);
							list1.addAll(list);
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
		switch (v.getId()) {
		case R.id.ll_select_area:
			if (statePop != null) {
				statePop.show(v, ll_select_area);
			}

			break;
		case R.id.ll_select_type:
			if (statePop1 != null) {
				statePop1.show(v, ll_select_type);
			}
			break;
		case R.id.tv_publish:// 提交需求
			// Publishing does not submit directly; getUploadCount decides between the cashier
			// screen and commit.
			getUploadCount();//获得可上传的数量，commit--上传操作
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 101 and 102 set the same fields as the popup callbacks, from the result's
		// "name" extra. The result code is not checked, so any result that carries data is
		// applied.
		if (requestCode == 101) {
			if (data != null) {
				categoryname1 = data.getStringExtra("name");
				tv_area.setText(categoryname1);
			}
		} else if (requestCode == 102) {
			if (data != null) {
				categoryname2 = data.getStringExtra("name");
				tv_type.setText(categoryname2);
			}
		}
	}

	// 获得可以上传的次数
	private void getUploadCount() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.mID);
		map.put("type", uploadType);

		ShowDialog("");

		ZmNetUtils.request(new ZmStringRequest(API.feedback_count, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						L.i("剩余次数", response);
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object = JSON.parseObject(response);
						if (object.getString("code").equals("200")) {
							// The "data" string is read as an integer count. For example, "0"
							// opens the cashier screen with payType set to uploadType, while "3"
							// goes on to commit. A code other than "200" only closes the dialog.
							if (Integer.parseInt(object.getString("data")) < 1) {
								startActivity(new Intent(mActivity,
										CashierActivity.class).putExtra(
										"payType", uploadType));
							} else {
								commit();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("获得下载次数", error.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));

	}

	/**
	 * Checks run in a fixed order: network first, then location, type and description. The first
	 * check that fails shows its message and stops before any request is made.
	 */
	protected void commit() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			if (TextUtils.isEmpty(categoryname1)) {
				ToastUtils.showToast(mActivity, "请选择拍摄地");
				return;
			}
			if (TextUtils.isEmpty(categoryname2)) {
				ToastUtils.showToast(mActivity, "请选择拍摄类型");
				return;
			}

			String info = et_info.getText().toString().trim();
			if (TextUtils.isEmpty(info)) {
				ToastUtils.showToast(mActivity, "请输入您的需求");
				return;
			}

			ShowDialog("正在提交，请稍后...");
			// Starts from the shared user-id map, then adds the requirement fields.
			Map<String, String> map = API.getUseridMap();

			map.put("textcon", info);
			map.put("type", type);
			// goodsid is always sent as an empty string from this screen.
			map.put("goodsid", "");
			map.put("categoryname1", categoryname1);
			map.put("categoryname2", categoryname2);

			ZmNetUtils.request(new ZmStringRequest(API.add_feedback, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							AtyUtils.i("意见反馈", response);
							// Success means the body parsed into a non-null Bean. The
							// payorder_add3 call is then only started, and finish runs without
							// waiting for its reply.
							Bean bean = JSON.parseObject(response, Bean.class);
							if (bean != null) {
								AtyUtils.showShort(mActivity, "提交成功", false);
								getDownloadlogger();
								finish();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.i("意见反馈", error.toString());
							AtyUtils.showShort(mActivity, "提交失败，请稍后再试！", false);
						}
					}));
		} else {
			// Offline, the network helper handles the prompt and nothing is submitted.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Sends the encoded user id as token, the raw user id and uploadType to payorder_add3. The
	 * reply is logged and checked only for an empty body.
	 */
	private void getDownloadlogger() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("type", uploadType);

		ShowDialog("");

		ZmNetUtils.request(new ZmStringRequest(API.payorder_add3, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						L.i("剩余次数2", response);
						if (response == null || response.equals("")) {
							ToastUtils.showToast(mActivity, "网络可能有问题！");
							return;
						}
						JSONObject object = JSON.parseObject(response);
						if (object.getString("code").equals("200")) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("获得下载次数", error.toString());
						dismissDialog();
						AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
					}
				}));

	}

}
