/*
 * First step of changing the phone number. The stored phone and zone code are loaded and the phone
 * is shown. Tapping tv_code starts a 60-second countdown on that button and requests a
 * verification code. The server's returned code is kept in the code field. Tapping tv_next
 * compares the entered code with it and, on a match, opens ChangePhonenextActvity and closes this
 * screen. The timer field is shared between countDown and onDestroy.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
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

public class PhoneModifyActivity extends HdBaseActivity implements View.OnClickListener {
    private EditText et_phone,et_code;
    private TextView tv_next,tv_code;
    /**
     * code stays null until a successful reply with data, so until then the code comparison in
     * onClick never matches.
     */
    private String phone,code,zoneCode="";
    /**
     * Seconds left in the countdown. It counts down from 60 and is reset to 60 when the countdown
     * ends.
     */
    private int time=60;
    private Timer timer;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_phone_modify);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("修改手机");
    }

    @Override
    public void initViews() {
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_code=(EditText)findViewById(R.id.et_code);
        tv_next=(TextView)findViewById(R.id.tv_next);
        tv_code=(TextView)findViewById(R.id.tv_code);
        tv_next.setOnClickListener(this);
        tv_code.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // If nothing has been saved, the phone defaults to "" and the zone code to "+86".
        phone = (String) SpUtils.getData(mActivity, "user_phone", "");
        zoneCode = (String) SpUtils.getData(mActivity, "user_zone_code","+86");
        et_phone.setText(phone);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.tv_code:
               //获取验证码
               hideSoftKeyboard();
               // The countdown starts before the request is sent, so the button locks even when
               // there is no network.
               countDown(tv_code);
               // Uses whatever is currently in the field, and getCode stores it into phone.
               getCode(et_phone.getText().toString());
               break;
           case R.id.tv_next:
               //下一步
               if (AtyUtils.isTextEmpty(et_code)){
                   AtyUtils.showShort(mActivity,"请输入验证码",false);
                   return;
               }
               if (!TextUtils.equals(code,AtyUtils.getText(et_code))){
                   AtyUtils.showShort(mActivity,"验证码错误",false);
                   return;
               }
               //验证码正确
              startActivity(new Intent(mActivity,ChangePhonenextActvity.class));
               finish();
               break;
       }
    }
    private void getCode(String mPhoneNum) {
        // When offline, no request is made and ZmNetUtils.setNetworkConnect is called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            phone = mPhoneNum;
            ShowDialog("正在发送验证码，请注意查收...");
            Map<String, String> sendmsgmap = new HashMap<>();
            // The token is AESUtils.encode applied to the same phone string that is sent in
            // "phone".
            sendmsgmap.put("token", AESUtils.encode(phone));
            sendmsgmap.put("phone", phone);
            sendmsgmap.put("zonecode", zoneCode);
            sendmsgmap.put("type", "1");
            ZmNetUtils.request(new ZmStringRequest(API.GetVerifyCode, sendmsgmap, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", s);
                    L.i("获取验证码结果", s);
                    VerifyCode code = JSON.parseObject(s, VerifyCode.class);
                    if (code != null) {
                        // The server's message is shown whatever the result code is.
                        AtyUtils.showShort(mActivity, code.message, false);
                        if (code.code == 200) {
                            if (code.data != null) {
                                // Qualified with PhoneModifyActivity.this because the local
                                // variable code hides the field. Only a 200 reply with non-null
                                // data replaces the stored code.
                                PhoneModifyActivity.this.code = code.data;
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    dismissDialog();
                    AtyUtils.i("发送验证码", volleyError.toString());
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
        if (requestCode==1&&resultCode==RESULT_OK){
            // Passes the returned data back to this activity's caller with RESULT_OK and closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // timer is null if the code button was never pressed, and cancelling it here stops ticks
        // after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void countDown(final TextView textView) {
        // Runs only while the button shows its idle label "获取验证码". A tap during the countdown,
        // when the label is different, does not start a second timer.
        if ("获取验证码".equals(textView.getText())) {
            textView.setClickable(false);
            timer = new Timer();
            // Ticks first after 1000 ms and then every 1000 ms on the Timer's own thread. post
            // moves each view update onto the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            //倒计时结束
                            if (time<=0){
                                textView.setClickable(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(Color.parseColor("#01aaef"));
                                time = 60;
                                timer.cancel();
                            }else {
                                textView.setClickable(false);
                                // The post-decrement displays the current value before lowering it
                                // by one.
                                textView.setText(Integer.toString(time--) + "s后重新获取");
                                textView.setTextColor(Color.parseColor("#aaaaaa"));
                            }

                        }

                    });
                }
            }, 1000, 1000);
        }
    }
}
