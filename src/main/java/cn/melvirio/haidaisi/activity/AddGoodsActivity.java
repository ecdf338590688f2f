/*
 * Edits one goods record in a mode chosen by the integer "type" extra, then saves it in one of
 * three ways. Modes 0, 2, 4 and 5 prefill the form from a GoodsList in the "goods" extra, while
 * modes 1 and 3 start empty; modes 3, 4 and 5 also show the goods chooser and quantity rows.
 * Pickers for picture, goods, category, origin, purchase price and barcode are opened with request
 * codes 10 to 15, and their results are written back into the form and into the category_id and
 * city_id state. Saving first encodes the single picture. Modes below 3 then post to the goods add
 * or update endpoint, mode 5 posts to the order detail update endpoint, and modes 3 and 4 hand the
 * filled GoodsList back to the caller and record the picture in CreateOrderActivity.goodsPicList.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Map;

public class AddGoodsActivity extends HdBaseActivity implements View.OnClickListener {

	private LinearLayout ll_goods_choose,ll_goods_category,ll_goods_address,ll_goods_count;
	private EditText et_goods_name,et_goods_spec,et_goods_price_in,et_goods_price_out,et_goods_bar_code,et_goods_remark;
	private ImageView iv_jian,iv_jia,iv_goods_price_in,iv_goods_bar_code;
	private TextView tv_goods_category,tv_goods_address,tv_goods_count;
	private PhotoPickerGridView gv_goods_pic;
	/**
	 * city_id holds the origin selection and is sent as cateid2 and stored in CategoryID2.
	 * price_in and price_out are only filled when saving, and become "0.00" when their fields are
	 * empty.
	 */
	private String category_id = "",city_id = "",bar_code = "",price_in = "",price_out = "";
	/**
	 * type is the mode from the intent, or -1 when the extra is absent. count is the quantity,
	 * which the minus button never takes below 1.
	 */
	private int type,count;
	/**
	 * Replaced when another goods is chosen (request 11), and created by setResultGoods when still
	 * null.
	 */
	private GoodsList goods;

	@Override
	public void onCreateThisActivity() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		if (type == -1) {
			finish();
		}
		// Modes 0, 2, 4 and 5 read a "goods" extra to prefill the form, while modes 1 and 3 do
		// not.
		if (type == 0) {
			goods = (GoodsList) intent.getSerializableExtra("goods");
			if (goods == null) {
				finish();
			}
		} else if (type == 1) {
			
		} else if (type == 2) {
			goods = (GoodsList) intent.getSerializableExtra("goods");
			if (goods == null) {
				finish();
			}
		} else if (type == 3) {
			
		} else if (type == 4) {
			goods = (GoodsList) intent.getSerializableExtra("goods");
			if (goods == null) {
				finish();
			}
		} else if (type == 5) {
			goods = (GoodsList) intent.getSerializableExtra("goods");
			if (goods == null) {
				finish();
			}
		}
		setContentView(R.layout.activity_add_goods);
		((TextView) findViewById(R.id.title)).setText("商品详情");
		TextView tvRight = (TextView) findViewById(R.id.title_right_textopt);
		// This right-hand title text is the save action, handled by title_right_textopt.
		tvRight.setText("保存");
		tvRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		ll_goods_choose = (LinearLayout) findViewById(R.id.ll_goods_choose);
		et_goods_name = (EditText) findViewById(R.id.et_goods_name);
		ll_goods_category = (LinearLayout) findViewById(R.id.ll_goods_category);
		tv_goods_category = (TextView) findViewById(R.id.tv_goods_category);
		ll_goods_address = (LinearLayout) findViewById(R.id.ll_goods_address);
		tv_goods_address = (TextView) findViewById(R.id.tv_goods_address);
		et_goods_spec = (EditText) findViewById(R.id.et_goods_spec);
		et_goods_price_in = (EditText) findViewById(R.id.et_goods_price_in);
		iv_goods_price_in = (ImageView) findViewById(R.id.iv_goods_price_in);
		et_goods_price_out = (EditText) findViewById(R.id.et_goods_price_out);
		ll_goods_count = (LinearLayout) findViewById(R.id.ll_goods_count);
		iv_jian = (ImageView) findViewById(R.id.iv_jian);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		iv_jia = (ImageView) findViewById(R.id.iv_jia);
		et_goods_bar_code = (EditText) findViewById(R.id.et_goods_bar_code);
		iv_goods_bar_code = (ImageView) findViewById(R.id.iv_goods_bar_code);
		et_goods_remark = (EditText) findViewById(R.id.et_goods_remark);
		gv_goods_pic = (PhotoPickerGridView) findViewById(R.id.gv_goods_pic);

		et_goods_price_in.addTextChangedListener(new Edit2PointTextWatcher(et_goods_price_in));
		et_goods_price_out.addTextChangedListener(new Edit2PointTextWatcher(et_goods_price_out));

		ll_goods_choose.setOnClickListener(this);
		ll_goods_category.setOnClickListener(this);
		ll_goods_address.setOnClickListener(this);
		iv_goods_price_in.setOnClickListener(this);
		iv_goods_bar_code.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		iv_jia.setOnClickListener(this);

		// Only one picture is allowed, so the save path can take getPhotoPaths().get(0) as the
		// picture; getRequestCode returns 10, the code that onActivityResult handles for selected
		// pictures.
		gv_goods_pic.setMax(1);
		gv_goods_pic.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public void onClickAddPic() {

			}
			
			@Override
			public void loadImage(String imgUrl, ImageView imageView) {
				Glide.with(mActivity).load(imgUrl).into(imageView);
			}
			
			@Override
			public boolean isUploadSelf() {
				return false;
			}
			
			@Override
			public int getRequestCode() {
				return 10;
			}
			
			@Override
			public int getLayoutId() {
				return 0;
			}
			
			@Override
			public void deletePic() {

			}
		});
	}

	@Override
	public void initData() {
		if (type == 0) {
			ll_goods_choose.setVisibility(View.GONE);
			ll_goods_count.setVisibility(View.GONE);
			// Modes 0 and 2 show the prefilled form without the chooser or quantity rows; mode 1
			// shows the same rows but empty.
			setGoodsData();
		} else if (type == 1) {
			ll_goods_choose.setVisibility(View.GONE);
			ll_goods_count.setVisibility(View.GONE);
		} else if (type == 2) {
			ll_goods_choose.setVisibility(View.GONE);
			ll_goods_count.setVisibility(View.GONE);
			setGoodsData();
		} else if (type == 3) {
			ll_goods_choose.setVisibility(View.VISIBLE);
			ll_goods_count.setVisibility(View.VISIBLE);
			// A new order line in mode 3 starts at quantity 1.
			count = 1;
			tv_goods_count.setText("" + count);
		} else if (type == 4 || type == 5) {
			ll_goods_choose.setVisibility(View.VISIBLE);
			ll_goods_count.setVisibility(View.VISIBLE);
			setGoodsData();
			// Only modes 4 and 5 take the quantity from the passed goods.
			count = goods.count;
			tv_goods_count.setText("" + count);
			if (type == 5) {
				// Mode 5 hides the chooser and removes the name's key listener, so neither the
				// goods nor its name can be changed; updateGoods does not send a name.
				ll_goods_choose.setVisibility(View.GONE);
				et_goods_name.setKeyListener(null);
			}
		}
	}

	/**
	 * 设置商品数据
	 */
	private void setGoodsData() {
		// CategoryID2 and CategoryName2 fill the origin row, not the category row.
		if (goods != null) {
			et_goods_name.setText(goods.Name);
			category_id = goods.CategoryID;
			tv_goods_category.setText(goods.CategoryName);
			city_id = goods.CategoryID2;
			tv_goods_address.setText(goods.CategoryName2);
			et_goods_spec.setText(goods.SpecDesc);
			et_goods_price_in.setText(goods.Price2);
			et_goods_price_out.setText(goods.Price);
			et_goods_bar_code.setText(goods.BarCode);
			et_goods_remark.setText(goods.Remark);
			if (!TextUtils.isEmpty(goods.Pic)) {
				ArrayList<String> list = new ArrayList<>();
				// A Pic that already starts with API.IP is used as is. In mode 4 it is kept
				// unchanged because setResultGoods stores the local photo path there. Any other
				// Pic is treated as server-relative, so in mode 0 "/up/a.jpg" becomes API.IP +
				// "/up/a.jpg".
				if (goods.Pic.startsWith(API.IP)) {
					list.add(goods.Pic);
				} else {
					if (type == 4) {
						list.add(goods.Pic);
					} else {
						list.add(API.IP + goods.Pic);
					}
				}
				gv_goods_pic.addPhotos(list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goods_choose:
			startActivityForResult(new Intent(mActivity, GoodsManagerActivity.class).putExtra("isReturn", true),
					11);
			break;
		case R.id.ll_goods_category:
			startActivityForResult(
					new Intent(mActivity, SelectCateActivity.class).putExtra("category_id", category_id),
					12);
			break;
		case R.id.ll_goods_address:
			startActivityForResult(new Intent(mActivity, SelectBuyAreaActivity.class).putExtra("city_id", city_id),
					13);
			break;
		case R.id.iv_goods_price_in:
			// The calculator opens only when a purchase price has been typed, and receives it as a
			// Double; its result (code 14) comes back as a string.
			if (!TextUtils.isEmpty(et_goods_price_in.getText().toString())) {
				Double price = Double.valueOf(et_goods_price_in.getText().toString());
				Intent intent = new Intent(mActivity, BuyCalculatorActivity.class);
				intent.putExtra("price", price);
				startActivityForResult(intent, 14);
			}
			break;
		case R.id.iv_goods_bar_code:
			startActivityForResult(new Intent(mActivity, QRCodeActivity.class).putExtra("isReturn", true),
					15);
			break;
		case R.id.iv_jian:
			// A count of 2 drops to 1, and at 1 the tap does nothing.
			if (count > 1) {
				tv_goods_count.setText("" + --count);
			}
			break;
		case R.id.iv_jia:
			tv_goods_count.setText("" + ++count);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results with no data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 11:// 选择商品
				// The whole goods object is swapped, so later saves use the chosen goods' ID and
				// StockCount, while count keeps its current value.
				goods = (GoodsList) data.getSerializableExtra("goods");
				// A chosen goods carries a server-relative Pic, so the host is prepended here.
				if (goods != null && !TextUtils.isEmpty(goods.Pic) && !goods.Pic.startsWith(API.IP)) {
					goods.Pic = API.IP + goods.Pic;
				}
				setGoodsData();
				break;
			case 12:// 选择分类
				category_id = data.getStringExtra("category_id");
				String category_name = data.getStringExtra("category_name");
				tv_goods_category.setText(category_name);
				break;
			case 13:// 选择产地
				city_id = data.getStringExtra("city_id");
				String city_name = data.getStringExtra("city_name");
				tv_goods_address.setText(city_name);
				break;
			case 14:// 计算器
				String price = data.getStringExtra("price");
				et_goods_price_in.setText(price);
				break;
			case 15:// 二维码
				bar_code = data.getStringExtra("result");
				et_goods_bar_code.setText(bar_code);
				break;
			case 10:// 选择图片
				// New selections are added to the grid, which is capped at one picture.
				ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
				gv_goods_pic.addPhotos(selectList);
				break;
			}
		}
	}

	/**
	 * Save handler: it checks the name, fixes the prices, then chooses the save path once the
	 * picture has been encoded.
	 */
	public void title_right_textopt(View v) {
		if (AtyUtils.isTextEmpty(et_goods_name)) {
			AtyUtils.showShort(mActivity, "请输入商品名称", false);
			return;
		}
		// 进价
		price_in = AtyUtils.getText(et_goods_price_in);
		// An empty purchase price is saved as "0.00", and the same is done for the sale price
		// below.
		if (TextUtils.isEmpty(price_in)) {
			price_in = "0.00";
		}
		// 售价
		price_out = AtyUtils.getText(et_goods_price_out);
		if (TextUtils.isEmpty(price_out)) {
			price_out = "0.00";
		}
		ShowDialog("正在保存商品信息...");
		// The progress dialog opened above is dismissed in the network callbacks of addGoods and
		// updateGoods.
		gv_goods_pic.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
			@Override
			public void getBase64Photos(String pics) {
				// Modes 0 to 2 go to the server, mode 5 updates an order line, and modes 3 and 4
				// return the goods to the caller.
				if (type < 3) {
					addGoods(pics);
				} else {
					if (type == 5) {
						updateGoods(pics);
					} else {
						String picPath = "";
						if (!TextUtils.isEmpty(pics)) {
							// picPath is the stored path of the one picture, or "" when no picture
							// was chosen.
							picPath = gv_goods_pic.getPhotoPaths().get(0);
						}
						setResultGoods(pics, picPath);
					}
				}
			}
		});
	}

	/**
	 * Builds the form into request parameters and posts them. A success code of 200 closes with
	 * RESULT_OK, and any failure keeps the form open.
	 */
	protected void addGoods(String pics) {
		Map<String, String> map = null;
		// Only mode 2 updates by goods ID; modes 0 and 1 post to the add endpoint under the
		// current user, so a prefilled mode 0 form creates a new record.
		if (type == 2) {
			map = API.getTokenMap(goods.ID);
			map.put("id", goods.ID);
		} else {
			map = API.getTokenMap(MyApplication.mID);
			map.put("userid", MyApplication.mID);
		}
		map.put("name", AtyUtils.getText(et_goods_name));
		map.put("cateid", category_id);
		map.put("spec", AtyUtils.getText(et_goods_spec));
		map.put("cateid2", city_id);
		map.put("price", price_out);
		map.put("price2", price_in);
		map.put("barcode", AtyUtils.getText(et_goods_bar_code));
		map.put("remark", AtyUtils.getText(et_goods_remark));
		map.put("pic", pics);
		map.put("pic2", "");
		ZmNetUtils.request(new ZmStringRequest(type == 2 ? API.xzb_goods_update : API.xzb_goods_add, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("添加商品", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				// The server message is shown whether or not the code is 200.
				AtyUtils.showShort(mActivity, bean.message, false);
				if (bean.code == 200) {
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("添加商品", error.toString());
				AtyUtils.showShort(mActivity, "保存商品信息失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Mode 5 posts to the order detail endpoint. It uses different keys from addGoods (goodspic,
	 * specdesc), adds the quantity, and sends no name.
	 */
	private void updateGoods(String pics) {
		Map<String, String> map = API.getTokenMap(goods.ID);
		map.put("id", goods.ID);
		map.put("goodspic", pics);
		map.put("cateid", category_id);
		map.put("cateid2", city_id);
		map.put("specdesc", AtyUtils.getText(et_goods_spec));
		map.put("price", price_out);
		map.put("price2", price_in);
		map.put("barcode", AtyUtils.getText(et_goods_bar_code));
		map.put("goodscount", String.valueOf(count));
		map.put("remark", AtyUtils.getText(et_goods_remark));
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_detail_update, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("编辑商品", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				AtyUtils.showShort(mActivity, bean.message, false);
				if (bean.code == 200) {
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("编辑商品", error.toString());
				AtyUtils.showShort(mActivity, "保存商品信息失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Copies the form into goods with all three status flags reset to "0", then returns it to the
	 * caller, asking first when stock already covers the quantity.
	 */
	protected void setResultGoods(String pics, String picPath) {
		if (goods == null) {
			// A goods built from scratch in mode 3 gets an empty ID.
			goods = new GoodsList();
			goods.ID = "";
		}
		goods.Pic = picPath;
		goods.Name = AtyUtils.getText(et_goods_name);
		goods.SpecDesc = AtyUtils.getText(et_goods_spec);
		goods.Price2 = price_in;
		goods.Price = price_out;
		goods.BarCode = AtyUtils.getText(et_goods_bar_code);
		goods.Remark = AtyUtils.getText(et_goods_remark);
		goods.CategoryID = category_id;
		goods.CategoryName = AtyUtils.getText(tv_goods_category);
		goods.CategoryID2 = city_id;
		goods.CategoryName2 = AtyUtils.getText(tv_goods_address);
		goods.is_cai_gou = "0";
		goods.is_shou_kuan = "0";
		goods.is_fa_huo = "0";
		goods.count = count;
		// Mode 3 appends the encoded picture for the new line; mode 4 overwrites the entry at
		// CreateOrderActivity.index.
		if (type == 3) {
			CreateOrderActivity.goodsPicList.add(pics);
		} else if (type == 4) {
			CreateOrderActivity.goodsPicList.set(CreateOrderActivity.index, pics);
		}
		// For example, with StockCount 5 a quantity of 3 shows the prompt, while a quantity of 6
		// returns directly.
		if (goods.StockCount >= goods.count) {
			new DefaultHintDialog(mActivity).showHintDialog2("不用了", "确定", "提示", "该商品库存中已经存在\n是否显示已采购状态", new OnCallbackListener() {
				
				@Override
				public void onCallback(int witch, Object... obj) {
					// Choice 1 ("确定") marks the goods as already purchased; both choices return
					// the goods.
					if (witch == 1) {
						goods.is_cai_gou = "1";
					}
					setResult(Activity.RESULT_OK, new Intent().putExtra("goods", goods));
					finish();
				}
			});
		} else {
			setResult(Activity.RESULT_OK, new Intent().putExtra("goods", goods));
			finish();
		}
	}
}
