/*
 * Shows the signed-in user's avatar, nickname, sex, age and region, and lets the user edit each
 * one. initViews builds the dialogs and sends row taps to onClick. initData fills the labels from
 * values stored through SpUtils. Each edit callback changes its label at once, then posts a form
 * to the server. On a 200 code only the nickname and sex are written back to local storage. A new
 * avatar goes through a square crop, comes back in onActivityResult and is uploaded as base64.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.dialog.AreaWheelDialog3;
import cn.melvirio.haidaisi.dialog.StringWheelDialog;
import cn.melvirio.haidaisi.dialog.UserAgeDialog;
import cn.melvirio.haidaisi.dialog.UserNameDialog;
import cn.melvirio.haidaisi.listener.LoadingBitmapListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.theartofdev.edmodo.cropper.CropImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserInfoActivity extends HdImageActivity implements UserNameDialog.OnGetNameListener ,
UserAgeDialog.OnGetAgeListener ,View.OnClickListener ,StringWheelDialog.OnGetStringWheelListener{
	private CircularImage iv_user_info_avatar;
	private LinearLayout ll_avatar;//头像
	private LinearLayout ll_name;//姓名
	private LinearLayout ll_sex;//性别
	private LinearLayout ll_age;//年龄
	private LinearLayout ll_address;//地址
	private  TextView tv_user_info_name;//昵称
	private TextView tv_user_info_sex;//性别
	private TextView tv_user_info_age;//年龄
	private TextView tv_address;//地址
	/**
	 * Last avatar as base64, set by the image-loader callback in initData or by
	 * getImageBitmap(Bitmap) after a crop.
	 */
	private String base64;
	private UserNameDialog nameDialog;
	private UserAgeDialog ageDialog;//年龄选择
	/**
	 * Options for the sex wheel, in the order female then male; handed to the dialog by getSex.
	 */
	private List<String> list;
	/**
	 * Starts as the stored region name and is replaced by city plus district when the area dialog
	 * returns.
	 */
	private String regionname;//地址名称
	private StringWheelDialog dialogSex;
	private AreaWheelDialog3 dialogArea;//地址
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.title)).setText("我的资料");
	}
	@Override
	public void initViews() {
		ll_avatar = (LinearLayout) findViewById(R.id.ll_user_info_avatar);
		iv_user_info_avatar = (CircularImage) findViewById(R.id.iv_user_info_avatar);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_user_info_name = (TextView) findViewById(R.id.tv_name);//昵称
		tv_user_info_sex = (TextView) findViewById(R.id.tv_user_info_sex);//性别
		tv_user_info_age = (TextView) findViewById(R.id.tv_user_info_age);//年龄
		tv_address = (TextView) findViewById(R.id.tv_address);
		nameDialog = new UserNameDialog(mActivity);
		nameDialog.setOnGetNameListener(this);
		ageDialog = new UserAgeDialog(mActivity);
		ageDialog.setOnGetAgeListener(this);
		dialogSex = new StringWheelDialog(mActivity);
		dialogSex.setOnGetStringWheelListener(this);
		ll_avatar.setOnClickListener(this);
		ll_name.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_age.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		
		list = new ArrayList<>();
		list.add("女");
		list.add("男");
		
		dialogArea = new AreaWheelDialog3(mActivity);
		// The third wheel is hidden, but the listener below still adds the district value to the
		// city.
		dialogArea.mWheelView3.setVisibility(View.GONE);
		dialogArea.setOnAddressAreaListener(new AreaWheelDialog3.OnGetAddressAreaListener() {
			
			@Override
			public void onGetAddressArea(String provinceId, String cityId, String districtId, String province,
					String city, String district) {
				// City and district are joined with no separator, so "A" and "B" give "AB". The
				// label changes before the server answers.
				regionname = city+district;
				tv_address.setText(regionname);
				updataAddress(regionname);
			}
		});
	}
	@Override
	public void initData() {
		String wx_user_avatar = (String) SpUtils.getData(mActivity, "user_avatar", "");//头像
		String user_name = (String) SpUtils.getData(mActivity, "user_name", "");//昵称
		String user_sex = (String) SpUtils.getData(mActivity, "user_sex", "");//性别
		String user_age = (String) SpUtils.getData(mActivity, "user_age", "");//年龄
		String user_autograph = (String) SpUtils.getData(mActivity, "user_autograph", "");
		regionname = (String) SpUtils.getData(mActivity, "user_RegionName", "");//地址

		// The avatar URL is API.IP followed by the stored path. On failure base64 keeps whatever
		// value it had before.
		AtyUtils.loadingBitmap(API.IP+wx_user_avatar, iv_user_info_avatar,R.drawable.default_avatar, new LoadingBitmapListener() {
				
				@Override
				public void loadingBitmapSuccess(Bitmap bitmap) {
					base64 = AppUtils.bitmapToBase64(bitmap);
				}
				
				@Override
				public void loadingBitmapFailed() {
					
				}
			});
		tv_user_info_name.setText(user_name);
		// Stored sex codes: "0" shows other and "1" shows male. Any other value, including an
		// empty one, shows female, which matches the "2" that onGetStringWheel sends.
		if (TextUtils.equals(user_sex, "0")) {
			tv_user_info_sex.setText("其他");
		}else if (TextUtils.equals(user_sex, "1")) {
			tv_user_info_sex.setText("男");
		}else {
			tv_user_info_sex.setText("女");
		}
		tv_address.setText(regionname);
		//年龄处理
		String str1;
		// The age is only the current year minus the birth year; month and day are ignored. For
		// example, if the current year is 30 more than the birth year, 30 is shown whether or not
		// the birthday has passed.
		GregorianCalendar c = new GregorianCalendar();
		SimpleDateFormat mSimpleDateFormat= new SimpleDateFormat("yyyy,MM,dd", Locale.CHINA);
		String date = mSimpleDateFormat.format(c.getTime());
		String[] strs_date = date.split(",");
		// The stored birthday is expected as year-month-day with dashes, so strs_age[0] is the
		// year.
		String[] strs_age = user_age.split("-");
		str1 = strs_date[0];
		L.i("tims./././.", str1);
		// With no stored birthday the parse is skipped, and the age label keeps its layout text.
		if (!TextUtils.isEmpty(user_age)) {
			str1 = (Integer.parseInt(str1) - Integer.parseInt(strs_age[0])+"");
			tv_user_info_age.setText(str1);
		}
	}
	/**
	 * Shows the picked age, then sends the birthday built from year, month and day.
	 */
	@Override
	public void onGetAge(int age, int year, int month, int day) {
		tv_user_info_age.setText(age+"");
		String month_str;
		String day_str;
		// Month and day are padded to two digits, so month 3 and day 12 become "03" and "12".
		if (month>9) {
			month_str = month+"";
		}else {
			month_str = 0+""+month;
		}
		
		if (day>9) {
			day_str = day+"";
		}else {
			day_str = 0+""+day;
		}
		
		
		AtyUtils.i("生日", year+"-"+month_str+"-"+day_str);
		updateAge(year+"-"+month_str+"-"+day_str);
	}
	// 修改你的年龄
	private void updateAge(String birthday) {
		// Every update request uses this form: token is the AES-encoded user id, userid is the raw
		// id, plus one field. The birthday is never saved locally.
		Map<String, String> map = new HashMap<>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("birthday", birthday);
		
		ZmNetUtils.request(new ZmStringRequest(API.updatebirthday, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				L.i("修改你年龄返回结果", result);
				// An empty or null body gives a network warning. Any parsed reply shows the
				// server's message, whatever the code.
				if (result == null || result.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				
				JSONObject json = JSON.parseObject(result);
				if (json.getString("code").equals("200")) {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}else {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path closes the base class's dialog and shows a short failure message.
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
	/**
	 * Nickname callback; type is not used here. The label shows the new name even if the upload
	 * later fails.
	 */
	@Override
	public void onGetName(int type, String name) {//昵称回调
		tv_user_info_name.setText(name);
		updateNick(name);
	}
	private void updateNick(String name) {
		Map<String, String> map = new HashMap<>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("nickname", name);
		
		ZmNetUtils.request(new ZmStringRequest(API.updatenickname, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				L.i("修改昵称返回结果", result);
				if (result == null || result.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				
				JSONObject json = JSON.parseObject(result);
				if (json.getString("code").equals("200")) {
					ToastUtils.showToast(mActivity, json.getString("message"));
					// The stored name changes only on code 200, so after a failure the old name
					// comes back the next time initData runs.
					SpUtils.putData(mActivity, "user_name", name);
				}else {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_info_avatar:
			// upload comes from the base class; its dialog begins the pick-and-crop flow that ends
			// in getImageBitmap.
			if (upload != null) {
				upload.showDialog();
			}
			break;
		case R.id.ll_name:
			if (nameDialog != null) {
				nameDialog.showUserNameDialog(1, "输入昵称");
			}
			break;
		case R.id.ll_age:
			if (ageDialog != null) {
				ageDialog.showDialog();
			}
			break;
		case R.id.ll_sex:
			// When isInited reports false, getSex sets the female/male list before showing the
			// dialog.
			if (dialogSex != null && dialogSex.isInited()) {
				dialogSex.showDialog();
			}else {
				getSex();
			}
			break;
		case R.id.ll_address:
			// dialogArea needs no null check because initViews always creates it.
			dialogArea.showDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cropped image arrives here, is decoded from its Uri and passed to
		// getImageBitmap(Bitmap) for display and upload.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null && result.getUri() != null) {
				Bitmap bitmap = uriToBitmap(this, result.getUri());
				getImageBitmap(bitmap);
			}
		}

		// A result with request code 101 carries the region name in the "name" extra. The "id"
		// extra is read but its value is not used.
		if (requestCode == 101) {
			if (data != null) {
				String areaname = data.getStringExtra("name");
				data.getStringExtra("id");
				tv_address.setText(areaname);
				updataAddress(areaname);
			}
		}
	}
	
	// 修改地址
	private void updataAddress(String areaname) {
		Map<String, String> map = new HashMap<>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("regionname", areaname);
		L.i("修改地区",map.toString());
		ZmNetUtils.request(new ZmStringRequest(API.updateregionname, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				L.i("修改昵称返回结果", result);
				// Unlike the other handlers, this one checks the parsed object for null instead of
				// checking the raw string. The new region is not saved locally.
				JSONObject json = JSON.parseObject(result);
				if (json == null) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				if (json.getString("code").equals("200")) {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}else {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}

	// 获取性别
	private void getSex() {
		if (dialogSex!=null) {
			dialogSex.setList(list);
			dialogSex.showDialog();
		}
		
	}

	/**
	 * Only two options exist: "女" sends code "2" and anything else sends "1", so "0" is never sent
	 * from here.
	 */
	@Override
	public void onGetStringWheel(String info, int position) {
		tv_user_info_sex.setText(info);
		if (info.equals("女")) {
			updateSex("2");
		}else {
			updateSex("1");
		}
		
	}
	// 修改性别
	private void updateSex(String sex) {
		Map<String, String> map = new HashMap<>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("sex", sex);
		L.i("stsrrrr", sex);
		ZmNetUtils.request(new ZmStringRequest(API.updatesex, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				L.i("修改昵称返回结果", result);
				if (result == null || result.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}

				JSONObject json = JSON.parseObject(result);
				if (json.getString("code").equals("200")) {
					ToastUtils.showToast(mActivity, json.getString("message"));
					// Saving the code on success lets initData map it back to the same label next
					// time.
					SpUtils.putData(mActivity, "user_sex", sex);
				} else {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Every picked image is cropped to a 1:1 ratio first. The result returns through
	 * onActivityResult with CropImage's request code.
	 */
	@Override
	public void getImageBitmap(Uri imagepath, String path, Bitmap bitmap) {
		CropImage.activity(imagepath).setAspectRatio(1,1).start(this);
	}
	@Override
	public void getImageBitmap(Bitmap bitmap) {
		iv_user_info_avatar.setImageBitmap(bitmap);
		// The base64 field is overwritten with the cropped image before upload, replacing the
		// value from the initial load.
		base64 = bitmapToBase64(bitmap);
		updateAvatar(base64);
	}
	
	private void updateAvatar(String base642) {
		Map<String, String> map = new HashMap<>();
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		// The whole encoded image travels as the poststr form field. Success and failure only show
		// the server's message.
		map.put("poststr", base642);
		
		ZmNetUtils.request(new ZmStringRequest(API.updateavatar, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				L.i("修改昵称返回结果", result);
				if (result == null || result.equals("")) {
					ToastUtils.showToast(mActivity, "网络可能有问题！");
					return;
				}
				
				JSONObject json = JSON.parseObject(result);
				if (json.getString("code").equals("200")) {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}else {
					ToastUtils.showToast(mActivity, json.getString("message"));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
			}
		}));
	}
}
