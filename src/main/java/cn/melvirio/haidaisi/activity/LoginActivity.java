/*
 * Signs a user in either with phone, zone code and password or through a Wechat, QQ or Weibo
 * authorization handled by ShareSDK. Clicks are routed in onClick. Platform results arrive in
 * onComplete, onError and onCancel, which move to the UI thread and pass the platform's user id,
 * avatar and name to the server login. Register, password recovery and zone selection are started
 * for a result, and onActivityResult copies what they return back into the form. Each successful
 * server login that has a phone ends in loginMLVB, which opens MainActivity and closes this
 * screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.haidaisi.MainActivity;
import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private EditText et_login_phone;
    private EditText et_login_pwd;
    private TextView tv_login;
    private TextView tv_find_pwd;
    private TextView tv_register;
    private TextView tv_area_code;
    private ImageView iv_login_wx;
    private ImageView iv_login_qq;
    private ImageView iv_login_sina;
    private ImageView iv_back;

    /**
     * This field is static so the static handler can reach a screen. handleMessage calls
     * dismissDialog on it before looking at msg.what, so it must be assigned before any message is
     * delivered.
     */
    public static BaseActivity activity;
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            activity.dismissDialog();
            // Message 0 carries an authorization code string in obj that is only logged. Message 1
            // finishes the stored activity, and -2 and -4 only dismiss the dialog.
            switch (msg.what) {
                case 0:
                    // 授权响应码
                    String code = (String) msg.obj;
                    AtyUtils.i("微信快捷登录", code);
                    System.out.println("code" + code);

                    break;
                case 1:
                    activity.finish();
                    break;
                case -2:   //取消
                    break;
                case -4:   //授权失败
                    break;
            }
        }
    };
    /**
     * Sent with every password login. It defaults to "+86" and is replaced by the zone code
     * returned from the area picker under request code 101.
     */
    private String zoneCode = "+86";
    private IWXAPI api;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_sina = (ImageView) findViewById(R.id.iv_login_sina);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_login.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);

        iv_login_wx.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_sina.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        L.i("devicenumber", JPushInterface.getRegistrationID(mActivity));
        // Publishing the handler through the application object lets code outside this screen post
        // the messages handled above.
        MyApplication.handler = handler;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_login:
                String phone = AtyUtils.getText(et_login_phone);
                String pwd = AtyUtils.getText(et_login_pwd);
                login(phone, pwd);
                break;
            case R.id.tv_find_pwd:
                intent = new Intent(mActivity, FindPwdActivity.class);
                // Request codes 101, 102 and 103 are matched in onActivityResult to pick up the
                // chosen zone code, or the phone and password returned by these screens.
                startActivityForResult(intent, 103);
                break;
            case R.id.tv_register:
                intent = new Intent(mActivity, RegistActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_area_code: // 区号
                intent = new Intent(mActivity, SelectAreasActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_login_wx: // 微信登录
                // This activity passes itself as the listener, so the platform's answer comes back
                // through onComplete, onError or onCancel.
                thirdLogin(Wechat.NAME, LoginActivity.this);
                break;
            case R.id.iv_login_qq: // QQ登录
                thirdLogin(QQ.NAME, LoginActivity.this);
                break;
            case R.id.iv_login_sina: // 微博登录
                thirdLogin(SinaWeibo.NAME, LoginActivity.this);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 第三方登陆
     *
     * @param platformName
     * @param platformActionListener
     */
    private void thirdLogin(String platformName, PlatformActionListener platformActionListener) {
        if (!TextUtils.isEmpty(platformName)) {
            Platform plat = ShareSDK.getPlatform(platformName);
            //移除授权状态和本地缓存，下次授权会重新授权
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            //不使用SSO授权，没有客户端也能授权
            plat.SSOSetting(false);
            plat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            //获取用户资料
            plat.showUser(null);
            ShowDialog("正在拉起授权，请稍后...");
        }
    }


    /**
     * 登陆
     */
    private void login(String phone, String pwd) {
        // Only the phone is checked here; an empty password is sent as it is.
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
            return;
        }
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在登录，请稍后...");
            // The request starts from API.getPhoneMap(phone). It then gets the password, the zone
            // code, the JPush registration id as the device number and ostype "1".
            Map<String, String> map = API.getPhoneMap(phone);
            map.put("pwd", pwd);
            map.put("zonecode", zoneCode);
            map.put("devicenumber", JPushInterface.getRegistrationID(mActivity));
            map.put("ostype", "1");

            L.i("devicenumber", JPushInterface.getRegistrationID(mActivity));

            ZmStringRequest request = new ZmStringRequest(API.user_Login, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            dismissDialog();
                            L.i("账号密码登录", s);
                            // If parsing gives null, the callback ends with the dialog already
                            // dismissed and no message shown.
                            LoginUserInfo bean = JSON.parseObject(s, LoginUserInfo.class);
                            if (bean != null) {
                                if (bean.code == 200 && bean.data != null && bean.data.size() > 0) {
                                    LoginUserInfo.DataBean info = bean.data.get(0);
                                    // startActivity and finish only queue work for the main
                                    // thread, so saving the user info and setting the is_login
                                    // flag still finish inside this callback.
                                    loginMLVB(info);
                                    info.saveUserInfoData(mActivity);
                                    SpUtils.putData(mActivity, "is_login", true);
                                } else {
                                    AtyUtils.showShort(mActivity, bean.message, false);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("账号密码登录", volleyError.toString());
                    AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            // Without a network no request is made, and ZmNetUtils.setNetworkConnect is called
            // instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 996 is checked before the others. Any non-null data marks the user as
        // logged in and returns RESULT_OK to the caller.
        if (requestCode == 996) {
            if (data != null) {
                SpUtils.putData(mActivity, "is_login", true);
                Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        } else {
            switch (requestCode) {
                case 101: // 区号
                    if (data != null) {
                        zoneCode = data.getStringExtra("ZoneCode");
                        tv_area_code.setText(zoneCode);
                    }
                    break;
                // Registration and password recovery both return phone and pwd. Moving the
                // selection to the end of the phone text places the cursor after the filled
                // number.
                case 102:
                case 103:
                    if (data != null) {
                        String phone = data.getStringExtra("phone");
                        String pwd = data.getStringExtra("pwd");
                        et_login_phone.setText(phone);
                        et_login_pwd.setText(pwd);
                        et_login_phone.setSelection(et_login_phone.getText().length());
                    }
                    break;
            }
        }
    }

    /**
     * 取消授权
     *
     * @param platform
     * @param i
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // runOnUiThread lets the dialog and toast be handled from whichever thread delivers the
        // platform callback. Only the user-info action is acted on.
        if (i == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "取消授权", false);
                }
            });
        }
    }

    /**
     * 授权成功
     *
     * @param platform
     * @param i
     * @param hashMap
     */
    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);

                    if (platform != null) {
                        PlatformDb platDB = platform.getDb(); //获取数平台数据DB
                        //通过DB获取各种数据
                        String openId = platDB.getUserId();
                        String headimgurl = platDB.getUserIcon();
                        String nickname = platDB.getUserName();


                        AtyUtils.i("第三方登录", openId);
                        // The platform name picks the server login type: Wechat is 1, QQ is 2 and
                        // Weibo is 3. Any other platform gets no server call.
                        if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                            thirdLogin(1, openId, headimgurl, nickname);
                        } else if (TextUtils.equals(QQ.NAME, platform.getName())) {
                            thirdLogin(2, openId, headimgurl, nickname);
                        } else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
                            thirdLogin(3, openId, headimgurl, nickname);
                        }
                    }
                }
            });
        }
    }

    /**
     * 授权失败
     *
     * @param platform
     * @param i
     * @param throwable
     */
    @Override
    public void onError(final Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);

                    // An error still leads to a server login when the platform's local store holds
                    // a non-empty user id. Otherwise it ends with a failure toast.
                    if (platform == null || platform.getDb() == null || TextUtils.isEmpty(platform.getDb().getUserId())) {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                        return;
                    }
                    PlatformDb platDB = platform.getDb(); //获取数平台数据DB
                    //通过DB获取各种数据
                    String openId = platDB.getUserId();
                    String headimgurl = platDB.getUserIcon();
                    String nickname = platDB.getUserName();
                    AtyUtils.i("第三方登录", openId);
                    if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                        thirdLogin(1, openId, headimgurl, nickname);
                    } else if (TextUtils.equals(QQ.NAME, platform.getName())) {
                        thirdLogin(2, openId, headimgurl, nickname);
                    } else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
                        thirdLogin(3, openId, headimgurl, nickname);
                    }
                }
            });
        }
    }

    /*
     * 第三方登录接口
     * 1、微信
     * 2、QQ
     * 3、微博
     */
    String url = "";

    /**
     * The type selects both the endpoint and the token. Types 1 and 2 build the token from the
     * first 15 characters of openId, so a shorter id makes substring throw, while type 3 uses the
     * whole openId. Sex is always sent as 0.
     */
    private void thirdLogin(final int type, String openId, String headimgurl, String nickname) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在登录，请稍后...");
            Map<String, String> map = new HashMap<>();
            map.put("openid", openId);
            map.put("avatar", headimgurl);
            map.put("sex", 0 + "");
            map.put("nickname", nickname);
            map.put("ostype", "1");
            map.put("devicenumber", JPushInterface.getRegistrationID(mActivity));

            // Any type other than 1 or 2 falls through to the Other_Login4 branch.
            if (type == 1) {
                map.put("token", AESUtils.encode(openId.substring(0, 15)));
                url = API.Other_Login2;
            } else if (type == 2) {
                url = API.Other_Login3;
                map.put("token", AESUtils.encode(openId.substring(0, 15)));
            } else {
                url = API.Other_Login4;
                map.put("token", AESUtils.encode(openId));
            }

            L.i("params", map.toString());
            ZmStringRequest request = new ZmStringRequest(url, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            dismissDialog();
                            AtyUtils.i("QQ、微信、微博登录", s);
                            LoginUserInfo bean = JSON.parseObject(s, LoginUserInfo.class);
                            if (bean != null) {
                                if (bean.code == 200 && bean.data != null && bean.data.size() > 0) {
                                    LoginUserInfo.DataBean info = bean.data.get(0);
                                    // 保存用户个人信息
                                    info.saveUserInfoData(mActivity);
                                    switch (type) {
                                        case 1:
                                            SpUtils.putData(mActivity, "is_login_qq", true);
                                            break;
                                        case 2:
                                            SpUtils.putData(mActivity, "is_login_wx", true);
                                            break;
                                        case 3:
                                            SpUtils.putData(mActivity, "is_login_wb", true);
                                            break;
                                    }
                                    // A response without a phone number sends the user to bind one
                                    // and leaves this screen open. In that case is_login is not
                                    // set here and MainActivity is not opened.
                                    if (TextUtils.isEmpty(info.Phone)) {
                                        startActivity(new Intent(mActivity, BindPhoneActvity.class));
                                    } else {
                                        loginMLVB(info);
                                        SpUtils.putData(mActivity, "is_login", true);
                                    }
                                } else {
                                    AtyUtils.showShort(mActivity, bean.message, false);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("QQ、微信、微博登录", volleyError.toString());
                    AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Sets the static MainActivity.toJump to 1 before starting MainActivity so that screen can
     * read it. Finishing this activity removes it from the back stack, so going back does not
     * return to the login form.
     */
    private void loginMLVB(LoginUserInfo.DataBean info) {
        Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
        Intent intent1 = new Intent(mActivity, MainActivity.class);
        MainActivity.toJump = 1;
        startActivity(intent1);
        finish();
    }
}
