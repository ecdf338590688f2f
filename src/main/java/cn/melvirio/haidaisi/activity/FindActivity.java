/*
 * Shows the member center screen. Each time the activity resumes it requests the current user's
 * details and saves the first returned record. It then switches the message, the expiry row and
 * member_audit_state between the grade "1" case and any other grade. The click handler reads
 * member_audit_state, so the member icon opens a different screen depending on the latest reply.
 * The other three icons open fixed screens regardless of the network result.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class FindActivity extends HdBaseActivity implements View.OnClickListener {
	
	private ImageView iv_info,iv_media,iv_pic,iv_member;
	private TextView tv_message,tv_date;
	private LinearLayout ll_show_date;
	/**
	 * member_audit_state stays null until a successful user info reply. It is then "1" for grade
	 * "1" and "2" for any other grade.
	 */
	private String grade,member_audit_state;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.fragment_third);
		((TextView)findViewById(R.id.title)).setText("会员中心");
	}

	@Override
	public void initViews() {
		iv_info = (ImageView) findViewById(R.id.iv_info);
		iv_media = (ImageView) findViewById(R.id.iv_media);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_member = (ImageView) findViewById(R.id.iv_member);
		tv_message = (TextView) findViewById(R.id.tv_message);
		ll_show_date = (LinearLayout) findViewById(R.id.ll_show_date);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		iv_info.setOnClickListener(this);
		iv_media.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		iv_member.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Requesting here rather than once in initData re-reads the grade every time the user
		// comes back to this screen.
		getUserInfo();
	}
	/** 获取最新的用户信息 */
	private void getUserInfo() {
		// Without a network no request is made, so member_audit_state keeps its previous value,
		// which is null on the first resume.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = API.getUseridMap();
			ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					dismissDialog();
					L.i("获取用户资料", result);
					LoginUserInfo info = JSON.parseObject(result, LoginUserInfo.class);
					if (info != null) {
						if (info.code == 200) {
							// 返回的用户信息
							if (info.data != null && info.data.size() > 0) {
								LoginUserInfo.DataBean bean = info.data.get(0);
								bean.saveUserInfoData(mActivity);// 保存用户信息
								// Any grade other than "1" counts as a member, so "2" and "3" both
								// show the expiry date row.
								if (bean.UserGrade.equals("1")){
									member_audit_state = "1";
									tv_message.setText("您还不是海代丝会员，可以使用部分特权");
									ll_show_date.setVisibility(View.GONE);
								}else {
									member_audit_state = "2";
									ll_show_date.setVisibility(View.VISIBLE);
									tv_date.setText("会员到期时间："+bean.UserGradeDateLine);
									tv_message.setText("您已是海代丝会员，以下是您的特权");
								}
							}
						} 
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("获去用户信息", error.toString());
					AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_info:	// 资料
			// MemberActivity receives the "type" extra "3". The other icons use
			// AppUtils.startActivity without extras.
			startActivity(new Intent(mActivity, MemberActivity.class)
					.putExtra("type","3"));
			break;
		case R.id.iv_media:	//视频	
			AppUtils.startActivity(mActivity, BuyVideoActivity.class);
			break;
		case R.id.iv_pic:	//图集
			AppUtils.startActivity(mActivity, BuyAlbumActivity.class);
			break;
		case R.id.iv_member://会员
			// Unknown until the user info reply arrives.
			if (member_audit_state == null) {
				break;
			}
			// State "1" opens MemberCenterActivity and state "2" opens
			// MemberCustomizationActivity.
			if (member_audit_state.equals("1")){
				AppUtils.startActivity(mActivity, MemberCenterActivity.class);
			}else {
				AppUtils.startActivity(mActivity, MemberCustomizationActivity.class);
			}
			break;

		default:
			break;
		}
	}
}
