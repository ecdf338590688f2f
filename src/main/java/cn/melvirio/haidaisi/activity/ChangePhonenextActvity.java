/*
 * Runs the second step of changing the account's phone number: the user enters a new number,
 * requests an SMS code and confirms. The area code starts from the saved "user_zone_code"
 * preference (default "+86") and can be replaced by picking from SelectAreasActivity. Tapping
 * tv_code locks it in a 60-second countdown and calls getCode, which records the number and the
 * code returned by the server. Tapping tv_ok submits through chanphone only if the number is
 * unchanged since the request and the typed code equals the recorded one. On success the activity
 * finishes with RESULT_OK, and onDestroy cancels any running countdown timer.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.VerifyCode;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhonenextActvity extends HdBaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private TextView tv_area_code;
    /**
     * The number the last code was requested for; tv_ok compares the field against it, so editing
     * the number after a request forces a new code.
     */
    private String phone = "";
    /**
     * Filled only by a successful code response; until then it is empty, so any non-empty code the
     * user types fails the match.
     */
    private String code = "";
    /**
     * Seconds left in the countdown, shared across ticks and reset to 60 once the countdown ends.
     */
    private int time = 60;
    private String zoneCode = "+86";
    /**
     * The latest countdown timer, kept so onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_phone_modify1);
        ((TextView) findViewById(R.id.title)).setText("修改手机");
    }

    @Override
    public void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);

        tv_code.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
        zoneCode = (String) SpUtils.getData(mActivity, "user_zone_code", zoneCode);
    }

    /**
     * Starts only when the label shows its idle text, and it blocks clicks at once, because the
     * first tick comes 1 s later. Ticks run on the Timer thread and are posted to the UI thread.
     * Trace: tick 1 shows "60s…" and leaves 59; tick 60 shows "1s…" and leaves 0; tick 61 restores
     * the label, so the button unlocks about 61 s after the tap.
     */
    private void countDown(final TextView textView) {

        if ("获取验证码".equals(textView.getText())) {
            textView.setClickable(false);
            final Timer timer = new Timer();
            this.timer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            // At zero the label, color and clickability are restored, this timer
                            // is cancelled and time is reset, so the next tap's idle-text check
                            // passes.
                            if (time <= 0) {
                                textView.setClickable(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(Color.parseColor("#01aaef"));
                                timer.cancel();
                                // ready for the next countdown
                                time = 60;
                            } else {
                                textView.setClickable(false);
                                // Post-decrement shows the current value, then counts down for the
                                // next tick.
                                textView.setText(Integer.toString(time--) + "s后重新获取");
                                textView.setTextColor(Color.parseColor("#aaaaaa"));
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }
    }

    private void getCode(String phones) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Stored before the request, so tv_ok checks against this number even if sending then
            // fails.
            this.phone = phones;
            ShowDialog("正在发送验证码，请注意查收...");
            Map<String, String> params = new HashMap<>();
            // The token here is built from the phone number, while chanphone builds it from the
            // user ID.
            params.put("token", AESUtils.encode(phones));
            params.put("phone", phones);
            params.put("zonecode", zoneCode);
            params.put("type", "1");
            ZmNetUtils.request(new ZmStringRequest(API.GetVerifyCode, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            AtyUtils.i("发送验证码", response);
                            L.i("获取验证码结果", response);
                            // The server message is toasted for any parsed response; the code is
                            // kept only on code 200 with non-null data.
                            VerifyCode vc = JSON.parseObject(response, VerifyCode.class);
                            if (vc != null) {
                                AtyUtils.showShort(mActivity, vc.message, false);
                                if (vc.code == 200 && vc.data != null) {
                                    code = vc.data;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", error.toString());
                    AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                }
            }));
        } else {
            // When offline, nothing is sent, and the network helper is invoked instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_code:
                Intent intent1 = new Intent(mActivity, SelectAreasActivity.class);
                // The result comes back in onActivityResult under request code 101.
                startActivityForResult(intent1, 101);
                break;
            case R.id.tv_code:
                if (AtyUtils.isTextEmpty(et_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
                } else {
                    phone = AtyUtils.getText(et_phone);
                    hideSoftKeyboard();
                    // Uses the same connectivity check as getCode, so an offline tap neither locks
                    // the button nor sends a request.
                    if (ZmNetUtils.isNetworkConnect(mActivity)) {
                        countDown(tv_code);
                    }
                    getCode(phone);
                }
                break;
            case R.id.tv_ok:
                // Checks run in order; for example, a changed number is rejected before the code
                // is looked at.
                if (AtyUtils.isTextEmpty(et_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
                } else if (!TextUtils.equals(phone, AtyUtils.getText(et_phone))) {
                    AtyUtils.showShort(mActivity, "更换手机号需要重新获取验证码", false);
                } else if (AtyUtils.isTextEmpty(et_code)) {
                    AtyUtils.showShort(mActivity, "请输入验证码", false);
                } else if (!TextUtils.equals(code, AtyUtils.getText(et_code))) {
                    AtyUtils.showShort(mActivity, "验证码错误", false);
                } else {
                    chanphone();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the area picker's request 101, and only when it returned data.
        if (requestCode == 101 && data != null) {
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            zoneCode = data.getStringExtra("ZoneCode");
            // The label joins the picker's "code" extra with the zone code, while requests send
            // only zoneCode.
            tv_area_code.setText(code + zoneCode);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so none are posted to the label after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sends the stored phone, which tv_ok has just checked against the field, with the user ID and
     * a token built from it; the dialog closes on either outcome.
     */
    private void chanphone() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("");
            Map<String, String> params = new HashMap<>();
            params.put("token", AESUtils.encode(MyApplication.mID));
            params.put("phone", phone);
            params.put("userid", MyApplication.mID);

            ZmNetUtils.request(new ZmStringRequest(API.user_ModifyMoblie, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            L.i("绑定手机号", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            if (bean != null) {
                                AtyUtils.showShort(mActivity, bean.message, false);
                                if (bean.code == 200) {
                                    // Returns an empty result Intent; the caller gets only
                                    // RESULT_OK.
                                    setResult(Activity.RESULT_OK, new Intent());
                                    finish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", error.toString());
                    AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
