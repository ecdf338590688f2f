/*
 * Shows one goods item and lets the user copy, share, collect, buy or send feedback on it.
 * initData reads the goods ID from the launching intent and the stored user grade, then requests
 * the goods info. When that JSON arrives, setViewData fills the name, price, picture carousel and
 * parameter list, then chains two more requests: one for the description text and one for the
 * collected state. The loaded item, the grade, the collected flag and the cached share picture are
 * fields shared between these callbacks and onClick. The share-link, cart, order, category and
 * collect taps stop early until the item has loaded. onResume refreshes the cart badge each time
 * the screen comes back, and the feedback dialog calls back into onGetCommitFeedBack to post its
 * text.
 */
package cn.melvirio.haidaisi.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsIitemAadapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsDetailActivity extends HdBaseActivity implements
		View.OnClickListener, CommitFeedbackDialog.OnGetCommitFeedBackListener {
	/**
	 * The parsed goods item, assigned in setViewData. It stays null until the goods-info response
	 * yields a bean, which is why several onClick cases check it first.
	 */
	private GoodsInfoBean getGoodsDetailInfo;
	private TextView tv_collect;
	private TextView tv_share;
	private ImageView iv_share;
	private ImageView iv_shares;
	private ImageView iv_share1;
	private RollViewPager1_1 vp_roll;
	private TextView tv_goods_name;
	private TextView tv_cart_count;
	private TextView tv_price;
	private TextView tv_old_price;
	private TextView tv_pages;
	private WebView wb_goods_info;
	private ImageView iv_message;
	private TextView tv_error;
	private RelativeLayout rl_cart_count;
	private TextView tv_addshoppingcart;
	private TextView tv_addshoppingorder;
	private TextView tv_all_goods;
	private NoScrollListView listview;
	/**
	 * Collect icons for tv_collect. Bounds are set in initViews because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	private Drawable noCollectDrawable;
	private Drawable collectDrawble;
	private TextView tv_goods_info;
	private TextView tv_open;
	private boolean isClick;
	/**
	 * Local collected state. IsColelctExit sets it from the server and each collect-toggle
	 * response flips it. It decides whether the next tap calls the cancel or the add endpoint.
	 */
	private boolean IsColelct;
	/**
	 * Endpoint of the current collect toggle, chosen just before that request is sent.
	 */
	private String url;
	private String goodsId;
	/**
	 * Picture paths copied from PicList in setViewData; the share flow prefixes API.IP to the
	 * first one to load it.
	 */
	ArrayList<String> imageList;
	/**
	 * Taken from MyApplication.handler at the end of initData; popupInputMethodWindow posts to it.
	 */
	private Handler handler  ;
	InputMethodManager imm;
	/**
	 * User grade read from the "user_grade" preference with default "1". The value "1" gets the
	 * restricted path: no share button, no copying the description, and share taps lead to the
	 * member center.
	 */
	private String grade="1";
	/**
	 * First goods picture, cached after its first successful load so later share taps skip the
	 * download.
	 */
	Bitmap bitmap1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_goods_detail);
	}

	@Override
	public void initViews() {
		// Binds views and listeners only; no data is loaded here, so initData must run afterwards
		// to fill them.
		tv_open = (TextView) findViewById(R.id.tv_open);
		rl_cart_count = (RelativeLayout) findViewById(R.id.rl_cart_count);
		iv_shares = (ImageView) findViewById(R.id.iv_shares);

		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		vp_roll = (RollViewPager1_1) findViewById(R.id.vp_roll);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_pages = (TextView) findViewById(R.id.tv_pages);
		tv_all_goods = (TextView) findViewById(R.id.tv_all_goods);
		wb_goods_info = (WebView) findViewById(R.id.wb_goods_info);
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_goods_info = (TextView) findViewById(R.id.tv_goods_info);

		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		iv_share1 = (ImageView) findViewById(R.id.iv_share1);

		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_addshoppingorder = (TextView) findViewById(R.id.tv_addshoppingorder);
		tv_addshoppingcart = (TextView) findViewById(R.id.tv_addshoppingcart);

		iv_message.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_all_goods.setOnClickListener(this);
		tv_open.setOnClickListener(this);
		tv_error.setOnClickListener(this);
		tv_addshoppingorder.setOnClickListener(this);
		tv_addshoppingcart.setOnClickListener(this);
		iv_shares.setOnClickListener(this);

		// One feedback dialog is created per screen and reused. Its submit action comes back to
		// onGetCommitFeedBack through the listener set on the next line.
		commitCommentDialog = new CommitFeedbackDialog(mActivity);
		commitCommentDialog.setOnGetCommitCommentListener(this);
		// Tapping the goods name copies it to the clipboard
		tv_goods_name.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv_goods_name.getText().toString());
				ToastUtils.showToast(mActivity, "\u590d\u5236\u6210\u529f");

			}
		});
		// Bounds use the minimum width and height, so both icons draw at their natural size when
		// swapped by setCompoundDrawables.
		noCollectDrawable = getResources().getDrawable(
				R.drawable.comdet_ico_collection_nor);
		noCollectDrawable.setBounds(0, 0,
				noCollectDrawable.getMinimumWidth(),
				noCollectDrawable.getMinimumHeight());
		collectDrawble = getResources().getDrawable(
				R.drawable.comdet_ico_collection_ok);
		collectDrawble.setBounds(0, 0, collectDrawble.getMinimumWidth(),
				collectDrawble.getMinimumHeight());

		rl_cart_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart badge opens the cart only for logged-in users; otherwise it opens the
				// login screen.
				if (AppUtils.islogin()) {
					startActivity(new Intent(mActivity,
							ShoppingCartActivity.class));
				} else {
					AppUtils.startActivity(mActivity, LoginActivity.class);
				}

			}
		});

	}

	@Override
	public void initData() {
		// The goods ID is read once here. The info, statistics, feedback and album requests all
		// send this value.
		goodsId = getIntent().getStringExtra("goodsId");
		// Example: a stored grade of "2" takes the else branch, so the share button shows and a
		// tap on the description copies it.
		grade=(String) SpUtils.getData(mActivity, "user_grade", "1");
		if(grade.equals("1")){
			tv_open.setVisibility(View.VISIBLE);
			tv_share.setVisibility(View.GONE);
			// Non-VIP users cannot select or copy the goods description
			tv_goods_info.setClickable(false);
			tv_goods_info.setFocusable(false);
			tv_goods_info.setTextIsSelectable(false);
			tv_goods_info.setSelectAllOnFocus(false);
			tv_goods_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToastUtils.showToast(mActivity, "\u6210\u4e3aVIP\u5373\u53ef\u4e00\u952e\u590d\u5236\u5546\u54c1\u4ecb\u7ecd");
				}
			});
			tv_goods_info.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ToastUtils.showToast(mActivity, "\u6210\u4e3aVIP\u5373\u53ef\u4e00\u952e\u590d\u5236\u5546\u54c1\u4ecb\u7ecd");
					// Returning false leaves the long click unconsumed, so the toast is shown but
					// the event is still passed on.
					return false;
				}
			});
		}else{
			tv_share.setVisibility(View.VISIBLE);
			tv_goods_info.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(tv_goods_info.getText().toString());
					ToastUtils.showToast(mActivity, "\u590d\u5236\u6210\u529f");
					
				}
			});
		}

		// The info and statistics requests are queued back to back. Each calls ShowDialog and
		// dismissDialog on its own, and their responses may arrive in either order.
		getGoodsinfo();
		statisticsGoodsnums();
		handler= MyApplication.handler;

	}
	
	/**
	 * Reports a view of this goods for statistics.
	 * **/
	private void statisticsGoodsnums() {
		   // Records a view of this goods. The response is only logged and checked for emptiness.
		   // Both token and userid are the raw MyApplication.mID here, while the collect and cart
		   // requests send an AES-encoded token.
		   if (ZmNetUtils.isNetworkConnect(mActivity)) {
		    Map<String, String> map = new HashMap<String, String>();
		    map.put("token", MyApplication.mID);
		    map.put("userid", MyApplication.mID);
		    map.put("goodsid", goodsId);
		    map.put("ostype", "1");
		    ShowDialog("");
		    ZmNetUtils.request(new ZmStringRequest(API.goodslogger_add, map,
		      new Response.Listener<String>() {

		       @Override
		       public void onResponse(String json) {
		        dismissDialog();
		        L.i("\u5546\u54c1\u7cfb\u90a3\u4e2a", json);
		        if (json == null || json.equals("")) {
		         ToastUtils
		           .showToast(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01");
		        }
		        
		       }
		      }, new Response.ErrorListener() {

		       @Override
		       public void onErrorResponse(VolleyError error) {
		        AtyUtils.i("\u6d4f\u89c8\u7edf\u8ba1", error.toString());
		        dismissDialog();
		       }
		      }));
		   } else {
		    ZmNetUtils.setNetworkConnect(mActivity);
		   }
		}


	// Loads the goods info by its ID
	private void getGoodsinfo() {
		// Loads the goods info. Only the first element of the "data" array is used; for example,
		// {"data":[{...},{...}]} fills the views from the first object only.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", goodsId);
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.goodsinfo, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							dismissDialog();
							L.i("\u5546\u54c1\u7cfb\u90a3\u4e2a", json);
							if (json == null || json.equals("")) {
								ToastUtils
										.showToast(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01");
								return;
							}
							JSONObject jsonObject = JSON.parseObject(json);
							JSONArray array = jsonObject.getJSONArray("data");
							// A missing or empty array returns without filling any view, so
							// getGoodsDetailInfo stays null and the guarded taps keep doing
							// nothing.
							if (array == null || array.isEmpty()) {
								return;
							}
							JSONObject object = array.getJSONObject(0);
							// The element is written back to a JSON string and parsed again, to
							// bind it to GoodsInfoBean through fastjson's field mapping.
							String jsondata = object.toJSONString();
							GoodsInfoBean params = JSON.parseObject(jsondata,
									GoodsInfoBean.class);
							if (params != null) {
								setViewData(params);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("\u6536\u85cf\u5217\u8868", error.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Fetches the description text. The ID is appended to the URL and the parameter map is empty.
	 */
	private void getGoodsDetailInfo(final GoodsInfoBean params) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			HashMap<String, String> params1 = new HashMap<String, String>();
			// This local url shadows the field of the same name, so the collect endpoint kept in
			// the field is not touched.
			String url = API.goods_detail + params.ID;
			ZmNetUtils.request(new ZmStringRequest(url, params1,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissDialog();
							L.i("\u83b7\u53d6\u6587\u7ae0\u6d88\u606f\u8be6\u60c5\u7ed3\u679c", result);
							// The raw response body is shown as the description without any JSON
							// parsing. An empty body leaves the previous text in place.
							if (!TextUtils.isEmpty(result)) {
								tv_goods_info.setText(result);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	// Checks whether the user has already collected this goods
	private void IsColelctExit(GoodsInfoBean params) {
		// Asks the server whether this item is already in the user's collection, using the same
		// type "1" that the collect toggle sends.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("");
			Map<String, String> map = new HashMap<String, String>();

			map.put("objid", params.ID);
			map.put("userid", MyApplication.mID);
			map.put("type", "1");

			ZmNetUtils.request(new ZmStringRequest(API.collection_exists, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							dismissDialog();
							L.i("\u83b7\u53d6\u662f\u5426\u6536\u85cf\u7ed3\u679c", json);
							if (json == null || json.equals("")) {
								ToastUtils
										.showToast(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01");
								return;
							}

							JSONObject jsonObject = JSON.parseObject(json);
							String data = jsonObject.getString("data");
							if (data == null) {
								return;
							}
							// Only the exact string "false" counts as not collected; any other
							// non-null value of data is shown as collected.
							if (data.equals("false")) {
								tv_collect.setCompoundDrawables(
										noCollectDrawable, null, null, null);
								IsColelct = false;
							} else {
								tv_collect.setCompoundDrawables(collectDrawble,
										null, null, null);
								IsColelct = true;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private CommitFeedbackDialog commitCommentDialog;;

	// Fills the views with the loaded goods info
	private void setViewData(GoodsInfoBean getGoodsDetailInfo2) {
		if (getGoodsDetailInfo2 == null) {
			return;
		}
		// Stored before the login check below, so even a logged-out user gets a non-null item for
		// the share-link and category taps.
		getGoodsDetailInfo = getGoodsDetailInfo2;

		tv_goods_name.setText(getGoodsDetailInfo.Name);
		tv_price.setText("JPY" + getGoodsDetailInfo.Price2);
		tv_old_price.setText(getString(R.string.shuiba));
		// PicList is copied into a fresh list each time the item is set.
		String[] picList = getGoodsDetailInfo.PicList;
	    imageList = new ArrayList<String>();
        for (String string : picList) {
        	imageList.add(string);
		}
        
		// When logged out, this opens login and returns before the carousel, parameter list,
		// description and collected state are loaded. onResume only refreshes the cart count, so
		// nothing here re-runs them after the user logs in.
		if (!AppUtils.islogin()) {
			AppUtils.startActivity(mActivity, LoginActivity.class);
			return;
		} else {
			String data=(String) SpUtils.getData(mActivity, "user_grade", "1");
			// The carousel gets the grade field read in initData, not the value read on the line
			// above.
			AtyUtils.initRollTop(mActivity, vp_roll, tv_pages, imageList,grade);
		}

		String[] paramDesc = getGoodsDetailInfo.ParamDesc;
		listview.setAdapter(new GoodsIitemAadapter(mActivity, paramDesc));
		// Runs after the views are filled: first the description request, then the collected-state
		// check. Both use the ID of the item just set.
		getGoodsDetailInfo(getGoodsDetailInfo);
		IsColelctExit(getGoodsDetailInfo);
	}

	private void getGoodsDetail() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("albumid", goodsId);
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.albumpic_list, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							dismissDialog();
							L.i("\u6587\u7ae0\u5217\u8868", json);
							if (json == null || json.equals("")) {
								ToastUtils
										.showToast(mActivity, "\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01");
							}
							JSONObject jsonObject = JSON.parseObject(json);
							String code = jsonObject.getString("code");
							code.equals("200");

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("\u6536\u85cf\u5217\u8868", error.toString());
							dismissDialog();
							AtyUtils.showShort(mActivity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
									false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		// Every action that acts on the user's account opens the login screen when
		// AppUtils.islogin() is false. Only the share-link and member-center taps skip that check.
		switch (v.getId())
		{

		case R.id.iv_message:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
			} else {
				if(commitCommentDialog!= null){
					commitCommentDialog.showDialog();
					// The keyboard is raised only after the dialog is shown, so the input has a
					// window to attach to.
					popupInputMethodWindow();
				}
			}
			break;
		case R.id.iv_share:
			if (getGoodsDetailInfo == null) {
				break;
			}
			// The link is goods_share followed by the item ID, with the goods name as title and
			// the app logo as the image.
			new SharedPop(mActivity,API.goods_share+getGoodsDetailInfo.ID,
					getGoodsDetailInfo.Name,API.IP + "/images/logo.png","").show(v);
			break;
		case R.id.iv_shares:
		// Share flow: login if logged out, the member center if the grade field is "1", otherwise
		// copy the description and share the first picture.
		case R.id.tv_share:
			
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
			} else {
				if(!TextUtils.isEmpty(grade)&&grade.equals("1")){
			  AppUtils.startActivity(mActivity, MemeberCenter.class);
					
				}else{
				 // The stored grade is read again because it may differ from the grade field read
				 // in initData.
				 String data=(String) SpUtils.getData(mActivity, "user_grade", "1");
					if(TextUtils.equals(data,"1")){
						  AtyUtils.showShort(mActivity, "\u8bf7\u5148\u6210\u4e3aVIP\u7528\u6237", false);
							
					}else{
						// Load the first picture before sharing if it is not cached yet
						if (bitmap1 == null) {
							// The first picture loads into iv_share1, and sharing happens in
							// onLoadingComplete. On failure, on cancel, or when imageList is null
							// or empty, nothing is copied or shared.
							if(imageList!=null&&imageList.size()>0){
								ImageLoader.getInstance().displayImage(API.IP+imageList.get(0), iv_share1, new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										bitmap1 = loadedImage;
										setShareDialog(getGoodsDetailInfo);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										
									}
								});
							}
						} else {
							setShareDialog(getGoodsDetailInfo);
						}
					}	
				}
			}

			break;

		case R.id.tv_addshoppingcart:
		case R.id.tv_addshoppingorder:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
			} else {
				if (getGoodsDetailInfo != null) {
					// Builds a cart entry from the loaded item, with the other fields blank or
					// zero: ID, spec, price, remark, second category, stock, count and the three
					// status flags.
					GoodsList goodslist = new GoodsList();
					goodslist.ID = "";
					goodslist.Pic = getGoodsDetailInfo.Pic;
					goodslist.Name = getGoodsDetailInfo.Name;
					goodslist.SpecDesc = "";
					goodslist.Price2 = getGoodsDetailInfo.Price2;
					goodslist.Price = "";
					goodslist.BarCode = getGoodsDetailInfo.BarCode;
					goodslist.Remark = "";
					goodslist.CategoryID = getGoodsDetailInfo.CategoryID;
					goodslist.CategoryName = getGoodsDetailInfo.CategoryName1;
					goodslist.CategoryID2 = "";
					goodslist.CategoryName2 = "";
					goodslist.StockCount = 0;
					goodslist.count = 0;
					goodslist.is_cai_gou = "0";
					goodslist.is_shou_kuan = "0";
					goodslist.is_fa_huo = "0";
					// The same entry goes to order creation or to the add-goods screen (type 0),
					// depending on which button was tapped; both use request code 10.
					if (v.getId() == R.id.tv_addshoppingorder) {
						startActivityForResult(new Intent(mActivity,
								CreateOrderActivity.class).putExtra("goods",
								goodslist), 10);
					} else {
						startActivityForResult(
								new Intent(mActivity, AddGoodsActivity.class)
										.putExtra("type", 0).putExtra("goods",
												goodslist), 10);
					}
				}
			}
			break;
		case R.id.tv_all_goods:
			
			if (getGoodsDetailInfo == null) {
				break;
			}
			 // The recommendation list is keyed by CategoryID2 and receives the grade field, while
			 // the cart entry above uses CategoryID.
			 startActivity(new Intent(mActivity, RecommendGoodsActivity.class).putExtra("categoryid", getGoodsDetailInfo.CategoryID2).
					 putExtra("grade", grade));
			break;
		case R.id.tv_collect:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
			} else {
				if (getGoodsDetailInfo == null) {
					break;
				}
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					ShowDialog("");
					Map<String, String> map = new HashMap<String, String>();
					// The token sent is the AES-encoded user ID, and userid is the raw ID.
					map.put("token", AESUtils.encode(MyApplication.mID));
					map.put("objid", getGoodsDetailInfo.ID);
					map.put("userid", MyApplication.mID);
					// Toggle: cancel when already collected, otherwise add
					if (IsColelct)
					{
						url = API.collection_cancel;
					} else {
						url = API.collection_add;
					}
					map.put("type", "1");
					ZmNetUtils.request(new ZmStringRequest(url, map,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String json) {
									dismissDialog();
									L.i("\u6536\u85cf\u7ed3\u679c", json);
									if (json == null || json.equals("")) {
										ToastUtils.showToast(mActivity,
												"\u7f51\u7edc\u53ef\u80fd\u6709\u95ee\u9898\uff01");
										return;
									}
									JSONObject jsonObject = JSON
											.parseObject(json);

									ToastUtils.showToast(mActivity,
											jsonObject.getString("message"));

									// Any non-empty response flips the local state and icon; the
									// server message is only shown as a toast and is not checked.
									if (IsColelct) {
										tv_collect.setCompoundDrawables(
												noCollectDrawable, null, null,
												null);
										IsColelct = false;
									} else {
										tv_collect.setCompoundDrawables(
												collectDrawble, null, null,
												null);
										IsColelct = true;
									}
									// These static flags tell the collection screens to reload
									// from the first page, since the collection has just changed.
									MyCollectionActivity.index = 1;
									CollectListFragment.isRefresh = true;
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissDialog();
									AtyUtils.showShort(mActivity,
											"\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", false);
								}
							}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}
			break;
		case R.id.tv_error:
			if (!AppUtils.islogin()) {
				AppUtils.startActivity(mActivity, LoginActivity.class);
			} else {
				startActivity(new Intent(mActivity,
						ContactServiceActivity.class).putExtra("type", "1"));
			}
			break;
		case R.id.tv_open:
			// Opens the member center without checking login.
			AppUtils.startActivity(mActivity, MemeberCenter.class);
			break;

		}
	}


	
	/**
	 * Copies the goods description and shares the goods picture.
	 * **/
	private void setShareDialog(GoodsInfoBean mGoodsDetailInfo) {
		// The description is copied first, so it reaches the clipboard even when there is no
		// picture to share.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(tv_goods_info.getText().toString());
		ToastUtils.showToast(mActivity, "\u590d\u5236\u6210\u529f");
		if(bitmap1 == null){
			return ;
		}
		// The bitmap is inserted into the MediaStore images collection to get a content URI that
		// the receiving app can read as EXTRA_STREAM.
		Uri uri = Uri
				.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap1, null, null));
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.putExtra("Kdescription", "wwwwwwwwwwwwwwwwwwww");
		share_intent.putExtra(Intent.EXTRA_STREAM, uri);
		share_intent.putExtra(Intent.EXTRA_TEXT,
				"This is my Share text.");
		// The image MIME type limits the chooser to apps that accept images, and the goods name is
		// used as the chooser title.
		share_intent.setType("image/*");
		startActivity(Intent.createChooser(share_intent,
				mGoodsDetailInfo.Name));
	}

	/** Shows the soft keyboard for the feedback dialog. */

	private void popupInputMethodWindow() {
	// Posting with zero delay runs the toggle after the current click handling ends, once the
	// dialog has been shown. toggleSoftInput hides the keyboard if it is already open.
	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) mActivity
						.getSystemService(mActivity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	@Override
	public void onGetCommitFeedBack(final EditText et_input) {
		// Posts feedback typed in the dialog. The text is trimmed, so input made only of spaces
		// counts as empty and sends nothing.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			final String content = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(mActivity, "\u8bf7\u8f93\u5165\u4ea7\u54c1\u610f\u89c1");
				return;
			}
			ShowDialog("\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e...");
			// Starts from the map returned by API.getUseridMap, then adds the text, type "2" and
			// this goods ID.
			Map<String, String> map = API.getUseridMap();
			map.put("textcon", content);
			map.put("type", "2");
			map.put("goodsid", goodsId);
			ZmNetUtils.request(new ZmStringRequest(API.add_feedback, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissDialog();
							AtyUtils.i("\u610f\u89c1\u53cd\u9988", result);
							Bean bean = JSON
									.parseObject(result, Bean.class);
							// Only a 200 code clears the input and closes the dialog; otherwise
							// both stay so the text can be sent again.
							if (bean != null && bean.code == 200) {
								AtyUtils.showShort(mActivity, "\u63d0\u4ea4\u6210\u529f", false);
								et_input.setText("");
								commitCommentDialog.dismissDialog();
							} else if (bean != null) {
								AtyUtils.showShort(mActivity, "\u63d0\u4ea4\u53cd\u9988\u5931\u8d25", false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.i("\u610f\u89c1\u53cd\u9988", error.toString());
							AtyUtils.showShort(mActivity, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the screen returns, for example after the add-goods or order screen, so
		// the badge shows the current cart count.
		getCartCount();
	}
	private void getCartCount() {
		// The badge is hidden first and only shown again for a positive count. A zero count, a
		// non-200 code or a failed request therefore leaves it hidden instead of stale.
		tv_cart_count.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						AtyUtils.i("\u8d2d\u7269\u8f66\u4ef6\u6570", s);
						JSONObject jsonObject = JSON.parseObject(s);
						if (TextUtils.equals(jsonObject.getString("code"),
								"200")) {
							JSONArray obj = jsonObject.getJSONArray("data");
							if (obj != null && obj.size() > 0) {
								// Example: 5 shows "5" on the small dot, 42 shows "42" on the
								// wider dot, and 150 shows "99+" on the wider dot, because the
								// wider background is chosen for any count above 9.
								int count = obj.getIntValue(0);
								if (count > 0) {
									tv_cart_count.setText(count + "");
									tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot1);
									if(count>9){
										tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot2);
										if(count>99){
											tv_cart_count.setText("99+");
										}
									}
									tv_cart_count.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("\u8d2d\u7269\u8f66\u4ef6\u6570", error.toString());
					}
				}));
	}

}
