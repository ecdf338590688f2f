/*
 * Shows what a scanned code contains, taken from the result extra. Links with known WeChat, Alipay
 * or QQ prefixes get a tip dialog, and dismissing it hands off to that app, falling back to the
 * URL view if the hand-off fails. Other http links show as a URL that the go button opens in a
 * browser. Anything else shows as text that the button copies, and it is also sent as a barcode to
 * the goods-list API, whose matches fill a grid linking to GoodsDetailActivity. The type field,
 * set through setData, ties the displayed kind to the button's action.
 */
package cn.melvirio.haidaisi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeResultActivity extends HdBaseActivity implements View.OnClickListener {

	private LinearLayout ll_qrcode_result;
	private ImageView iv_result_type;
	private TextView tv_result_type, tv_result_content;
	private Button btn_result_go;
	private PullToRefreshGridView gridView;

	private int pageindex = 1;
	private List<GoodsInfoBean> list=new ArrayList<>();

	/**
	 * The scanned text read from the launching intent's result extra.
	 */
	private String result;
	/**
	 * 1 means URL and 2 means text, and only setData sets it; while a WeChat, Alipay or QQ tip is
	 * pending it stays 0, and then the go button does nothing.
	 */
	private int type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_qrcode_result);
		((TextView)findViewById(R.id.title)).setText("扫描结果");
	}

	@Override
	public void initViews() {
		ll_qrcode_result = (LinearLayout) findViewById(R.id.ll_qrcode_result);
		iv_result_type = (ImageView) findViewById(R.id.iv_result_type);
		tv_result_type = (TextView) findViewById(R.id.tv_result_type);
		tv_result_content = (TextView) findViewById(R.id.tv_result_content);
		btn_result_go = (Button) findViewById(R.id.btn_result_go);
		btn_result_go.setOnClickListener(this);

		ll_qrcode_result.setVisibility(View.VISIBLE);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		// Pull-to-refresh is turned off; the grid is filled only by the barcode lookup.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	public void initData() {
		result = getIntent().getStringExtra("result");
		// With no result extra, the screen keeps its layout defaults and no lookup runs.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// 识别网址
		if (result.startsWith("http")) {
			// 识别微信
			if (result.startsWith("http://weixin.qq.com/r/")) {
				// Known app links are matched by prefix in the order WeChat, Alipay, QQ; all of
				// them start with http, so they pass the outer check first.
				showTip(1, "提示", "请打开微信扫一扫扫描该二维码");
			}  // 识别支付宝
			else if (result.startsWith("https://qr.alipay.com/")) {
				showTip(2, "提示", "请用支付宝扫一扫扫描该二维码");
			} //识别QQ
			else if (result.startsWith("http://qm.qq.com/cgi-bin/qm/qr?")) {
				showTip(3, "提示", "请用QQ打开该链接");
			} else {
				setData(1);
			}
		} else {
			setData(2);
		}
		// Repeats the content update that setData makes, so the tip cases, which skip setData,
		// also show the text.
		tv_result_content.setText(result);
	}

	/**
	 * The local type parameter shadows the field, which is left unchanged here.
	 */
	private void showTip(final int type, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		//在dialog关闭时进行扫码操作
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether by the OK button, the back key or a touch
				// outside, so the hand-off always follows the tip.
				switch (type) {
					case 1:
						toWeChatScan();
						break;
					case 2:
						toAliPayScan();
						break;
					case 3:
						toQQScan(result);
						break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_result_go:
				// Type 1 opens the result in a browser and type 2 copies it; type 0 falls through
				// and does nothing.
				if (type == 1) {
					AtyUtils.openBrowser(mActivity, result);
				} else if (type == 2) {
					copyText(result);
				}
				break;
		}
	}

	/**
	 * 根据不同种类的二维码设置数据
	 *
	 * @param type 1网址链接；2文本内容
	 */
	private void setData(int type) {
		this.type = type;
		switch (type) {
			case 1:
				iv_result_type.setImageResource(R.drawable.qrcode_result_url);
				tv_result_type.setText("网址：");
				btn_result_go.setText("访问网址");
				break;
			case 2:
				iv_result_type.setImageResource(R.drawable.qrcode_result_txt);
				tv_result_type.setText("文本：");
				btn_result_go.setText("复制文本内容");
				// Only plain text is also looked up as a barcode; its matches fill the grid.
				getResult(result);
				break;
			default:
				break;
		}
		tv_result_content.setText(result);
	}

	/**
	 * Sends the same request as the scanner's lookup: page 1, size 10, empty filters and the text
	 * as barcode. Without a connection nothing is sent.
	 */
	private void getResult(String result) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageindex", pageindex + "");
			params.put("pagesize", "10");
			params.put("categoryid", "");
			params.put("categoryid2","");
			params.put("brandid", "");
			params.put("sort","");
			params.put("keyword","");
			params.put("barcode", result );
			ZmStringRequest Request = new ZmStringRequest(API.goodslist, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					L.i("获取商品列表数据", arg0);
					// Both the success path and the error path end any refresh indicator.
					gridView.onRefreshComplete();
					if (arg0 != null && !arg0.equals("")) {
						JSONObject parseObj = JSON.parseObject(arg0);
						if (parseObj.getString("code").equals("200")) {
							String jsonArray = parseObj.getJSONArray("data").toJSONString();
							List<GoodsInfoBean> parseArray = JSON.parseArray(jsonArray, GoodsInfoBean.class);
							// Results are appended rather than replaced before the grid is
							// refreshed.
							list.addAll(parseArray);
							initGoodsList();
						}else{
							// A non-200 code is read as the end of the data: "no data" if nothing
							// is loaded yet, otherwise "all loaded".
							if (list.size() == 0) {
								ToastUtils.showToast(mActivity, "暂无数据");
							} else
								ToastUtils.showToast(mActivity, "已加载全部");
						}
					} else {
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					gridView.onRefreshComplete();
					ToastUtils.showToast(mActivity, "网络可能有问题！");
				}
			});
			ZmNetUtils.request(Request);
		}
	}
	private GoodsAdapter adapter;
	protected void initGoodsList() {
		// The first call creates the adapter over the list and wires item clicks; later calls
		// notify the adapter and pass it the same list again.
		if (adapter == null) {
			adapter = new GoodsAdapter(mActivity, list);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the detail screen with the bean at the tapped position; unlike the
					// scanner path, no goodsId extra is sent.
					startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("goodsinfo", (Serializable) list.get(position)));
				}
			});

		} else {
			adapter.notifyDataSetChanged();
			adapter.setdata(list);
		}
	}

	/**
	 * 复制文本
	 *
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	private void copyText(String text) {
		// Uses the older android.text.ClipboardManager, which is why the deprecation warning is
		// suppressed.
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
		AtyUtils.showShort(mActivity, "复制成功", false);
	}

	/**
	 * 跳转到微信扫一扫
	 */
	private void toWeChatScan() {
		try {
			// The activity finishes only after a successful start; any failure, such as no launch
			// intent for the package, falls back to showing the text as a URL through setData(1).
			startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
			finish();
		} catch (Exception e) {
			L.e("跳转到微信扫一扫", "无法跳转到微信，请检查您是否安装了微信！");
			setData(1);
		}
	}

	/**
	 * 跳转到支付宝扫一扫
	 */
	private void toAliPayScan() {
		try {
			// If no app handles this scheme, startActivity throws and the catch falls back to the
			// URL view.
			Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			finish();
		} catch (Exception e) {
			L.e("跳转到支付宝扫一扫", "无法跳转到支付宝，请检查您是否安装了支付宝！");
			setData(1);
		}
	}

	/**
	 * 跳转到Q-Q扫一扫
	 */
	private void toQQScan(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			//为intent添加类别。指定当前动作（Action）可执行的类别
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			//是用Uri.parse()方法将二维码里面的值，转化为url
			intent.setData(Uri.parse(url));
			// Opens the scanned link itself with a browsable VIEW intent; any failure falls back
			// to the URL view.
			startActivity(intent);
			finish();
		} catch (Exception e) {
			L.e("跳转到qq", "无法跳转到qq，请检查您是否安装了qq！");
			setData(1);
		}
	}
}
