/*
 * Renders the "me" tab: whether the user is logged in, their avatar, nickname and membership tier,
 * plus menu rows that open other screens. initViews must run first, because it looks up every view
 * field that onResume, initData and onClick use. Each onResume toggles the logged-in and
 * logged-out panels, then sends a user-info request. That request's response sets
 * member_audit_state and calls initData, which fills the header and then sends a second request
 * for platform info that is kept in dataBean. A red badge on the agreement row stays visible until
 * the "isFirstAgreement" key exists in SpUtils.
 */
package cn.melvirio.haidaisi.fragment;

import an.melvirio.appoaframework.weight.CircularImage;
import an.melvirio.appoaframework.weight.MyBadgeView;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AccountSafeActivity;
import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.ContactUsActivity;
import cn.melvirio.haidaisi.activity.HelpConterActivity;
import cn.melvirio.haidaisi.activity.MemeberCenter;
import cn.melvirio.haidaisi.activity.MessageActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.MyFeedBackActivity;
import cn.melvirio.haidaisi.activity.SettingActivity;
import cn.melvirio.haidaisi.activity.UploadQrCodeActivity;
import cn.melvirio.haidaisi.activity.UserInfoActivity;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.dialog.UploadQRCodeDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.AppGownLoadDialog;
import cn.melvirio.haidaisi.popuwin.SharedPop1;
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

public class FourthFragment extends HdBaseFragment implements View.OnClickListener {

