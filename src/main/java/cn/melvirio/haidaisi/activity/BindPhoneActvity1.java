/*
 * Binds a phone number in two steps: request a verification code for the entered number and zone
 * code, then type the code and confirm. The number is captured into the phone field when a code is
 * requested. That stored number, not the field's current text, is what chanphone submits.
 * Confirmation only checks that the typed code equals the code the server returned. On success the
 * screen sets RESULT_OK and finishes, so the calling activity learns the result through
 * onActivityResult.
 */
package cn.melvirio.haidaisi.activity;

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

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActvity1 extends HdBaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private TextView tv_area_code;
    /**
     * Number captured when a code was last requested. It is empty until then and is the phone
     * value chanphone sends.
     */
    private String phone = "";
    /**
     * Code from the last successful request. It is empty until then, so a non-empty typed code
     * cannot match.
     */
    private String code = "";
    /**
     * Zone code sent with both requests. It defaults to +86 and is replaced by the
     * SelectAreasActivity result.
     */
    private String zoneCode = "+86";
    private Timer timer;

    /**
     * Countdown seconds, read and decremented only in the Runnable posted to the button, on the UI
     * thread.
     */
    private int time = 60;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_phone_bind);
        TextView title = findViewById(R.id.title);
        title.setText("绑定手机");
    }

    @Override
    public void initViews() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        tv_area_code = findViewById(R.id.tv_area_code);
        tv_code.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Starts only while the button shows its idle label. Ticks every 1000 ms after a 1000 ms
     * delay, posting to the view; from 60 it shows 60s down to 1s, then on the 61st tick restores
     * the label, re-enables clicks and cancels the timer.
     */
    private void countDown(final TextView textView) {
        if ("获取验证码".equals(textView.getText())) {
            textView.setClickable(false);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setClickable(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(Color.parseColor("#ff4111"));
                                timer.cancel();
                            } else {
                                textView.setClickable(false);
                                textView.setText(time-- + "s后重新获取");
                                textView.setTextColor(Color.parseColor("#ff4111"));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
        // Set after scheduling but before the first delayed tick, so every countdown begins at 60.
        time = 60;
    }

    private void getCode(String phone) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // onClick has already stored this number, so phone holds the number of the latest
            // request either way.
            this.phone = phone;
            ShowDialog("正在发送验证码，请注意查收...");
            Map<String, String> maps = new HashMap<String, String>();
            // The token is the encoded number; type is always 1.
            maps.put("token", AESUtils.encode(phone));
            maps.put("phone", phone);
            maps.put("zonecode", zoneCode);
            maps.put("type", "1");
            ZmNetUtils.request(new ZmStringRequest(API.GetVerifyCode, maps,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {
                            dismissDialog();
                            AtyUtils.i("发送验证码", s);
                            VerifyCode code = JSON.parseObject(s, VerifyCode.class);
                            // The server message is always shown. The code is replaced only on
                            // code 200 with data present, so a failed request keeps any earlier
                            // code.
                            if (code != null) {
                                AtyUtils.showShort(mActivity, code.message, false);
                                if (code.code == 200 && code.data != null) {
                                    BindPhoneActvity1.this.code = code.data;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", arg0.toString());
                    AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area_code:
                startActivityForResult(new Intent(mActivity, SelectAreasActivity.class), 101);
                break;
            case R.id.tv_code:
                if (AtyUtils.isTextEmpty(et_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
                } else {
                    // The number is captured here, so later edits to the field do not change what
                    // chanphone submits.
                    phone = AtyUtils.getText(et_phone);
                    hideSoftKeyboard();
                    // The countdown starts only when the network check passes. Offline, getCode
                    // repeats the check and shows the network prompt instead.
                    if (ZmNetUtils.isNetworkConnect(mActivity)) {
                        countDown(tv_code);
                    }
                    getCode(phone);
                }
                break;
            // Checks run in order: empty number, empty code, then the typed code must equal the
            // stored code. Only when all pass is chanphone called.
            case R.id.tv_ok:
                if (AtyUtils.isTextEmpty(et_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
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

    /**
     * Sends the stored phone, the user id and the zone code, with the encoded user id as the
     * token. When offline, only the network prompt is shown.
     */
    private void chanphone() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("");
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("token", AESUtils.encode(MyApplication.mID));
            maps.put("phone", phone);
            maps.put("userid", MyApplication.mID);
            maps.put("zonecode", zoneCode);
            ZmNetUtils.request(new ZmStringRequest(API.user_ModifyMoblie, maps,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {
                            dismissDialog();
                            L.i("绑定手机号", s);
                            Bean bean = JSON.parseObject(s, Bean.class);
                            if (bean != null) {
                                // An empty Intent with RESULT_OK tells the caller the binding
                                // succeeded. The server message is shown, then the screen closes.
                                // Other codes show the message and keep the screen open.
                                if (bean.code == 200) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    AtyUtils.showShort(mActivity, bean.message, false);
                                    finish();
                                } else {
                                    AtyUtils.showShort(mActivity, bean.message, false);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", arg0.toString());
                    AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data leaves the zone code unchanged. Otherwise the ZoneCode extra becomes both
        // the request value and the label text.
        if (requestCode == 101 && data != null) {
            zoneCode = data.getStringExtra("ZoneCode");
            tv_area_code.setText(zoneCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no countdown was started. Cancelling it stops ticks from reaching the
        // view after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }
}
