/*
 * Builds a new order on screen from customer fields, a list of goods rows and money fields, then
 * posts it as one form to the order-add endpoint. Rows come from the goods passed in the intent,
 * from a search drop-down (an existing goods or a quick-add by name), from the add-goods screen,
 * and from the edit screen, which replaces a row. Four lists are kept at the same index:
 * goodsList, goodsIdList and goodsNameList are appended together by addGoods, while goodsPicList
 * gets one picture slot per row from the caller. A row's picture is downloaded on a background
 * thread, written to a temporary JPEG, compressed with Luban, decoded again, encoded as Base64 PNG
 * and written into its slot by setPic. The lists are created in initData, so every goods path runs
 * after it.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.CustomerBean;
import cn.melvirio.haidaisi.bean.GoodsJson;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.DropListPop;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.wximageselector.luban.Luban;
import cn.melvirio.wximageselector.luban.OnCompressListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建订单
 */
public class CreateOrderActivity extends HdBaseActivity implements View.OnClickListener {

	/**
	 * Anchor view for the customer search drop-down shown by setCustomerList.
	 */
	private LinearLayout ll_contact_user;
	private EditText et_search;// 搜索商品
	/**
	 * Drop-down for goods search: row 0 is always the quick-add entry, and row n maps to
	 * searchGoodsList at n - 1.
	 */
	private DropListPop popGoods;
	/**
	 * Results of the latest goods search, replaced on every response, including by an empty list
	 * when the search fails.
	 */
	private List<GoodsList> searchGoodsList;
	private EditText et_contact_name;
	private ImageView iv_contact;// 选择客户名称
	private DropListPop popCustomer;
	/**
	 * Results of the latest customer search, indexed the same as the rows of popCustomer.
	 */
	private List<CustomerBean> searchCustomerList;
	private EditText et_contact_phone;
	private EditText et_contact_address;
	private EditText et_courier_num;
	private ImageView iv_courier_num;
	private EditText et_order_remark;
	private ImageView iv_add_goods;
	private ListView lv_goods;
	private TextView tv_order_date;
	private TextView tv_order_count;
	private TextView tv_order_price;
	private TextView tv_cai_gou_all;
	private TextView tv_shou_kuan_all;
	private TextView tv_fa_huo_all;
	private EditText et_freight;
	private EditText et_coupon;
	private EditText et_deposit;

	/**
	 * Kept non-null so it can be checked with TextUtils.isEmpty and put straight into the request
	 * form.
	 */
	private String customerid = "";
	private String customername = "";
	private String customerphone = "";
	private String customeraddress = "";
	/**
	 * Optional goods handed in by the caller; initData makes it the first row.
	 */
	private GoodsList goods;

	private OrderGoodsAdapter adapter;
	/**
	 * Guards against duplicate rows by id. An empty id is stored as well, so this list keeps the
	 * same indexes as goodsList.
	 */
	private List<String> goodsIdList;
	/**
	 * Guards against duplicate rows by name, at the same indexes as goodsList.
	 */
	private List<String> goodsNameList;
	/**
	 * Position of the row being edited. The edit button sets it and the result for request code 4
	 * reads it. It is static and public, and is reset to 0 in initData and onDestroy.
	 */
	public static int index = 0;
	/**
	 * One slot per goods row, in goodsList order: the slot is added with the row and the compression
	 * callback fills it. Read by index when the order is saved; cleared and nulled in onDestroy.
	 */
	public static List<String> goodsPicList;
	/**
	 * Rows shown in the list. The adapter holds this same list object, so changes here are what it
	 * draws.
	 */
	private List<GoodsList> goodsList;
	/**
	 * Set in onDestroy so that late picture callbacks skip goodsPicList, which is nulled there.
	 */
	private boolean destroyed;