    CircularImage avatar;
    View nologinedView;
    LinearLayout item6;
    View loginedView;
    TextView tv_user_name;
    TextView tv_normal_member;
    TextView tv_vip_member;
    UploadQRCodeDialog uploadQRCodeDialog;
    private AboutUsBean.DataBean dataBean;
    TextView phone;
    TextView tv_date;
    private AppGownLoadDialog downdialog;
    TextView tv_agreement;//用户协议
    MyBadgeView mybadgeview;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with a null parent, so the root element's layout_ attributes are
        // not resolved against the container.
        return inflater.inflate(R.layout.fragment_fourth, null);
    }

    @Override
    public void initViews(View view) {
        // Each row shares this fragment as its listener, so onClick tells them apart by view id.
        viewFragment.findViewById(R.id.setting).setOnClickListener(this);//设置
        viewFragment.findViewById(R.id.usermsg).setOnClickListener(this);//用户信息
        viewFragment.findViewById(R.id.item1).setOnClickListener(this);//关于我们
        viewFragment.findViewById(R.id.item2).setOnClickListener(this);//我的收藏
        viewFragment.findViewById(R.id.item3).setOnClickListener(this);//联系我们
        viewFragment.findViewById(R.id.item4).setOnClickListener(this);//帮助中心
        viewFragment.findViewById(R.id.item5).setOnClickListener(this);//设置
        viewFragment.findViewById(R.id.item_agreement).setOnClickListener(this);//用户协议
        viewFragment.findViewById(R.id.ll_feedback).setOnClickListener(this);//意见反馈
        viewFragment.findViewById(R.id.ll_bind).setOnClickListener(this);//绑定账号
        viewFragment.findViewById(R.id.ll_share).setOnClickListener(this);//推荐分享
        viewFragment.findViewById(R.id.tv_normal_member).setOnClickListener(this);//普通会员

        // item6 is kept in a field because initData hides it for both normal and VIP members.
        item6 = (LinearLayout) viewFragment.findViewById(R.id.item6);//补传二维码
        item6.setOnClickListener(this);
        nologinedView = viewFragment.findViewById(R.id.nologinedView);//未登录状态
        loginedView = viewFragment.findViewById(R.id.loginedView);//登录状态

        tv_user_name = (TextView) viewFragment.findViewById(R.id.name);//用户昵称
        tv_normal_member = (TextView) viewFragment.findViewById(R.id.tv_normal_member);//普通会员
        tv_date = (TextView) viewFragment.findViewById(R.id.tv_date);//会员到期时间
        phone = (TextView) viewFragment.findViewById(R.id.phone);
        tv_vip_member = (TextView) viewFragment.findViewById(R.id.tv_vip_member);//VIP会员
        avatar = (CircularImage) viewFragment.findViewById(R.id.avatar);//头像
        tv_vip_member.setOnClickListener(this);
        tv_agreement = (TextView) viewFragment.findViewById(R.id.tv_agreement);//用户协议

        // This dialog is created on each initViews call and stored, but nothing else in the class
        // reads it.
        uploadQRCodeDialog = new UploadQRCodeDialog(context);

        // The badge is created in code rather than from the layout and attached to tv_agreement
        // through setTargetView.
        mybadgeview = new MyBadgeView(getActivity());
        mybadgeview.setTargetView(tv_agreement);
        mybadgeview.setHideOnNull(false);
        mybadgeview.setWidth(30);
        mybadgeview.setBadgeMargin(8);
        mybadgeview.setHeight(30);
        // Text and background use the same red, so any badge text does not stand out from its
        // background.
        mybadgeview.setTextColor(Color.parseColor("#FF0000"));
        // The first argument is passed through unchanged; the second is the badge's fill colour.
        mybadgeview.setBadgeBackground(8, Color.parseColor("#FF0000"));
        //是不是第一次进行用户协议
        isFirstAgreement();

    }

    private void isFirstAgreement() {
        // The check tests only whether the key is present, not its stored value, so any value
        // under "isFirstAgreement" hides the badge.
        if (!SpUtils.containsKey(getActivity(), "isFirstAgreement")) {
            mybadgeview.setVisibility(View.VISIBLE);
        } else {
            mybadgeview.setVisibility(View.GONE);
        }
    }

    /**
     * This is 0 until a successful user-info response arrives. After that it is 1 when UserGrade
     * is "1" and 2 for any other grade.
     */
    private int member_audit_state;

    @Override
    public void initData() {
        if (isLogin()) {
            // The avatar URL is the server base plus the stored relative path. For example, a
            // stored "/upload/a.jpg" becomes API.IP + "/upload/a.jpg", and me_head is supplied
            // through the display options.
            ImageLoader.getInstance().displayImage(API.IP + (String) SpUtils.getData(context, "user_avatar", ""),
                    avatar, AtyUtils.getDisplayImageOptions(R.drawable.me_head));
            String userName = (String) SpUtils.getData(context, "user_name", "");
            if (TextUtils.isEmpty(userName)) {
                tv_user_name.setText("请设置昵称");
            } else {
                tv_user_name.setText(userName);
            }
            // When member_audit_state is still 0, neither branch runs and the badges, date and
            // item6 keep their layout defaults.
            if (member_audit_state == 1) {
                //普通用户
                tv_normal_member.setVisibility(View.VISIBLE);//普通会员
                tv_vip_member.setVisibility(View.GONE);//vip会员
                tv_date.setVisibility(View.GONE);//到期时间
                item6.setVisibility(View.GONE);//补传二维码
            } else if (member_audit_state == 2) {
                //vip用户
                tv_date.setVisibility(View.VISIBLE);//到期时间
                tv_normal_member.setVisibility(View.GONE);//普通会员
                tv_vip_member.setVisibility(View.VISIBLE);//vip会员
                item6.setVisibility(View.GONE);//补传二维码
            }
        } else {
            // Logged-out users get the default head image and a login prompt; the member badges
            // are left as they were.
            avatar.setImageResource(R.drawable.me_head);
            tv_user_name.setText("请登录");
        }
        // getPhone runs for logged-in and logged-out users alike, on every call to initData.
        getPhone();
    }


    /**
     * 获取客服电话
     */
    private void getPhone() {
        if (ZmNetUtils.isNetworkConnect(context)) {
            // The about-us request is sent with an empty parameter map.
            HashMap<String, String> map = new HashMap<>();
            ZmStringRequest request = new ZmStringRequest(API.aboutus, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            AtyUtils.i("获取平台信息", response);
                            AboutUsBean Bean = JSON.parseObject(response,
                                    AboutUsBean.class);
                            // Only a code of 200 with a non-empty data list counts as success, and
                            // only the first entry is kept.
                            if (Bean != null && Bean.code == 200 && Bean.data != null
                                    && Bean.data.size() > 0) {
                                dataBean = Bean.data.get(0);

                            } else {
                                // A null parse result shows the fixed failure text. A parsed reply
                                // with another code or no data shows the server's message instead.
                                AtyUtils.showShort(context, Bean == null ? "获取平台信息失败，请稍后再试！" : Bean.message, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", error.toString());
                    AtyUtils.showShort(context, "获取平台信息失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            // With no network, no request is sent and ZmNetUtils.setNetworkConnect is given the
            // context instead.
            ZmNetUtils.setNetworkConnect(context);
        }
    }

    @Override
    public void onResume() {
        // The panels are switched here rather than in initData, so returning from a login screen
        // updates them on resume.
        if (isLogin()) {
            nologinedView.setVisibility(View.GONE);
            loginedView.setVisibility(View.VISIBLE);
        } else {
            loginedView.setVisibility(View.GONE);
            nologinedView.setVisibility(View.VISIBLE);
        }
        // The user info is fetched again on each resume, so changes made on other screens show up
        // when the user comes back.
        getUserInfo();
        super.onResume();
    }


    /**
     * 获取用户资料
     */
    private void getUserInfo() {
        if (ZmNetUtils.isNetworkConnect(context)) {
            // The request parameters come from API.getUseridMap, so the server decides whose
            // profile is returned.
            Map<String, String> map = API.getUseridMap();
            ZmStringRequest request = new ZmStringRequest(API.userinfo, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            L.i("获取用户资料", response);
                            LoginUserInfo userInfo = JSON.parseObject(response, LoginUserInfo.class);
                            if (userInfo != null && userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
                                LoginUserInfo.DataBean userinfo = userInfo.data.get(0);
                                // Saving happens before initData runs, and initData reads
                                // user_avatar and user_name back through SpUtils.
                                userinfo.saveUserInfoData(context);
                                // Only the exact string "1" means a normal member. Every other
                                // grade, including an empty string, is treated as VIP.
                                if (userinfo.UserGrade.equals("1")) {
                                    member_audit_state = 1;
                                } else {
                                    member_audit_state = 2;
                                    // The expiry text is written only for VIP users. After a
                                    // downgrade the old text stays in the view but is hidden,
                                    // because state 1 hides tv_date.
                                    tv_date.setText("会员到期" + AtyUtils.getFormatData(userinfo.UserGradeDateLine));
                                }
                            }
                            // initData also runs when the reply is not a success, so the header is
                            // redrawn with the member_audit_state from earlier.
                            initData();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("获去用户信息", error.toString());
                    // On a network error, initData is not called, so the header keeps whatever it
                    // last showed.
                    AtyUtils.showShort(context, "登录失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(context);
        }
    }

    @Override
    public void onClick(View v) {
        // Every row, including the settings icon and the member badges, sends a logged-out user to
        // toLoginActivity instead of its own screen.
        if (!isLogin()) {
            toLoginActivity();
        } else {
            switch (v.getId()) {
                case R.id.setting:
                    //消息
                    AppUtils.startActivity(getActivity(), MessageActivity.class);
                    break;
                case R.id.usermsg:
                    //用户资料
                    AppUtils.startActivity(getActivity(), UserInfoActivity.class);
                    break;
                // The about-us row is registered but has no action here.
                case R.id.item1:
                    break;
                case R.id.item2:
                    //我的收藏
                    AppUtils.startActivity(getActivity(), MyCollectionActivity.class);
                    break;
                case R.id.item3:
                    //联系我们
                    AppUtils.startActivity(getActivity(), ContactUsActivity.class);
                    break;
                case R.id.item4:
                    //帮助中心
                    AppUtils.startActivity(getActivity(), HelpConterActivity.class);
                    break;
                case R.id.item5:
                    //设置
                    AppUtils.startActivity(getActivity(), SettingActivity.class);
                    break;
                case R.id.ll_bind:
                    //绑定
                    startActivity(new Intent(context, AccountSafeActivity.class));
                    break;
                case R.id.ll_share:
                    //推荐分享
                    SharedPop1 sharedPop1 = new SharedPop1(context, "", "", API.IP + "/images/logo.png", "");
                    sharedPop1.show(v);
                    break;
                case R.id.ll_feedback:
                    //意见反馈
                    startActivity(new Intent(context, MyFeedBackActivity.class));
                    break;
                case R.id.item_agreement:
                    //用户协议
                    Intent intent = new Intent(context, AgreementInfoActivity.class).putExtra("group", 4);
                    startActivity(intent);
                    break;
                case R.id.item6:
                    //补传二维码
                    startActivity(new Intent(context, UploadQrCodeActivity.class));
                    break;
                // The normal and VIP badges fall through to the same member-center screen.
                case R.id.tv_normal_member:
                case R.id.tv_vip_member:
                    //vip会员
                    startActivity(new Intent(context, MemeberCenter.class));
                    break;
                default:
                    break;
            }
        }
    }

    //电话通知
    private void callPhone(final String telPhone) {
        // The dialog content is inflated from dialog_call, shown in the centre, and uses the
        // system toast animation.
        View phoneView = View.inflate(context, R.layout.dialog_call, null);
        final Dialog dilaog = AtyUtils.getDialog(phoneView, context,
                Gravity.CENTER, android.R.style.Animation_Toast);
        TextView tvPhone = (TextView) phoneView.findViewById(R.id.tv_phone);
        TextView tvCall = (TextView) phoneView.findViewById(R.id.tv_call);
        tvPhone.setText(telPhone);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the number directly rather than opening the dialer, which
                // Android allows only when the CALL_PHONE permission is granted.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + telPhone));
                startActivity(intent);
                // The dialog is dismissed after the call intent is started, so it closes once the
                // call screen has been launched.
                dilaog.dismiss();
            }
        });
        dilaog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 10 and result code 20 pair changes anything. It turns the badge's
        // hide-on-null setting back on, undoing the false set in initViews.
        if (requestCode == 10 && resultCode == 20) {
            mybadgeview.setHideOnNull(true);
        }
    }
}
