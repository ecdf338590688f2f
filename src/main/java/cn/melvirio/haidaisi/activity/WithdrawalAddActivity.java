/*
 * Withdrawal form for an account, a real name and an amount. initData fetches the user's profile,
 * saves it with saveUserInfoData and keeps the balance in Balance, shown in tv_balance; the
 * withdraw-all link copies that balance into the amount field. addWithdrawal checks the fields
 * against Balance and posts them to API.mywallet_withdraw_add. On code 200 it returns RESULT_OK
 * and finishes.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class WithdrawalAddActivity extends HdBaseActivity implements View.OnClickListener {

	private EditText et_ali_account,et_ali_name,et_money;
	private TextView tv_balance,tv_withdrawal_all,tv_withdrawal;
	
	/**
	 * Zero until the profile reply arrives, so before that any positive amount fails the balance
	 * check in addWithdrawal.
	 */
	private double Balance;// 账户余额
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_withdrawal_add);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("提现");
	}

	@Override
	public void initViews() {
		et_ali_account = (EditText) findViewById(R.id.et_ali_account);
		et_ali_name = (EditText) findViewById(R.id.et_ali_name);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_withdrawal_all = (TextView) findViewById(R.id.tv_withdrawal_all);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		
		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
		
		tv_withdrawal_all.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal_all:
			// Formatted with AtyUtils.get2Point, the same helper used for the balance display and
			// for the submitted amount.
			et_money.setText(AtyUtils.get2Point(Balance));
			break;
		case R.id.tv_withdrawal:
			addWithdrawal();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		Map<String, String> params = API.getUseridMap();
		ZmStringRequest request = new ZmStringRequest(API.userinfo, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("获取用户资料", response);
				LoginUserInfo userInfo = JSON.parseObject(response, LoginUserInfo.class);
				// Balance changes only when the reply parses, has code 200 and a non-empty data
				// list; only the first entry is used.
				if(userInfo != null && userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
					LoginUserInfo.DataBean dataBean = userInfo.data.get(0);
		    		dataBean.saveUserInfoData(mActivity);
		    		// The balance comes as a string and is parsed here; a failed or unsuccessful
		    		// reply leaves the previous value.
		    		Balance = Double.parseDouble(dataBean.Balance);// 账户余额
		    		tv_balance.setText("账户余额：¥ " + AtyUtils.get2Point(Balance));
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("获取用户资料", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}
	
	private void addWithdrawal() {
		if(AtyUtils.isTextEmpty(et_ali_account)) {
			AtyUtils.showShort(mActivity, "请输入支付宝账号", false);
			return;
		}
		if(AtyUtils.isTextEmpty(et_ali_name)) {
			AtyUtils.showShort(mActivity, "请输入账户实名", false);
			return;
		}
		if(AtyUtils.isTextEmpty(et_money)) {
			AtyUtils.showShort(mActivity, "请输入提现金额", false);
			return;
		}
		// After the three presence checks, the amount must be above zero and at most Balance, e.g.
		// with a balance of 50.00, 0 and 60 are rejected and 50 is accepted.
		double parseDouble = Double.parseDouble(AtyUtils.getText(et_money));
		if(parseDouble <= 0) {
			AtyUtils.showShort(mActivity, "最少提现金额"+0.01+"元", false);
			return;
		}
		if(parseDouble > Balance) {
			AtyUtils.showShort(mActivity, "账户余额不足，请修改提现金额", false);
			return;
		}
		ShowDialog("正在提交提现申请...");
		Map<String, String> params = API.getUseridMap();
		params.put("account", AtyUtils.getText(et_ali_account));
		params.put("name", AtyUtils.getText(et_ali_name));
		// The submitted amount is the get2Point formatting of the parsed value, not the raw text
		// of the field.
		params.put("amount", AtyUtils.get2Point(parseDouble));
		ZmStringRequest request = new ZmStringRequest(API.mywallet_withdraw_add, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed in both callbacks, so the progress dialog opened by
				// ShowDialog closes whatever the outcome.
				dismissDialog();
				AtyUtils.i("提交提现申请", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				if(bean != null) {
					// The server message is shown for any parsed reply, but only code 200 closes
					// the screen with RESULT_OK so the caller can react.
					AtyUtils.showShort(mActivity, bean.message, false);
					if (bean.code == 200) {
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("提交提现申请", error.toString());
				AtyUtils.showShort(mActivity, "提交提现申请失败，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

}
