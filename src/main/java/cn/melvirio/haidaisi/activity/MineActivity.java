/*
 * Builds the user's "mine" screen, which swaps between logged-in and logged-out panels and routes
 * menu taps to other screens. Each onResume first toggles the panels from AppUtils.islogin(), then
 * calls getUserInfo. That request saves the returned profile, derives member_audit_state from the
 * user's grade and calls initData. initData redraws the avatar, nickname and membership row from
 * values kept in SpUtils and member_audit_state, then starts getPhone. getPhone loads platform
 * info into dataBean. Most menu entries send a logged-out user to LoginActivity instead of their
 * target screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.weight.CircularImage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.dialog.UploadQRCodeDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.AppGownLoadDialog;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class MineActivity extends HdBaseActivity implements View.OnClickListener {
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.fragment_fourth);
    }

    @Override
    public void initViews() {
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.usermsg).setOnClickListener(this);
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        findViewById(R.id.item4).setOnClickListener(this);
        findViewById(R.id.item5).setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        item6 = (LinearLayout) findViewById(R.id.item6);
        item6.setOnClickListener(this);
        nologinedView= findViewById(R.id.nologinedView);
        loginedView= findViewById(R.id.loginedView);
        tv_user_name= (TextView) findViewById(R.id.name);
        tv_normal_member = (TextView) findViewById(R.id.tv_normal_member);
        phone = (TextView) findViewById(R.id.phone);
        avatar= (CircularImage) findViewById(R.id.avatar);
        uploadQRCodeDialog=new UploadQRCodeDialog(mActivity);
    }

    @Override
    public void initData() {
        // Only a logged-in user gets the stored avatar, name and membership row. The logged-out
        // branch resets just the avatar and name, and leaves the membership views and item6 as
        // they were.
        if (AppUtils.islogin()) {
            // The avatar URL is API.IP with the stored "user_avatar" path appended.
            // R.drawable.head is passed in the display options as the placeholder image.
            ImageLoader.getInstance().displayImage(API.IP + (String) SpUtils.getData(mActivity, "user_avatar", ""), avatar, AtyUtils.getDisplayImageOptions(R.drawable.head));
            String data = (String) SpUtils.getData(mActivity, "user_name", "");
            if (TextUtils.isEmpty(data)) {
                tv_user_name.setText("请设置昵称");
            } else {
                tv_user_name.setText(data);
            }
            // Only the value 1 shows the "普通会员" label and hides item6. Any other value, including
            // the field's starting 0 before getUserInfo has answered, shows the "VIP会员" text and
            // item6.
            if (member_audit_state == 1) {
                tv_normal_member.setVisibility(View.VISIBLE);
                phone.setVisibility(View.GONE);
                tv_normal_member.setText("普通会员");

                item6.setVisibility(View.GONE);
            } else {
                tv_normal_member.setVisibility(View.GONE);
                phone.setVisibility(View.VISIBLE);
                phone.setText("VIP会员");

                item6.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out, item6 stays hidden because onResume has already set it to GONE.
            avatar.setImageResource(R.drawable.head);
            tv_user_name.setText("请登录");
        }

        //客服电话
        getPhone();
    }

    /**
     * Requests platform info from API.aboutus with an empty parameter map and keeps the first data
     * entry in dataBean. The phone-call dialog is opened only through callPhone.
     */
    private void getPhone() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            HashMap<String, String> map = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.aboutus, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", s);
                    AboutUsBean bean = com.alibaba.fastjson.JSON.parseObject(s, AboutUsBean.class);
                    // A reply counts as a success only with code 200 and at least one data entry.
                    // Otherwise dataBean keeps its previous value.
                    if (bean != null && bean.code == 200 && bean.data != null && bean.data.size() > 0) {
                        dataBean = bean.data.get(0);
                    } else {
                        // A reply that fails to parse shows the generic failure text. A parsed
                        // reply with a non-200 code or empty data shows the server's own message.
                        AtyUtils.showShort(mActivity, bean == null ? "获取平台信息失败，请稍后再试！" : bean.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", volleyError.toString());
                    AtyUtils.showShort(mActivity, "获取平台信息失败，请稍后再试！", false);
                }
            }));
        } else {
            // Without a network no request is sent. The work is handed to
            // ZmNetUtils.setNetworkConnect instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onResume() {
        // Panel visibility is set here, before the network round trip, so the screen flips at once
        // after a login or logout made elsewhere. item6 is hidden for logged-out users because
        // initData never touches it in that case.
        if (AppUtils.islogin()) {
            nologinedView.setVisibility(View.GONE);
            loginedView.setVisibility(View.VISIBLE);
        } else {
            loginedView.setVisibility(View.GONE);
            nologinedView.setVisibility(View.VISIBLE);
            item6.setVisibility(View.GONE);
        }
        // The profile is refetched on every resume, whether or not the user is logged in. The
        // panels are already set when super.onResume() runs last.
        getUserInfo();
        super.onResume();
    }

    /**
     * Fetches the profile with the map from API.getUseridMap(). On a 200 reply with data, the
     * profile is saved before initData redraws, so anything saveUserInfoData stores is in place
     * for the redraw.
     */
    private void getUserInfo() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = API.getUseridMap();
            ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    L.i("获取用户资料", s);
                    LoginUserInfo userInfo = JSON.parseObject(s, LoginUserInfo.class);
                    if (userInfo != null && userInfo.code == 200) {
                        if (userInfo.data != null && userInfo.data.size() > 0) {
                            LoginUserInfo.DataBean dataBean = userInfo.data.get(0);
                            dataBean.saveUserInfoData(mActivity);
                            // UserGrade must be non-null here because equals is called on it. A
                            // grade of "1" maps to state 1 and every other grade maps to 2.
                            if (dataBean.UserGrade.equals("1")) {
                                member_audit_state = 1;
                            } else {
                                member_audit_state = 2;
                            }
                        }
                    }
                    // initData runs after any successful HTTP response, even one that parsed to
                    // null or had a non-200 code. In that case the screen redraws from the stored
                    // values and the unchanged member_audit_state.
                    initData();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error initData is not called, so the screen keeps whatever it
                    // last drew.
                    dismissDialog();
                    AtyUtils.i("获去用户信息", volleyError.toString());
                    AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Six entries check login and return after opening LoginActivity when the user is logged
        // out: setting, usermsg, item1, item2, item5 and item6. iv_back, item3 and item4 work
        // without a login.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.setting:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                AppUtils.startActivity(mActivity, MessageActivity.class);
                break;
            case R.id.usermsg:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                AppUtils.startActivity(mActivity, UserInfoActivity.class);
                break;
            case R.id.item1:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                AppUtils.startActivity(mActivity, FindActivity.class);
                break;
            case R.id.item2:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                AppUtils.startActivity(mActivity, MyCollectionActivity.class);
                break;
            case R.id.item3:
                // The download dialog is built on the first tap and the same instance is shown
                // again on later taps.
                if(null == downdialog)
                    downdialog = new AppGownLoadDialog(mActivity);
                downdialog.show();

                break;
            case R.id.item4:
                AppUtils.startActivity(mActivity,HelpConterActivity.class);
                break;
            case R.id.item5:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                AppUtils.startActivity(mActivity, SettingActivity.class);
                break;
            case R.id.item6:
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                // Unlike the other entries, this one builds its Intent directly instead of going
                // through AppUtils.startActivity.
                startActivity(new Intent(mActivity, UploadQrCodeActivity.class));
                break;
        }
    }

    /**
     * Its visibility is set from two places: onResume hides it when logged out, and initData sets
     * it from member_audit_state when logged in.
     */
    LinearLayout item6;

    View nologinedView;
    View loginedView;
    CircularImage avatar;
    TextView tv_user_name;
    TextView tv_normal_member;
    TextView phone;

    /**
     * 跳转到拨打电话界面
     *
     * @param telPhone 电话号码
     */
    private void callPhone(final String telPhone) {
        //自定义dialog
        View inflate = View.inflate(mActivity, R.layout.dialog_call, null);
        // The dialog wraps the inflated dialog_call layout, is centred, and uses the platform
        // toast animation.
        final Dialog dilaog = AtyUtils.getDialog(inflate, mActivity, Gravity.CENTER, android.R.style.Animation_Toast);
        TextView tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
        TextView tv_call = (TextView) inflate.findViewById(R.id.tv_call);
        tv_phone.setText(telPhone);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android allows only when the CALL_PHONE permission is granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
                startActivity(intent);
                dilaog.dismiss();
            }
        });
        dilaog.show();
    }

    private ImageView iv_back;

private AppGownLoadDialog downdialog;
UploadQRCodeDialog uploadQRCodeDialog;
    /**
     * Filled by getPhone with the first platform-info entry. It stays null until a successful
     * reply arrives.
     */
    private AboutUsBean.DataBean dataBean;
    /**
     * 0 until getUserInfo sets it, then 1 for grade "1" and 2 for any other grade.
     */
    private int member_audit_state;
}
