/*
 * Shows one product passed in the launching Intent as a CollectBean under "goodsinfo". initData
 * fills the title, prices, image carousel and parameter list from that bean, then asks the server
 * whether the user has collected the product and fetches its detail text. The IsColelct flag, set
 * by that collection check, decides whether a tap on tv_collect calls the cancel or the add
 * endpoint, and each reply flips both the flag and the icon. Feedback typed into
 * CommitFeedbackDialog comes back through onGetCommitFeedBack and is posted with the product's
 * ObjID. Every request shows a progress dialog, and both its success and error listeners dismiss
 * it.
 */
package cn.melvirio.haidaisi.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsIitemAadapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.CollectBean;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.dialog.CommitFeedbackDialog;
import cn.melvirio.haidaisi.fragment.CollectListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.SharedPop;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.NoScrollListView;
import cn.melvirio.haidaisi.weight.RollViewPager1_1;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnGetCommitFeedBackListener so that the feedback dialog hands its EditText back to
 * this activity when the user submits.
 */
public class GoodsDetailActivity1 extends HdBaseActivity implements
		View.OnClickListener, CommitFeedbackDialog.OnGetCommitFeedBackListener {

	private TextView tv_price, tv_old_price, tv_pages, tv_all_goods;
	private WebView wb_goods_info;
	private NoScrollListView listview;
	private TextView tv_goods_name;
	private TextView tv_collect;
	private ImageView iv_share, iv_message;

	private RollViewPager1_1 vp_roll;

	/**
	 * Both icons get explicit bounds in initViews because setCompoundDrawables, unlike the
	 * WithIntrinsicBounds variant, draws nothing for a drawable whose bounds are empty.
	 */
	private Drawable noCollectDrawable, collectDrawble;
	InputMethodManager imm;
	private Handler handler;
	/**
	 * Set by setViewData; the add-to-cart branch copies its fields and does nothing while it is
	 * still null.
	 */
	private CollectBean getGoodsDetailInfo;
	private TextView tv_open;
	/**
	 * Defaults to "1" and is overwritten from the saved "user_grade" value in initData; "1" shows
	 * the tv_open link to MemeberCenter, and the value is also passed to the image carousel.
	 */
	private String grade = "1";
	private TextView tv_goods_info;
	private TextView tv_error;
	private CommitFeedbackDialog commitCommentDialog;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_goods_detail);
		((TextView) findViewById(R.id.title)).setText("商品详情");
	}

	private String goodsId;
	private CollectBean goodsInfoBean;

	@Override
	public void initViews() {
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		vp_roll = (RollViewPager1_1) findViewById(R.id.vp_roll);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_pages = (TextView) findViewById(R.id.tv_pages);
		tv_all_goods = (TextView) findViewById(R.id.tv_all_goods);
		wb_goods_info = (WebView) findViewById(R.id.wb_goods_info);
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_goods_info = (TextView) findViewById(R.id.tv_goods_info);
		tv_error = (TextView) findViewById(R.id.tv_error);

		iv_message.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_all_goods.setOnClickListener(this);
		tv_open.setOnClickListener(this);
		tv_error.setOnClickListener(this);

		// Built once here and reused for every tap on iv_message, so text left in it after a
		// failed submit is still there on the next open.
		commitCommentDialog = new CommitFeedbackDialog(mActivity);
		commitCommentDialog.setOnGetCommitCommentListener(this);

		// Like the listener below, this copies the text of tv_goods_info, which getGoodsDetailInfo
		// fills with the raw response body.
		tv_goods_name.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(tv_goods_info.getText().toString());
				ToastUtils.showToast(mActivity, "复制成功");
			}
		});
		tv_goods_info.setOnClickListener(new View.OnClickListener() {		
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(tv_goods_info.getText().toString());
				ToastUtils.showToast(mActivity, "复制成功");
			}
		});
		// Bounds come from the drawable's minimum size; for a 48x48 icon they become (0, 0, 48,
		// 48).
		noCollectDrawable = getResources().getDrawable(
				R.drawable.icon_no_collect);
		noCollectDrawable.setBounds(0, 0, noCollectDrawable.getMinimumWidth(),
				noCollectDrawable.getMinimumHeight());
		collectDrawble = getResources().getDrawable(R.drawable.icon_collected);
		collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(),
				collectDrawble.getMinimumHeight());
	}

	@Override
	public void initData() {
		// The carousel, labels and detail fetch run only when this extra is present.
		goodsInfoBean = (CollectBean) getIntent().getSerializableExtra(
				"goodsinfo");
		// SpUtils returns an Object, so the cast relies on "user_grade" having been stored as a
		// String.
		grade = (String) SpUtils.getData(mActivity, "user_grade", "1");
		if (grade.equals("1")) {
			tv_open.setVisibility(View.VISIBLE);
		} else {
			tv_open.setVisibility(View.GONE);
		}
		IsColelctExit(goodsInfoBean);
		if (goodsInfoBean != null) {
			setViewData(goodsInfoBean);
			getGoodsDetailInfo(goodsInfoBean);
		}
		// Only popupInputMethodWindow uses this shared application handler.
		handler = MyApplication.handler;
	}

	/**
	 * Fetches the detail text from API.goods_detail with the ObjID appended and an empty parameter
	 * map; a non-empty body is shown as-is in tv_goods_info, while an empty one leaves the label
	 * unchanged.
	 */
	private void getGoodsDetailInfo(CollectBean goodsInfoBean2) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();
			ZmStringRequest request = new ZmStringRequest(
					API.goods_detail + goodsInfoBean2.ObjID, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							L.i("获取文章消息详情结果", response);
							if (!TextUtils.isEmpty(response)) {
								tv_goods_info.setText(response);

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！",
									false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Posts objid, userid and type "1" to collection_exists. A "data" field equal to "false" means
	 * not collected; any other value counts as collected. Until this reply arrives IsColelct stays
	 * false, so a tap on tv_collect made earlier calls collection_add.
	 */
	private void IsColelctExit(CollectBean goodsInfoBean2) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();
			map.put("objid", goodsInfoBean2.ObjID);
			map.put("userid", MyApplication.mID);
			map.put("type", "1");
			ZmStringRequest request = new ZmStringRequest(
					API.collection_exists, map, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							L.i("获取是否收藏结果", response);
							if (response == null || response.equals("")) {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								return;
							}
							JSONObject json = JSON.parseObject(response);
							if (json.getString("data").equals("false")) {
								tv_collect.setCompoundDrawables(null,
										noCollectDrawable, null, null);
								IsColelct = false;
							} else {
								tv_collect.setCompoundDrawables(null,
										collectDrawble, null, null);
								IsColelct = true;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！",
									false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Returns without changes on null; otherwise stores the bean for the cart branch. Price2
	 * "1000" and Price "926" show as "JPY1000" and "(税抜926)".
	 */
	private void setViewData(CollectBean getGoodsDetailInfo2) {
		if(getGoodsDetailInfo2==null){
			return;
		}
		getGoodsDetailInfo = getGoodsDetailInfo2;
		tv_goods_name.setText(getGoodsDetailInfo2.Title);
		tv_price.setText("JPY" + getGoodsDetailInfo2.Price2);
		tv_old_price.setText("(税抜" + getGoodsDetailInfo2.Price + ")");

		// Copies the picture array into a list for initRollTop, which also receives tv_pages and
		// the user grade.
		String[] pages = getGoodsDetailInfo2.PicList;
		ArrayList<String> list = new ArrayList<String>();
		for (String string : pages) {
			list.add(string);
		}
		AtyUtils.initRollTop(mActivity, vp_roll, tv_pages, list, grade);

		String[] ParamDesc = getGoodsDetailInfo2.ParamDesc;
		GoodsIitemAadapter adapter = new GoodsIitemAadapter(mActivity,
				ParamDesc);
		listview.setAdapter(adapter);

	}

	/**
	 * Posts goodsId as albumid to albumpic_list and logs the reply; an empty reply shows a network
	 * warning toast.
	 */
	private void getGoodsDetail() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("albumid", goodsId);
			ShowDialog("");
			ZmStringRequest request = new ZmStringRequest(
					API.albumpic_list, map, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							L.i("文章列表", response);
							if (response == null || response.equals("")) {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
								return;
							}
							JSONObject json = JSON.parseObject(response);
							String code = json.getString("code");
							if (code.equals("200")) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("收藏列表", error.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "加载失败，请稍后再试！",
									false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Mirrors the server's collection state for this product: set by IsColelctExit, then flipped
	 * after each add or cancel reply.
	 */
	private boolean IsColelct;
	private String url;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
				return;
			}
			if(commitCommentDialog!=null){
				commitCommentDialog.showDialog();
			}
			
			break;
		case R.id.iv_share:
			// The share link is goods_share followed by the ObjID, with the app logo taken from
			// API.IP.
			new SharedPop(mActivity, API.goods_share + goodsInfoBean.ObjID,
					"海代丝", API.IP + "/images/logo.png",
					goodsInfoBean.Title).show(v);
			// 分享商品
			break;
		// Builds a GoodsList from the stored detail bean, leaving blank strings, zero counts and
		// "0" status flags for fields the bean does not carry, and opens AddGoodsActivity with
		// type 0 and request code 10.
		case R.id.tv_addshoppingcart:
			// 加入购物车
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
				return;
			}
			if (getGoodsDetailInfo != null) {
				GoodsList mGoods = new GoodsList();
				mGoods.ID = "";
				mGoods.Pic = getGoodsDetailInfo.Pic;
				mGoods.Name = getGoodsDetailInfo.Name;
				mGoods.SpecDesc = "";
				mGoods.Price2 = getGoodsDetailInfo.Price2;
				mGoods.Price = getGoodsDetailInfo.Price;
				mGoods.BarCode = getGoodsDetailInfo.BarCode;
				mGoods.Remark = "";
				mGoods.CategoryID = getGoodsDetailInfo.CategoryID;
				// The cart item's category name is taken from CategoryName1.
				mGoods.CategoryName = getGoodsDetailInfo.CategoryName1;
				mGoods.CategoryID2 = "";
				mGoods.CategoryName2 = "";
				mGoods.StockCount = 0;
				mGoods.count = 0;
				mGoods.is_cai_gou = "0";
				mGoods.is_shou_kuan = "0";
				mGoods.is_fa_huo = "0";
				startActivityForResult(
						new Intent(mActivity, AddGoodsActivity.class).putExtra(
								"type", 0).putExtra("goods", mGoods), 10);
			}
			break;
		case R.id.tv_all_goods:
			// 进入商品推荐页
			startActivity(new Intent(mActivity, RecommendGoodsActivity.class)
					.putExtra("categoryid", goodsInfoBean.CategoryID2));
			break;
		case R.id.tv_collect:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
				return;
			}
			// 收藏或取消收藏商品

			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				ShowDialog("");
				Map<String, String> map = new HashMap<String, String>();
				// The request carries both the AES-encoded user id as a token and the plain user
				// id.
				map.put("token", AESUtils.encode(MyApplication.mID));
				map.put("objid", goodsInfoBean.ObjID);
				map.put("userid", MyApplication.mID);
				// The endpoint is chosen from IsColelct before sending, so the current flag
				// decides whether this tap adds or cancels.
				if (IsColelct) {
					url = API.collection_cancel;
				} else {
					url = API.collection_add;
				}
				map.put("type", "1");
				ZmStringRequest request = new ZmStringRequest(url, map,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								L.i("收藏结果", response);
								if (response == null || response.equals("")) {
									ToastUtils.showToast(mActivity, "网络可能有问题！");
									return;
								}
								// The server's message is only shown; any non-empty reply flips
								// the icon and IsColelct, whatever the message says.
								JSONObject json = JSON.parseObject(response);
								ToastUtils.showToast(mActivity,
										json.getString("message"));
								if (IsColelct) {
									tv_collect.setCompoundDrawables(null,
											noCollectDrawable, null, null);
									IsColelct = false;
								} else {
									tv_collect.setCompoundDrawables(null,
											collectDrawble, null, null);
									IsColelct = true;
								}
								// After each toggle, resets MyCollectionActivity.index to 1 and
								// sets CollectListFragment.isRefresh; both are static fields.
								MyCollectionActivity.index = 1;
								CollectListFragment.isRefresh = true;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								AtyUtils.showShort(mActivity, "获取数据失败，请稍后再试！",
										false);
							}
						});
				ZmNetUtils.request(request);
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
			break;
		case R.id.tv_error:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
				return;
			}
			// Opens the contact screen with type passed as the String "1", not as an int.
			startActivity(new Intent(mActivity, ContactServiceActivity.class)
					.putExtra("type", "1"));
			break;
		case R.id.tv_open:
			AppUtils.startActivity(mActivity, MemeberCenter.class);
			break;
		}
	}

	@Override
	public void onGetCommitFeedBack(final EditText arg0) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String text = arg0.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToast(mActivity, "请输入产品意见");
				return;
			}
			ShowDialog("正在提交，请稍后...");
			Map<String, String> map = API.getUseridMap();
			map.put("textcon", text);
			map.put("type", "2");
			map.put("goodsid", goodsInfoBean.ObjID);
			ZmStringRequest request = new ZmStringRequest(API.add_feedback, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							AtyUtils.i("意见反馈", response);
							// If the reply parses to null, the progress dialog still closes but no
							// message is shown.
							Bean data = JSON.parseObject(response, Bean.class);
							// The input is cleared and the dialog closed only on a 200 code.
							// Otherwise the text stays in the dialog, so the user can send it
							// again.
							if (data != null && data.code == 200) {
								AtyUtils.showShort(mActivity, "提交成功",
										false);
								arg0.setText("");
								commitCommentDialog.dismissDialog();
							} else if (data != null) {
								AtyUtils.showShort(mActivity, "提交反馈失败", false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.i("意见反馈", error.toString());
							AtyUtils.showShort(mActivity, "提交失败，请稍后再试！",
									false);
						}
					});
			ZmNetUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Posts the keyboard toggle to the application handler with zero delay, so it runs after the
	 * current message has finished. toggleSoftInput shows the keyboard if it is hidden and hides
	 * it if it is shown, except when it was forced open.
	 */
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);

	}
}
