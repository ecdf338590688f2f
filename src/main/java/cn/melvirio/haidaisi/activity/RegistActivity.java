/*
 * Registers an account by phone number. The user requests a verification code, which the server
 * returns and the screen keeps, and registration is sent only if the entered code and phone match
 * what was stored. getCode records the phone and the returned code in the phone and code fields,
 * and register checks against them before posting the password and device registration ID. An area
 * code chosen in SelectAreasActivity replaces the default +86 and is sent with both requests. On
 * success the phone and password go back to the caller as the activity result.
 */
package cn.melvirio.haidaisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.VerifyCode;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号注册
 */
public class RegistActivity extends HdBaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private EditText et_register_phone, et_code, et_register_pwd;
    private TextView tv_register, tv_code, tv_area_code;
    /**
     * Seconds left in the resend countdown. It is reset to 60 when it reaches zero.
     */
    private int time = 60;
    /**
     * Kept so onDestroy can stop a countdown that is still running.
     */
    private Timer countDownTimer;
    /**
     * Phone number the last code was requested for. register rejects any other number.
     */
    private String phone;
    /**
     * Code returned by the server for that phone. It stays null until a 200 response with data
     * arrives.
     */
    private String code;

    /**
     * Sent as zonecode with both requests and replaced by the area picker result.
     */
    private String zoneCode = "+86";

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_regist);
        ((TextView) findViewById(R.id.title)).setText("账号注册");
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_register_phone = (EditText) findViewById(R.id.et_login_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_register_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        tv_register.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);

        findViewById(R.id.tv_login_agreement).setOnClickListener(this);
        findViewById(R.id.tv_login_private).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 区号选择
            case R.id.tv_area_code:
                // Request code 101 is matched in onActivityResult.
                startActivityForResult(new Intent(mActivity, SelectAreasActivity.class), 101);
                break;
            // 获取验证码
            case R.id.tv_code:
                hideSoftKeyboard();
                getCode(AtyUtils.getText(et_register_phone));
                break;
            // 注册
            case R.id.tv_register:
                register(AtyUtils.getText(et_register_phone),
                        AtyUtils.getText(et_code),
                        AtyUtils.getText(et_register_pwd));
                break;
            // Both links open the same agreement screen, and only the group extra differs.
            case R.id.tv_login_agreement:
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group", 4));
                break;
            case R.id.tv_login_private:
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group", 12));
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
            return;
        }
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // The phone is stored before sending, so register can check that the code belongs to
            // this number.
            this.phone = phone;
            // The countdown starts as soon as the request is sent, whatever the outcome.
            countDown(tv_code);
            ShowDialog("正在发送验证码，请注意查收...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", AESUtils.encode(phone));
            map.put("phone", phone);
            map.put("zonecode", zoneCode);
            map.put("type", "0");
            ZmNetUtils.request(new ZmStringRequest(API.GetVerifyCode, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("获取验证码结果", response);
                    VerifyCode bean = JSON.parseObject(response, VerifyCode.class);
                    if (bean != null) {
                        AtyUtils.showShort(mActivity, bean.message, false);
                        // Only a 200 response with data stores the code. The server message is
                        // shown whenever the body parses.
                        if (bean.code == 200 && bean.data != null) {
                            code = bean.data;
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
            // Without a network nothing is sent and no countdown starts.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 账号注册
     */
    private void register(final String phone, String verifyCode, final String pwd) {
        // The checks run in order and stop at the first failure: a phone is given, a code was
        // requested, the phone is the one the code was requested for, the entered code equals the
        // stored one, and a password is given. For example, requesting a code for one number and
        // then editing the field to another gives the request-code prompt again.
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
            return;
        }
        if (!TextUtils.equals(phone, this.phone)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
            return;
        }
        if (!TextUtils.equals(verifyCode, code)) {
            AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            AtyUtils.showShort(mActivity, "请输入密码", false);
            return;
        }
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", AESUtils.encode(phone));
            map.put("phone", phone);
            map.put("pwd", pwd);
            map.put("zonecode", zoneCode);
            map.put("ostype", "1");
            // devicenumber carries this device's JPush registration ID.
            map.put("devicenumber", JPushInterface.getRegistrationID(mActivity));
            ZmNetUtils.request(new ZmStringRequest(API.user_Regiser, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("账号密码注册", response);
                    Bean bean = JSON.parseObject(response, Bean.class);
                    if (bean != null) {
                        AtyUtils.showShort(mActivity, bean.message, false);
                        // On 200 the phone and password return to the caller in the result intent
                        // and the screen closes. Other codes only show the message.
                        if (bean.code == 200) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("pwd", pwd);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("账号密码注册", error.toString());
                    AtyUtils.showShort(mActivity, "注册失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 验证码倒计时
     */
    private void countDown(final TextView textView) {
        // The text check means a tap during the countdown, when the label shows seconds, starts no
        // second timer.
        if ("获取验证码".equals(textView.getText())) {
            textView.setClickable(false);
            final Timer timer = new Timer();
            countDownTimer = timer;
            // The task runs on the timer's own thread, so each tick posts its UI change to the
            // view. The first tick comes after one second, then one every second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setClickable(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                timer.cancel();
                                // 为下一次倒计时复位
                                time = 60;
                            } else {
                                textView.setClickable(false);
                                // time-- shows the current value and then lowers it. Labels run
                                // from 60s down to 1s, and the next tick, with time at 0, restores
                                // the button about 61 seconds after the start.
                                textView.setText(Integer.toString(time--) + "s后重获取");
                                textView.setTextColor(Color.parseColor("#ffffff"));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer if the screen closes mid-countdown, so no further updates are posted to
        // its views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without a result, which leaves the current area
        // code in place.
        if (requestCode == 101 && data != null) {
            zoneCode = data.getStringExtra("ZoneCode");
            tv_area_code.setText(zoneCode);
        }
    }
}
