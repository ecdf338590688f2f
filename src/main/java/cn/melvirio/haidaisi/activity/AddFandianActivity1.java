/*
 * Collects the first page of a booking form and checks the required fields in a fixed order. It
 * then passes every value as Intent extras to AddFandianActivity2, started with request code 66.
 * Three DatePickerDialogs are built on first tap and reused. Each one reports its choice through
 * onCallback, which stores the string and shows it in the matching TextView. When the second page
 * returns RESULT_OK, that result is forwarded to this activity's caller and this screen closes
 * too. The title bar's right-hand action opens FandianRecordActivity.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.dialog.DatePickerDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class AddFandianActivity1 extends HdBaseActivity implements View.OnClickListener, OnCallbackListener {

	private EditText et_name_chinese, et_name_english;
	private RadioButton btn_man, btn_woman;
	private TextView tv_birthday;
	private EditText et_hu_zhao_hao, et_wei_xin_hao, et_contact_phone;
	private TextView tv_rujing_date, tv_chujing_date;
	private EditText et_chujing_jichang, et_chujing_hangbanhao, et_chujing_hangzhanlou, et_daoda_jichang;
	private TextView tv_add_fandian_next;

	/**
	 * Each picker is built on its first tap and then reused, so its min and max range is fixed
	 * from that moment.
	 */
	private DatePickerDialog dialogBirthday, dialogDateRu, dialogDateChu;
	/**
	 * These hold the strings from onCallback and stay null until a date is picked; they are what
	 * gets sent, while validation reads the TextViews, which onCallback always sets together with
	 * them.
	 */
	private String birthday, rujing_date, chujing_date;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_add_fandian1);
		((TextView) findViewById(R.id.title)).setText("返点预约");
	}

	@Override
	public void initViews() {
		TextView title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		title_right_textopt.setText("预约记录");
		title_right_textopt.setVisibility(View.VISIBLE);
		title_right_textopt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FandianRecordActivity.class));
			}
		});

		et_name_chinese = (EditText) findViewById(R.id.et_name_chinese);
		et_name_english = (EditText) findViewById(R.id.et_name_english);
		btn_man = (RadioButton) findViewById(R.id.btn_man);
		btn_woman = (RadioButton) findViewById(R.id.btn_woman);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		et_hu_zhao_hao = (EditText) findViewById(R.id.et_hu_zhao_hao);
		et_wei_xin_hao = (EditText) findViewById(R.id.et_wei_xin_hao);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		tv_rujing_date = (TextView) findViewById(R.id.tv_rujing_date);
		tv_chujing_date = (TextView) findViewById(R.id.tv_chujing_date);
		et_chujing_jichang = (EditText) findViewById(R.id.et_chujing_jichang);
		et_chujing_hangbanhao = (EditText) findViewById(R.id.et_chujing_hangbanhao);
		et_chujing_hangzhanlou = (EditText) findViewById(R.id.et_chujing_hangzhanlou);
		et_daoda_jichang = (EditText) findViewById(R.id.et_daoda_jichang);
		tv_add_fandian_next = (TextView) findViewById(R.id.tv_add_fandian_next);

		// Checking btn_man by default means sex always has a value: the extra is "男" when btn_man
		// is checked and "女" otherwise.
		btn_man.setChecked(true);

		tv_birthday.setOnClickListener(this);
		tv_rujing_date.setOnClickListener(this);
		tv_chujing_date.setOnClickListener(this);
		tv_add_fandian_next.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_birthday:// 生日
			if (dialogBirthday == null) {
				dialogBirthday = new DatePickerDialog(mActivity, this, 1);
				// The birthday range runs from 1900-01-01 up to the moment the picker was first
				// built.
				long min = DatePickerDialog.str2Long("1900-01-01 00:00", false);
				long max = System.currentTimeMillis();
				dialogBirthday.initData(min, max);
			}
			// With no birthday chosen the picker opens at 1990-01-01; otherwise it reopens at the
			// last choice.
			if (TextUtils.isEmpty(birthday)) {
				dialogBirthday.showDatePickerDialog("请选择日期", "1990-01-01");
			} else {
				dialogBirthday.showDatePickerDialog("请选择日期", birthday);
			}
			break;
		case R.id.tv_rujing_date:// 入境日期
			if (dialogDateRu == null) {
				dialogDateRu = new DatePickerDialog(mActivity, this, 2);
				long currentTimeMillis = System.currentTimeMillis();
				// The window is 50 years of 365 days either side of now: 50*365*24*60*60 is
				// 1,576,800,000, which still fits in an int, and only the final 1000l makes it a
				// long of 1,576,800,000,000 ms; putting the long factor later in a longer chain
				// could overflow int first.
				long min = currentTimeMillis - 50 * 365 * 24 * 60 * 60 * 1000l;
				long max = currentTimeMillis + 50 * 365 * 24 * 60 * 60 * 1000l;
				dialogDateRu.initData(min, max);
			}
			if (TextUtils.isEmpty(rujing_date)) {
				// With no date chosen the picker opens at the current time; otherwise it reopens
				// at the last choice.
				dialogDateRu.showDatePickerDialog("请选择日期", System.currentTimeMillis());
			} else {
				dialogDateRu.showDatePickerDialog("请选择日期", rujing_date);
			}
			break;
		case R.id.tv_chujing_date:// 出境日期
			if (dialogDateChu == null) {
				dialogDateChu = new DatePickerDialog(mActivity, this, 3);
				long currentTimeMillis = System.currentTimeMillis();
				// This uses the same ±50-year window as the other date picker.
				long min = currentTimeMillis - 50 * 365 * 24 * 60 * 60 * 1000l;
				long max = currentTimeMillis + 50 * 365 * 24 * 60 * 60 * 1000l;
				dialogDateChu.initData(min, max);
			}
			if (TextUtils.isEmpty(chujing_date)) {
				dialogDateChu.showDatePickerDialog("请选择日期", System.currentTimeMillis());
			} else {
				dialogDateChu.showDatePickerDialog("请选择日期", chujing_date);
			}
			break;
		case R.id.tv_add_fandian_next:
			addFandianNext();
			break;
		}
	}

	@Override
	public void onCallback(int position, Object... values) {
		// The positions 1, 2 and 3 match the values given to the three picker constructors, and
		// any other position is ignored.
		if (position == 1) {
			birthday = (String) values[0];
			tv_birthday.setText(birthday);
		}
		if (position == 2) {
			rujing_date = (String) values[0];
			tv_rujing_date.setText(rujing_date);
		}
		if (position == 3) {
			chujing_date = (String) values[0];
			tv_chujing_date.setText(chujing_date);
		}
	}

	private void addFandianNext() {
		// The checks stop at the first empty field and show a single prompt for it;
		// et_contact_phone is never checked, so it may be sent empty.
		if (AtyUtils.isTextEmpty(et_name_chinese)) {
			AtyUtils.showShort(mActivity, "请输入中文姓名", false);
		} else if (AtyUtils.isTextEmpty(et_name_english)) {
			AtyUtils.showShort(mActivity, "请输入英文姓名", false);
		} else if (AtyUtils.isTextEmpty(tv_birthday)) {
			AtyUtils.showShort(mActivity, "请选择生日", false);
		} else if (AtyUtils.isTextEmpty(et_hu_zhao_hao)) {
			AtyUtils.showShort(mActivity, "请输入护照号", false);
		} else if (AtyUtils.isTextEmpty(et_wei_xin_hao)) {
			AtyUtils.showShort(mActivity, "请输入微信号", false);
		} else if (AtyUtils.isTextEmpty(tv_rujing_date)) {
			AtyUtils.showShort(mActivity, "请选择入境日期", false);
		} else if (AtyUtils.isTextEmpty(tv_chujing_date)) {
			AtyUtils.showShort(mActivity, "请选择出境日期", false);
		} else if (AtyUtils.isTextEmpty(et_chujing_jichang)) {
			AtyUtils.showShort(mActivity, "请输入出境机场", false);
		} else if (AtyUtils.isTextEmpty(et_chujing_hangbanhao)) {
			AtyUtils.showShort(mActivity, "请输入出境航班号", false);
		} else if (AtyUtils.isTextEmpty(et_chujing_hangzhanlou)) {
			AtyUtils.showShort(mActivity, "请输入出境航站楼", false);
		} else if (AtyUtils.isTextEmpty(et_daoda_jichang)) {
			AtyUtils.showShort(mActivity, "请输入到达机场", false);
		} else {
			// Request code 66 is the value onActivityResult matches to recognise the second page's
			// result.
			startActivityForResult(
					new Intent(mActivity, AddFandianActivity2.class)
							.putExtra("name_chinese", AtyUtils.getText(et_name_chinese))
							.putExtra("name_english", AtyUtils.getText(et_name_english))
							.putExtra("sex", btn_man.isChecked() ? "男" : "女")
							.putExtra("birthday", birthday)
							.putExtra("hu_zhao_hao", AtyUtils.getText(et_hu_zhao_hao))
							.putExtra("wei_xin_hao", AtyUtils.getText(et_wei_xin_hao))
							.putExtra("contact_phone", AtyUtils.getText(et_contact_phone))
							.putExtra("rujing_date", rujing_date)
							.putExtra("chujing_date", chujing_date)
							.putExtra("chujing_jichang", AtyUtils.getText(et_chujing_jichang))
							.putExtra("chujing_hangbanhao", AtyUtils.getText(et_chujing_hangbanhao))
							.putExtra("chujing_hangzhanlou", AtyUtils.getText(et_chujing_hangzhanlou))
							.putExtra("daoda_jichang", AtyUtils.getText(et_daoda_jichang)), 66);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the second page is passed on with its data, closing both screens;
		// a cancel or any other code leaves this form open with its entries.
		if (requestCode == 66 && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