	@Override
	public void onCreateThisActivity() {
		// A missing "id" extra becomes "", which means no customer is preselected.
		Intent intent = getIntent();
		customerid = intent.getStringExtra("id");
		if (customerid == null) {
			customerid = "";
		}
		customername = intent.getStringExtra("name");
		customerphone = intent.getStringExtra("phone");
		customeraddress = intent.getStringExtra("address");
		// Null when the screen is opened without a goods.
		goods = (GoodsList) intent.getSerializableExtra("goods");
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_create_orders);
		// The right title text is shown with the save label.
		TextView tv = (TextView) findViewById(R.id.title_right_textopt);
		tv.setText("保存");
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		ll_contact_user = (LinearLayout) findViewById(R.id.ll_contact_user);// 往上显示的搜索客户名称
		// 搜索商品
		popGoods = new DropListPop(this, new OnCallbackListener() {

			@Override
			public void onCallback(int position, Object... param) {
				// Position 0 is the quick-add row, and param[0] is its text. The text is built in
				// setGoodsList as a 5-character prefix, then the keyword, then a 3-character
				// suffix. So substring(5, length - 3) gives back the keyword, for example
				// "快速添加“奶粉”商品" gives "奶粉".
				if (position == 0) {
					String text = (String) param[0];
					int count = goodsList.size();
					// A quick-added row has no id, no picture, zero prices, a count of 1, and all
					// three states set to "0".
					GoodsList addGoods = new GoodsList();
					addGoods.ID = "";
					addGoods.Pic = "";
					addGoods.Name = text.substring(5, text.length() - 3);
					addGoods.SpecDesc = "";
					addGoods.Price2 = "0.00";
					addGoods.Price = "0.00";
					addGoods.BarCode = "";
					addGoods.Remark = "";
					addGoods.CategoryID = "";
					addGoods.CategoryName = "";
					addGoods.CategoryID2 = "";
					addGoods.CategoryName2 = "";
					addGoods.StockCount = 0;
					addGoods.count = 1;
					addGoods.is_cai_gou = "0";
					addGoods.is_shou_kuan = "0";
					addGoods.is_fa_huo = "0";
					addGoods(addGoods);
					// addGoods refuses a row whose name is already listed. The slot is added only
					// when the row was actually appended. It stays "" because the row has no
					// picture.
					if (goodsList.size() > count) {
						goodsPicList.add("");
					}
				} else {
					// Skips the quick-add row. For example, drop-down position 3 is
					// searchGoodsList index 2.
					position--;
					int count = goodsList.size();
					addGoods(searchGoodsList.get(position));
					// ToBase64Image appends the row's slot itself, so it is called only when
					// addGoods accepted the row.
					if (goodsList.size() > count) {
						ToBase64Image(API.IP + searchGoodsList.get(position).Pic, searchGoodsList.get(position));
					}
				}
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search. Returning true consumes it;
				// other actions return false and are handled as usual.
				if (v.getId() == R.id.et_search
						&& actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftKeyboard();
					// Closes the previous result list before a new search reopens it.
					popGoods.dismissPop();
					String keyword = AtyUtils.getText(et_search);
					if (!TextUtils.isEmpty(keyword)) {
						getGoodsList(keyword);
					}
					return true;
				}
				return false;
			}

		});
		// 选择联系人
		popCustomer = new DropListPop(this, new OnCallbackListener() {

			@Override
			public void onCallback(int position, Object... param) {
				// Unlike the goods drop-down, there is no extra first row, so position indexes the
				// results directly.
				CustomerBean item = searchCustomerList.get(position);
				Intent data = new Intent();
				data.putExtra("id", item.ID);
				data.putExtra("name", item.Name);
				data.putExtra("phone", item.Phone);
				data.putExtra("address", item.AddrDesc);
				// Feeds the chosen customer through the same path as the customer picker (request
				// code 1 with RESULT_OK), which sets the id and fills the three fields.
				onActivityResult(1, RESULT_OK, data);
			}
		});
		et_contact_name = (EditText) findViewById(R.id.et_contact_name);
		et_contact_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (v.getId() == R.id.et_contact_name
						&& actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftKeyboard();
					String keyword = AtyUtils.getText(et_contact_name);
					if (!TextUtils.isEmpty(keyword)) {
						getCustomerList(keyword);
					}
					return true;
				}
				return false;
			}
		});// 客户名称
		iv_contact = (ImageView) findViewById(R.id.iv_contact);// 选择客户
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);// 客户电话
		et_contact_address = (EditText) findViewById(R.id.et_contact_address);// 联系地址
		et_courier_num = (EditText) findViewById(R.id.et_courier_num);// 快递单号
		iv_courier_num = (ImageView) findViewById(R.id.iv_courier_num);// 扫描快递单号
		et_order_remark = (EditText) findViewById(R.id.et_order_remark);// 订单备注
		iv_add_goods = (ImageView) findViewById(R.id.iv_add_goods);// 添加商品
		lv_goods = (ListView) findViewById(R.id.lv_goods);// 商品列表
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);// 订单日期
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);// 总数量
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);// 总价格
		tv_cai_gou_all = (TextView) findViewById(R.id.tv_cai_gou_all);// 全部采购
		tv_shou_kuan_all = (TextView) findViewById(R.id.tv_shou_kuan_all);// 全部收款
		tv_fa_huo_all = (TextView) findViewById(R.id.tv_fa_huo_all);// 全部发货
		et_freight = (EditText) findViewById(R.id.et_freight);// 运费
		et_coupon = (EditText) findViewById(R.id.et_coupon);// 尾款抵扣
		et_deposit = (EditText) findViewById(R.id.et_deposit);// 已付款

		iv_contact.setOnClickListener(this);
		iv_courier_num.setOnClickListener(this);
		iv_add_goods.setOnClickListener(this);
		tv_cai_gou_all.setOnClickListener(this);
		tv_shou_kuan_all.setOnClickListener(this);
		tv_fa_huo_all.setOnClickListener(this);

		et_freight
				.addTextChangedListener(new Edit2PointTextWatcher(et_freight));
		et_coupon.addTextChangedListener(new Edit2PointTextWatcher(et_coupon));
		et_deposit
				.addTextChangedListener(new Edit2PointTextWatcher(et_deposit));
	}

	@Override
    protected void onDestroy() {
		// index is static, so it is reset here for the next instance of this screen.
		index = 0;
		// Set before goodsPicList is nulled, so a picture finished after this point is dropped by
		// setPic.
		destroyed = true;
		goodsPicList.clear();
		goodsPicList = null;
		super.onDestroy();
    }

	private void setPic(GoodsList goods, String pic) {
		// Runs on the main thread, where Luban reports. The row may have been deleted or replaced
		// by an edit meanwhile; then the picture is dropped. After onDestroy the list is gone.
		int i = destroyed ? -1 : goodsList.indexOf(goods);
		// The bounds check covers a slot list shorter than goodsList.
		if (i >= 0 && i < goodsPicList.size()) {
			goodsPicList.set(i, pic);
		}
	}

	@Override
	public void initData() {
		// Today's device date is only displayed; it is not sent with the order.
		tv_order_date.setText("日期："
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// With a preselected customer the fields are filled and the picker icon is hidden.
		// Searching by typing in the name field still works.
		if (!TextUtils.isEmpty(customerid)) {
			// 已经选择了客户
			et_contact_name.setText(customername);
			et_contact_phone.setText(customerphone);
			et_contact_address.setText(customeraddress);
			iv_contact.setVisibility(View.INVISIBLE);
		}
		// The static index and picture list start fresh for every instance of this screen.
		index = 0;
		goodsPicList = new ArrayList<>();
		goodsIdList = new ArrayList<>();
		goodsNameList = new ArrayList<>();
		goodsList = new ArrayList<GoodsList>();
		// The adapter is given goodsList itself, not a copy.
		adapter = new OrderGoodsAdapter(mActivity, goodsList);
		lv_goods.setAdapter(adapter);
		if (goods != null) {
			// A passed-in goods always starts with a count of 1.
			goods.count = 1;
			// The slot is reserved before the row is added. The lists are empty here, so addGoods
			// always accepts this goods, and slot 0 lines up with row 0.
			ToBase64Image(API.IP + goods.Pic, goods);
			addGoods(goods);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 1, 2 and 3 match the cases in onActivityResult. Code 4 comes from the edit
		// button in the adapter.
		case R.id.iv_contact:// 选择客户
			startActivityForResult(new Intent(mActivity,
					CustomerManageActivity.class).putExtra("isReturn", true), 1);
			break;
		case R.id.iv_courier_num:// 扫描快递单号
			startActivityForResult(new Intent(mActivity, QRCodeActivity.class)
					.putExtra("isReturn", true), 2);
			break;
		case R.id.iv_add_goods:// 添加商品
			// Type 3 opens the goods screen for adding; the edit button opens it with type 4 and
			// the row to edit.
			startActivityForResult(new Intent(mActivity, AddGoodsActivity.class)
					.putExtra("type", 3), 3);
			break;
		case R.id.tv_cai_gou_all:// 全部采购
			selectAll(1);
			break;
		case R.id.tv_shou_kuan_all:// 全部收款
			selectAll(2);
			break;
		case R.id.tv_fa_huo_all:// 全部发货
			selectAll(3);
			break;
		}
	}

	/**
	 * Type 1, 2 or 3 sets the purchase, payment or shipping state to "1" on every row. It only
	 * ever sets "1", never clears, and does nothing when there are no rows.
	 */
	private void selectAll(int type) {
		if (goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsList goodsList2 = goodsList.get(i);
				switch (type) {
				case 1:
					goodsList2.is_cai_gou = "1";
					break;
				case 2:
					goodsList2.is_shou_kuan = "1";
					break;
				case 3:
					goodsList2.is_fa_huo = "1";
					break;
				}
			}
			adapter.setList(goodsList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and results without data change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 1:// 选择客户
			customerid = data.getStringExtra("id");
			customername = data.getStringExtra("name");
			customerphone = data.getStringExtra("phone");
			customeraddress = data.getStringExtra("address");
			et_contact_name.setText(customername);
			et_contact_phone.setText(customerphone);
			et_contact_address.setText(customeraddress);
			break;
		case 2:// 扫描二维码
			String result = data.getStringExtra("result");
			et_courier_num.setText(result);
			break;
		case 3:// 添加商品
			// A missing goods extra gives null, which addGoods ignores.
			GoodsList goodsList2 = (GoodsList) data.getSerializableExtra("goods");
			int count = goodsList.size();
			addGoods(goodsList2);
			// AddGoodsActivity already appended this row's picture; drop it when addGoods refused
			// the row.
			if (goodsList.size() == count && goodsPicList.size() > count) {
				goodsPicList.remove(goodsPicList.size() - 1);
			}
			break;
		case 4:// 修改商品
			GoodsList goods = (GoodsList) data.getSerializableExtra("goods");
			// Replaces the row at the remembered index with the returned object. The id and name
			// guards keep their old entries, and the picture slot keeps its old value.
			this.goodsList.set(index, goods);
			adapter.setList(this.goodsList);
			// Totals are recomputed because an edit can change prices and count.
			setPrice();
			break;
		}
	}
	
	/**
	 * Null is ignored, a non-empty id already listed is refused, and a name already listed is
	 * refused whatever the id. Callers tell whether the row was taken by comparing
	 * goodsList.size() before and after the call. For example, quick-adding "奶粉" twice leaves a
	 * single row.
	 */
	private void addGoods(GoodsList goods) {
		if (goods == null) {
			return;
		}
		if (!TextUtils.isEmpty(goods.ID) && goodsIdList.contains(goods.ID)) {
			return;
		}
		if (goodsNameList.contains(goods.Name)) {
			return;
		}
		// All three appends happen together, so the lists keep the same index for each row.
		goodsIdList.add(goods.ID);
		goodsNameList.add(goods.Name);
		goodsList.add(goods);
		adapter.setList(goodsList);
		setPrice();
	}

	// 设置总价格
	protected void setPrice() {
		// Each total is the sum of price times count, with an empty price counted as 0. For
		// example, a cost of "10.5" with count 2 plus a cost of "" with count 5 gives 21.00.
		double totalCostPrice = 0;
		double totalSellPrice = 0;
		if (goodsList.size() > 0) {
			for (int i = 0; i < goodsList.size(); i++) {
				GoodsList goods = goodsList.get(i);
				double costPrice = TextUtils.isEmpty(goods.Price2) ? 0 : Double.parseDouble(goods.Price2);
				double sellPrice = TextUtils.isEmpty(goods.Price) ? 0 : Double.parseDouble(goods.Price);
				totalCostPrice += costPrice * goods.count;
				totalSellPrice += sellPrice * goods.count;
			}
		}
		// Shows the number of rows, not the sum of counts: two rows with counts 3 and 1 show 2.
		tv_order_count.setText("订单数量：" + goodsList.size());
		tv_order_price.setText("总进价：" + MyUtils.get2Point(totalCostPrice)
				+ "    总售价：" + MyUtils.get2Point(totalSellPrice));
	}

	public void title_right_textopt(View v) {
		// The checks run in order: a customer name is needed first, then at least one row.
		if (AtyUtils.isTextEmpty(et_contact_name)) {
			AtyUtils.showShort(mActivity, "请输入客户姓名", false);
			return;
		}
		if (goodsList.size() == 0) {
			AtyUtils.showShort(mActivity, "请添加商品", false);
			return;
		}
		// One JSON entry per row, in goodsList order, so entry i uses picture slot i.
		List<GoodsJson> goodsJsons = new ArrayList<>();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsList goodsList2 = goodsList.get(i);
			GoodsJson goodsJson = new GoodsJson();
			goodsJson.CGState = goodsList2.is_cai_gou;// 采购状态，0未采购，1已采购
			goodsJson.SKState = goodsList2.is_shou_kuan;// 收款状态，0未收款，1已收款
			goodsJson.FHState = goodsList2.is_fa_huo;// 发货状态，0未发货，1已发货
			goodsJson.GoodsCount = "" + goodsList2.count;// 商品数量
			goodsJson.Remark = goodsList2.Remark;// 商品备注
			goodsJson.CategoryID = goodsList2.CategoryID;// 默认分类Id
			goodsJson.CategoryID2 = goodsList2.CategoryID2;// 购买分类id
			goodsJson.Name = goodsList2.Name;// 商品名称
			// Pictures are read by the same index as goodsList. Each row's slot is "" until its
			// picture is downloaded, compressed and encoded, and stays "" when a step gives up.
			goodsJson.Pic = i < goodsPicList.size() ? goodsPicList.get(i) : "";// 商品图片
			goodsJson.Price = goodsList2.Price;// 商品售价
			goodsJson.Price2 = goodsList2.Price2;// 商品成本价
			goodsJson.BarCode = goodsList2.BarCode;// 货号
			goodsJson.SpecDesc = goodsList2.SpecDesc;// 规格
			goodsJsons.add(goodsJson);
		}

		// An empty money field is sent as "0.00".
		String freight = AtyUtils.getText(et_freight);
		if (TextUtils.isEmpty(freight)) {
			freight = "0.00";
		}
		String coupon = AtyUtils.getText(et_coupon);
		if (TextUtils.isEmpty(coupon)) {
			coupon = "0.00";
		}
		String deposit = AtyUtils.getText(et_deposit);
		if (TextUtils.isEmpty(deposit)) {
			deposit = "0.00";
		}

		// The progress dialog is dismissed in both the success and the error callbacks.
		ShowDialog("正在创建订单...");
		// The form starts from the map API.getTokenMap returns for the current user, and the user
		// id is added to it.
		Map<String, String> param = API.getTokenMap(MyApplication.mID);
		param.put("userid", MyApplication.mID);
		param.put("customerid", customerid);// 客户Id
		param.put("customername", AtyUtils.getText(et_contact_name));// 客户名称
		param.put("customerphone", AtyUtils.getText(et_contact_phone));// 客户电话
		param.put("customeraddr", AtyUtils.getText(et_contact_address));// 客户地址
		param.put("freightnumber", AtyUtils.getText(et_courier_num));// 快递单号
		param.put("remark", AtyUtils.getText(et_order_remark));// 订单备注
		param.put("freightamount", freight);// 运费
		param.put("wipeamount", coupon);// 尾款抵扣
		param.put("frontamount", deposit);// 已付
		// All rows go as one fastjson array string in a single form field.
		param.put("goods_json", JSON.toJSONString(goodsJsons));// 商品实体对象的json字符串
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_add, param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("创建订单", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				AtyUtils.showShort(mActivity, bean.message, false);
				// Only code 200 closes the screen, returning RESULT_OK with an empty intent. Any
				// other code shows the server message and keeps the entered data.
				if (bean.code == 200) {
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("创建订单", error.toString());
				// A network error keeps the screen open so the order can be saved again.
				AtyUtils.showShort(mActivity, "创建订单失败，请稍后再试！", false);
			}
		}));
	}

	private void getGoodsList(final String keyword) {
		// This local list shadows the goodsList field and is filled only on a 200 response with
		// data. It stays empty on failure.
		final List<GoodsList> goodsList = new ArrayList<>();
		Map<String, String> param = new HashMap<>();
		param.put("userid", MyApplication.mID);
		param.put("cateid", "");
		param.put("keyword", keyword);
		param.put("pageindex", "1");
		// The very large page size fetches every match in one page.
		param.put("pagesize", "99999999");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_goods_list, param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("商品列表", response);
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response);
				String code = obj.getString("code");
				if (TextUtils.equals(code, "200")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.size() > 0) {
						List<GoodsList> goodsList2 = JSON.parseArray(array.toJSONString(), GoodsList.class);
						goodsList.addAll(goodsList2);
					}
				}
				// The drop-down opens even with zero results, so the quick-add row is always
				// offered.
				setGoodsList(goodsList, keyword);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("商品列表", error.toString());
				// On a network error the drop-down still opens, with only the quick-add row.
				setGoodsList(goodsList, keyword);
			}
		}));
	}

	private void setGoodsList(List<GoodsList> goodsList, String keyword) {
		this.searchGoodsList = goodsList;
		if (this.searchGoodsList != null) {
			List<String> searchList = new ArrayList<>();
			// The text here must keep its prefix and suffix lengths in step with the substring in
			// the popGoods callback.
			searchList.add("快速添加“" + keyword + "”商品");
			for (int i = 0; i < this.searchGoodsList.size(); i++) {
				searchList.add(this.searchGoodsList.get(i).Name);
			}
			popGoods.showDropListPop(et_search, searchList);
		}
	}

	/**
	 * Unlike the goods search, a failed or empty customer search shows nothing.
	 */
	private void getCustomerList(String keyword) {
		Map<String, String> param = new HashMap<>();
		param.put("userid", MyApplication.mID);
		param.put("keyword", keyword);
		param.put("pageindex", "1");
		param.put("pagesize", "99999999");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_customer_list, param, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("用户列表", response);
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response);
				String code = obj.getString("code");
				if (TextUtils.equals(code, "200")) {
					JSONArray array = obj.getJSONArray("data");
					if (array != null && array.size() > 0) {
						List<CustomerBean> customerList = JSON.parseArray(array.toJSONString(), CustomerBean.class);
						setCustomerList(customerList);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("用户列表", error.toString());
			}
		}));
	}

	private void setCustomerList(List<CustomerBean> customerList) {
		this.searchCustomerList = customerList;
		// An empty result still replaces searchCustomerList but opens no drop-down.
		if (this.searchCustomerList != null && this.searchCustomerList.size() > 0) {
			List<String> customerList2 = new ArrayList<>();
			for (int i = 0; i < this.searchCustomerList.size(); i++) {
				customerList2.add(this.searchCustomerList.get(i).Name);
			}
			popCustomer.showDropListPop(ll_contact_user, customerList2);
		}
	}

	protected void ToBase64Image(final String url, final GoodsList goods) {
		// Reserves the row's slot at once, so goodsPicList stays in step with goodsList; the
		// picture fills the slot when it is ready. When Pic is an empty string the URL is only the
		// host prefix and the slot stays "".
		goodsPicList.add("");
		if (TextUtils.equals(API.IP, url)) {
			return;
		}
		// Network reads are not allowed on the Android main thread, so the download runs on its
		// own thread. The result is compressed and put in the row's slot later.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (url != null) {
					Bitmap bitmap = null;
					InputStream in = null;
					try {
						in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
						final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
						BufferedOutputStream out = new BufferedOutputStream(dataStream, 2 * 1024);
						byte[] data = new byte[1024];
						int len = 0;
						while ((len = in.read(data)) != -1) {
							out.write(data, 0, len);
						}
						out.flush();
						byte[] byteArray = dataStream.toByteArray();
						// Null here means the bytes are not a decodable image. The thread then
						// stops and the slot stays "".
						bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
						if (bitmap == null) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// This runs on the download thread, after the input stream is closed.
					compressImageLuban(bitmap, goods);
				}
			}
		}).start();
	}

	/**
	 * Only a non-null temporary file is passed to Luban, which writes its output in the same
	 * directory. On success both files are deleted and the output is decoded and encoded. On error
	 * the temporary file is deleted and the slot stays "".
	 */
	private void compressImageLuban(Bitmap bitmap, final GoodsList goods) {
		final File imageFile = bitmapToFile(bitmap);
		if (imageFile != null) {
			Luban.with(mActivity)
			.load(imageFile)
			.setTargetDir(imageFile.getParent())
			.setCompressListener(new OnCompressListener(){
				
				@Override
				public void onSuccess(File file) {
					// The file is decoded before it is deleted, since fileToBitmap reads it from
					// disk.
					Bitmap bitmap = fileToBitmap(file);
					file.delete();
					imageFile.delete();
					if (bitmap != null) {
						bitmapToBase64(bitmap, goods);
					}
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onError(Throwable e) {
					imageFile.delete();
				}
			}).launch();
		}
	}

	private File bitmapToFile(Bitmap bitmap) {
		// A temporary file in the external storage root, named by the current time in
		// milliseconds.
		File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");
		file.getParentFile().mkdirs();
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Full JPEG quality here, so the size is reduced only by Luban.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the partial file is deleted and null is returned, which makes
			// compressImageLuban do nothing.
			file.delete();
			file = null;
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private Bitmap fileToBitmap(File file) {
		try {
			if (file != null && file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 takes 2 bytes per pixel instead of 4, with no alpha channel.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				return BitmapFactory.decodeFile(file.getPath(), options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Re-encodes the bitmap as lossless PNG and then as Base64 with the DEFAULT flag, which breaks
	 * the text into lines. Any IOException leaves result as "", and setPic in the finally block
	 * still writes it to the slot.
	 */
	private void bitmapToBase64(Bitmap bitmap, GoodsList goods) {
		String result = "";
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				// The bitmap is recycled once encoded and must not be drawn or read after this.
				bitmap.recycle();
			}
			// Fills the row's slot with the encoded picture, or "" when encoding failed.
			setPic(goods, result);
		}
	}

	/**
	 * Draws each row of the goods list and handles its state toggles, edit and delete. It works on
	 * the activity's goodsList and its parallel lists.
	 */
	public class OrderGoodsAdapter extends ZmAdapter<GoodsList> {

		public OrderGoodsAdapter(Context mContext, List<GoodsList> mList) {
			super(mContext, mList);
		}

		@Override
		public int setLayout() {
			return R.layout.item_create_orders_goods;
		}

		@Override
		public void setList(List<GoodsList> mList) {
			super.setList(mList);
			// Every setList redraws the ListView, so the positions captured in init match the
			// current rows.
			notifyDataSetChanged();
		}

		@Override
		public void init(ZmHolder holder, final GoodsList item, final int position) {
			TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);// 商品名称
			TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);// 商品价格
			TextView tv_goods_count = (TextView) holder.getView(R.id.tv_goods_count);// 商品数量
			TextView tv_goods_update = (TextView) holder.getView(R.id.tv_goods_update);// 修改商品
			TextView tv_goods_remark = (TextView) holder.getView(R.id.tv_goods_remark);// 商品备注
			TextView tv_cai_gou = (TextView) holder.getView(R.id.tv_cai_gou);// 采购
			TextView tv_shou_kuan = (TextView) holder.getView(R.id.tv_shou_kuan);// 收款
			TextView tv_fa_huo = (TextView) holder.getView(R.id.tv_fa_huo);// 发货
			ImageView iv_del_goods = (ImageView) holder.getView(R.id.iv_del_goods);// 删除商品

			tv_goods_name.setText(item.Name);// 商品名称
			tv_goods_price.setText("成本：" + item.Price2 + "  售价：" + item.Price);// 商品价格
			tv_goods_count.setText("数量：" + item.count + "     购买地：" + item.CategoryName2);// 商品数量和购买地
			tv_goods_remark.setText("备注：" + item.Remark);
			// "1" shows the done text on a highlighted background; any other value shows the
			// not-done text on grey.
			tv_cai_gou.setText(TextUtils.equals(item.is_cai_gou, "1") ? "已采购" : "未采购");
			tv_cai_gou.setBackgroundResource(TextUtils.equals(item.is_cai_gou, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
			tv_shou_kuan.setText(TextUtils.equals(item.is_shou_kuan, "1") ? "已收款" : "未收款");
			tv_shou_kuan.setBackgroundResource(TextUtils.equals(item.is_shou_kuan, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
			tv_fa_huo.setText(TextUtils.equals(item.is_fa_huo, "1") ? "已发货" : "未发货");
			tv_fa_huo.setBackgroundResource(TextUtils.equals(item.is_fa_huo, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
			tv_cai_gou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle changes the shared row object, which the save reads directly.
					// Totals do not depend on the states, so setPrice is not called.
					if (TextUtils.equals(item.is_cai_gou, "1")) {
						item.is_cai_gou = "0";
					} else {
						item.is_cai_gou = "1";
					}
					notifyDataSetChanged();
				}
			});
			tv_shou_kuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.equals(item.is_shou_kuan, "1")) {
						item.is_shou_kuan = "0";
					} else {
						item.is_shou_kuan = "1";
					}
					notifyDataSetChanged();
				}
			});
			tv_fa_huo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.equals(item.is_fa_huo, "1")) {
						item.is_fa_huo = "0";
					} else {
						item.is_fa_huo = "1";
					}
					notifyDataSetChanged();
				}
			});
			// 修改商品
			tv_goods_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers which row the result for request code 4 replaces.
					index = position;
					startActivityForResult(new Intent(mActivity, AddGoodsActivity.class)
							.putExtra("type", 4).putExtra("goods", item), 4);
				}
			});
			// 删除商品
			iv_del_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the same position from the parallel lists so they stay
					// aligned.
					if (position < goodsPicList.size()) {
						goodsPicList.remove(position);
					}
					goodsIdList.remove(position);
					goodsNameList.remove(position);
					goodsList.remove(position);
					adapter.setList(goodsList);
					setPrice();
				}
			});
		}
	}

	@Override
	public void back(View v) {
		// Leaves at once when no name was typed and no rows were added; otherwise asks for
		// confirmation.
		if (AtyUtils.isTextEmpty(et_contact_name) && goodsList.size() == 0) {
			finish();
		} else {
			showExitDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press with no entered data falls through to the default handling, which
			// closes the screen.
			if (AtyUtils.isTextEmpty(et_contact_name) && goodsList.size() == 0) {
				return super.onKeyDown(keyCode, event);
			} else {
				showExitDialog();
			}
		}
		// Other keys, and a back press that opened the dialog, return false without calling super.
		return false;
	}

	private void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("系统提示");
		dialog.setMessage("确定要退出编辑吗");
		// setButton sets the positive button and setButton2 the negative one, and both share one
		// listener.
		dialog.setButton("确定", listener);
		dialog.setButton2("取消", listener);
		dialog.show();
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button closes the screen; cancelling just dismisses the dialog.
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	};
}
