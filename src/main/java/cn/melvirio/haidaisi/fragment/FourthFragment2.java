/*
 * Shows the account page: the header with avatar, nickname, sex icon and membership grade, plus
 * order shortcuts and menu rows that each open another screen. initViews registers every clickable
 * view with this fragment, and onClick turns each view id into an activity launch once the user is
 * logged in. onResume rebuilds the header each time the page returns. When logged in it fetches
 * the user record from the server, stores it and fills the header; when logged out it shows the
 * placeholder state. showNewbieGuide adds a one-page overlay around the customer-manager row and
 * works only once the fragment's view exists.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AccountSafeActivity;
import cn.melvirio.haidaisi.activity.AddressListActivity;
import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.ContactUsActivity;
import cn.melvirio.haidaisi.activity.HelpConterActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MessageActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.MyFeedBackActivity;
import cn.melvirio.haidaisi.activity.MyShareActivity;
import cn.melvirio.haidaisi.activity.MyTalkActivity;
import cn.melvirio.haidaisi.activity.OpenVipListActivity;
import cn.melvirio.haidaisi.activity.SettingActivity;
import cn.melvirio.haidaisi.activity.UserInfoActivity;
import cn.melvirio.haidaisi.activity.UserOrderListActivity;
import cn.melvirio.haidaisi.activity.ZhiboGuanzhu;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.CustomMenu;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.anchor.prepare.TCAnchorPrepareActivity;

import java.util.Map;

public class FourthFragment2 extends HDBaseFragment implements View.OnClickListener {
    /**
     * The sex and membership icons are visible only while logged in; onResume hides them with
     * INVISIBLE, so the header keeps its layout after logout.
     */
    private ImageView iv_sex;
    private ImageView iv_user_avatar;
    private ImageView iv_vip;
    private LinearLayout ll_user_info;
    private CustomMenu tv_user_address;
    private CustomMenu tv_user_agreement;
    private CustomMenu tv_user_bind;
    private CustomMenu tv_user_collect;
    private CustomMenu tv_user_feedback;
    private CustomMenu tv_user_love_user;
    private CustomMenu tv_user_master;
    private CustomMenu tv_user_message;
    private TextView tv_user_name;
    /**
     * tv_user_order opens the order list with no extra, while tv_user_order1 to tv_user_order4
     * open the same list with an "index" extra of 1 to 4.
     */
    private TextView tv_user_order;
    private TextView tv_user_order1;
    private TextView tv_user_order2;
    private TextView tv_user_order3;
    private TextView tv_user_order4;
    private CustomMenu tv_user_share;
    private CustomMenu tv_user_syssetting;
    private CustomMenu tv_user_talk;
    private TextView tv_user_vip;
    private CustomMenu tv_user_zhibo;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        // Passing a null parent means layout_ attributes on the root of fragment_fourth2 are not
        // resolved against container.
        return inflater.inflate(R.layout.fragment_fourth2, null);
    }

    @Override
    public void initViews(View view) {
        iv_vip = view.findViewById(R.id.iv_vip);
        ll_user_info = view.findViewById(R.id.ll_user_info);
        iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_vip = view.findViewById(R.id.tv_user_vip);
        tv_user_order = view.findViewById(R.id.tv_user_order);
        tv_user_order1 = view.findViewById(R.id.tv_user_order1);
        tv_user_order2 = view.findViewById(R.id.tv_user_order2);
        tv_user_order3 = view.findViewById(R.id.tv_user_order3);
        tv_user_order4 = view.findViewById(R.id.tv_user_order4);
        tv_user_collect = view.findViewById(R.id.tv_user_collect);
        tv_user_address = view.findViewById(R.id.tv_user_address);
        tv_user_share = view.findViewById(R.id.tv_user_share);
        tv_user_talk = view.findViewById(R.id.tv_user_talk);
        iv_sex = view.findViewById(R.id.iv_sex);
        tv_user_feedback = view.findViewById(R.id.tv_user_feedback);
        tv_user_syssetting = view.findViewById(R.id.tv_user_syssetting);
        tv_user_bind = view.findViewById(R.id.tv_user_bind);
        tv_user_agreement = view.findViewById(R.id.tv_user_agreement);
        tv_user_message = view.findViewById(R.id.tv_user_message);
        tv_user_master = view.findViewById(R.id.tv_user_master);
        tv_user_zhibo = view.findViewById(R.id.tv_user_zhibo);
        tv_user_love_user = view.findViewById(R.id.tv_user_love_user);
        // A new clickable row needs a setOnClickListener call here and a matching case in onClick;
        // registering it alone has no effect because onClick's default branch ignores unknown ids.
        ll_user_info.setOnClickListener(this);
        tv_user_vip.setOnClickListener(this);
        tv_user_order.setOnClickListener(this);
        tv_user_order1.setOnClickListener(this);
        tv_user_order2.setOnClickListener(this);
        tv_user_order3.setOnClickListener(this);
        tv_user_order4.setOnClickListener(this);
        tv_user_collect.setOnClickListener(this);
        tv_user_address.setOnClickListener(this);
        tv_user_share.setOnClickListener(this);
        tv_user_talk.setOnClickListener(this);
        tv_user_feedback.setOnClickListener(this);
        tv_user_syssetting.setOnClickListener(this);
        tv_user_bind.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_user_zhibo.setOnClickListener(this);
        tv_user_message.setOnClickListener(this);
        tv_user_love_user.setOnClickListener(this);
        tv_user_master.setOnClickListener(this);
        // The help icon is not kept in a field because only its click is used.
        view.findViewById(R.id.iv_help).setOnClickListener(this);
    }

    /**
     * Nothing loads here; the user data is fetched in onResume so that it is refreshed on every
     * return to this page, not only on creation.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    /**
     * Call only after the view is created: getView() is null before that, and the findViewById
     * call below would throw a NullPointerException.
     */
    public void showNewbieGuide() {
        AtyUtils.i("tian", "11111111111");
        // The label names this guide for NewbieGuide. The page has a transparent background and
        // ignores taps outside its controls. It draws a circular highlight on the customer-manager
        // row and uses view_guide_four as the overlay layout.
        NewbieGuide.with(this)
                .setLabel("客服经理")
                .addGuidePage(GuidePage.newInstance()
                        .setBackgroundColor(Color.TRANSPARENT)
                        .setEverywhereCancelable(false)
                        .addHighLight(getView().findViewById(R.id.tv_user_master), HighLight.Shape.CIRCLE, -10)
                        .setLayoutRes(R.layout.view_guide_four, R.id.rl_guide))
                .show();
    }

    /**
     * The login check runs before the switch, so a logged-out user who taps any registered view,
     * the help icon included, goes to LoginActivity and not to the target screen.
     */
    public void onClick(View v) {
        if (!AppUtils.islogin()) {
            // This launch uses the fragment's context field, while most cases below pass
            // getActivity(); both go through AppUtils.startActivity.
            AppUtils.startActivity(context, LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_user_info:
                AppUtils.startActivity(getActivity(), UserInfoActivity.class);
                return;
            case R.id.tv_user_address:
                AppUtils.startActivity(getActivity(), AddressListActivity.class);
                return;
            case R.id.tv_user_agreement:
                // AgreementInfoActivity receives an int extra "group" with the value 4.
                startActivity(new Intent(context, AgreementInfoActivity.class).putExtra("group", 4));
                return;
            case R.id.tv_user_bind:
                startActivity(new Intent(context, AccountSafeActivity.class));
                return;
            case R.id.tv_user_collect:
                AppUtils.startActivity(getActivity(), MyCollectionActivity.class);
                return;
            case R.id.tv_user_feedback:
                startActivity(new Intent(context, MyFeedBackActivity.class));
                return;
            case R.id.tv_user_love_user:
                AppUtils.startActivity(getActivity(), ZhiboGuanzhu.class);
                return;
            case R.id.tv_user_master:
                AppUtils.startActivity(getActivity(), ContactUsActivity.class);
                return;
            case R.id.tv_user_message:
                AppUtils.startActivity(getActivity(), MessageActivity.class);
                return;
            // No "index" extra is set here, so UserOrderListActivity falls back to whatever it
            // does when the extra is missing.
            case R.id.tv_user_order:
                startActivity(new Intent(context, UserOrderListActivity.class));
                return;
            case R.id.tv_user_order1:
                startActivity(new Intent(context, UserOrderListActivity.class).putExtra("index", 1));
                return;
            case R.id.tv_user_order2:
                startActivity(new Intent(context, UserOrderListActivity.class).putExtra("index", 2));
                return;
            case R.id.tv_user_order3:
                startActivity(new Intent(context, UserOrderListActivity.class).putExtra("index", 3));
                return;
            case R.id.tv_user_order4:
                startActivity(new Intent(context, UserOrderListActivity.class).putExtra("index", 4));
                return;
            case R.id.tv_user_share:
                AppUtils.startActivity(getActivity(), MyShareActivity.class);
                return;
            case R.id.tv_user_syssetting:
                AppUtils.startActivity(getActivity(), SettingActivity.class);
                return;
            case R.id.tv_user_talk:
                AppUtils.startActivity(getActivity(), MyTalkActivity.class);
                return;
            case R.id.tv_user_vip:
                startActivity(new Intent(context, OpenVipListActivity.class));
                return;
            case R.id.tv_user_zhibo:
                AppUtils.startActivity(getActivity(), TCAnchorPrepareActivity.class);
                return;
            case R.id.iv_help:
                AppUtils.startActivity(getActivity(), HelpConterActivity.class);
                return;
            default:
                return;
        }
    }

    /**
     * This runs on every resume, not only the first, so a login or logout made in another screen
     * shows up when the user returns here.
     */
    public void onResume() {
        super.onResume();
        if (AppUtils.islogin()) {
            // The request is asynchronous. The icons are made visible right away, but their images
            // change only when a good response arrives; until then they show their previous or
            // layout-default drawables.
            getUserInfo();
            iv_sex.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.VISIBLE);
            return;
        }
        // In the logged-out state the header shows the placeholder avatar and the login prompt,
        // clears the grade text and hides both icons.
        iv_user_avatar.setImageResource(R.drawable.mine_zhanweifu);
        tv_user_name.setText("请登录");
        tv_user_vip.setText("");
        iv_vip.setVisibility(View.INVISIBLE);
        iv_sex.setVisibility(View.INVISIBLE);
    }

    private void getUserInfo() {
        // The request sends only the user-id parameters built by API.getUseridMap; the JSON reply
        // is parsed into LoginUserInfo.
        Map<String, String> useridMap = API.getUseridMap();
        ZmNetUtils.request(new ZmStringRequest(API.userinfo, useridMap, new Response.Listener<String>() {
            public void onResponse(String s) {
                AtyUtils.i("获取用户资料", s);
                LoginUserInfo userInfo = JSON.parseObject(s, LoginUserInfo.class);
                // The header changes only if parsing gives an object, code is 200 and data has at
                // least one entry. Otherwise, including a null parse result, nothing is saved and
                // the views keep their old content.
                if (userInfo != null && userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
                    LoginUserInfo.DataBean dataBean = userInfo.data.get(0);
                    // Only the first data entry is used. It is stored through saveUserInfoData
                    // before any view is updated.
                    dataBean.saveUserInfoData(context);
                    // 设置用户头像
                    ImageLoader.getInstance().displayImage(API.IP + dataBean.Avatar, iv_user_avatar, AtyUtils.getDisplayImageOptions(R.drawable.mine_zhanweifu));
                    // 设置用户昵称
                    tv_user_name.setText(TextUtils.isEmpty(dataBean.NickName) ? "请设置昵称" : dataBean.NickName);
                    // 设置用户性别
                    String sex = dataBean.Sex;
                    // Sex "1" selects the boy icon; any other value, including null or empty,
                    // selects the girl icon.
                    iv_sex.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(sex, "1")) {
                        iv_sex.setImageResource(R.drawable.mine_ico_boy_dis);
                    } else {
                        iv_sex.setImageResource(R.drawable.mine_ico_girl_dis);
                    }
                    // 会员等级 UserGrade 1-普通会员、2-VIP会员、3-SVIP会员、4-高级会员
                    if (TextUtils.equals(dataBean.UserGrade, "1")) {
                        tv_user_vip.setText("普通会员");
                        iv_vip.setImageResource(R.drawable.icon_vp);
                    } else if (TextUtils.equals(dataBean.UserGrade, "2")) {
                        tv_user_vip.setText("VIP会员");
                        iv_vip.setImageResource(R.drawable.icon_vip);
                    } else if (TextUtils.equals(dataBean.UserGrade, "3")) {
                        tv_user_vip.setText("SVIP会员");
                        iv_vip.setImageResource(R.drawable.icon_svip);
                    } else if (TextUtils.equals(dataBean.UserGrade, "4")) {
                        tv_user_vip.setText("高级会员");
                        // Grade 4 uses the same icon_svip badge as grade 3. A grade other than "1"
                        // to "4", or a null grade, matches no branch, so the grade text and badge
                        // keep their previous values.
                        iv_vip.setImageResource(R.drawable.icon_svip);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failure is only logged. The header keeps its old values, and the icons made
            // visible in onResume stay visible.
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("获取用户资料", volleyError.toString());
            }
        }));
    }
}
