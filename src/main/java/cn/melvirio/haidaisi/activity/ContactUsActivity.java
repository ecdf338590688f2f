/*
 * Shows the platform's contact details: initData posts an empty parameter map to API.aboutus
 * behind a progress dialog, and on a usable reply keeps the first data entry in dataBean and loads
 * its QRCode path, prefixed with API.IP, into both image views through Glide. A null parse, a
 * non-200 code or an empty data list shows a toast instead. When the device is offline, no request
 * is sent and ZmNetUtils.setNetworkConnect is called. Taps go through onClick, which either
 * finishes the screen or launches another installed app by intent, catching
 * ActivityNotFoundException to show a toast.
 */
package cn.melvirio.haidaisi.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.MyImageView1_1;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

public class ContactUsActivity extends HdBaseActivity implements View.OnClickListener {
    private MyImageView1_1 iv_image;
    private MyImageView1_1 iv_image1;
    /**
     * First element of the aboutus data list; it stays null until a successful response arrives.
     */
    private AboutUsBean.DataBean dataBean;
    private LinearLayout ll_open_weixbo;
    private ImageView ll_open_weixin;
    private ImageView iv_back;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_contactus);
    }

    @Override
    public void initViews() {
        // These lookups need the layout set in onCreateThisActivity, or findViewById returns null
        // and the setOnClickListener calls below throw.
        iv_image1 = (MyImageView1_1) findViewById(R.id.iv_image1);
        iv_image = (MyImageView1_1) findViewById(R.id.iv_image);
        ll_open_weixbo = (LinearLayout) findViewById(R.id.ll_open_weixbo);
        ll_open_weixin = (ImageView) findViewById(R.id.ll_open_weixin);
        iv_back= (ImageView) findViewById(R.id.iv_back);


        ll_open_weixbo.setOnClickListener(this);
        ll_open_weixin.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在获取平台信息，请稍后...");
            // The aboutus request carries no parameters, so the map stays empty.
            HashMap<String, String> map = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.aboutus, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", response);
                    AboutUsBean bean = JSON.parseObject(response, AboutUsBean.class);

                    // Each check guards the next: a null parse result, a code other than 200, or a
                    // missing or empty data list all fall to the else branch. For example, code
                    // 200 with data [] shows bean.message.
                    if (bean != null && bean.code == 200 && bean.data != null && bean.data.size() > 0) {
                        dataBean = bean.data.get(0);
                        initViewData(dataBean);
                    } else {
                        AtyUtils.showShort(mActivity, bean == null ? "获取平台信息失败，请稍后再试！" : bean.message, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The dialog is dismissed on failure too, so it never stays over the screen
                    // after the request ends.
                    dismissDialog();
                    AtyUtils.i("获取平台信息", error.toString());
                    AtyUtils.showShort(mActivity, "获取平台信息失败，请稍后再试！", false);
                }
            }));

        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    protected void initViewData(AboutUsBean.DataBean data) {
        if (data == null) {
            return;
        }

        // The same URL goes into both image views. DiskCacheStrategy.NONE keeps the image out of
        // Glide's disk cache, so a later load fetches it again, and default_img is shown if
        // loading fails.
        Glide.with(mActivity)
                .load(API.IP + dataBean.QRCode)
                .error(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_image);
        Glide.with(mActivity)
                .load(API.IP + dataBean.QRCode)
                .error(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_image1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_open_weixbo:
                openWeibo();
                break;
            case R.id.ll_open_weixin:
                openWeixin();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查用户是否安装了微博并跳转到首页
     */
    private void openWeibo() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("sinaweibo://splash");
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException activity) {
            ToastUtils.showToast(mActivity, "检查到您手机没有安装微博，请安装后使用该功能");
        }
    }

    private void openWeixin() {
        try {
            // This is an explicit MAIN/LAUNCHER intent for LauncherUI in package com.tencent.mm,
            // with FLAG_ACTIVITY_NEW_TASK so it opens in its own task. If the package is absent,
            // startActivity throws and the catch shows a toast.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (ActivityNotFoundException activity) {
            ToastUtils.showToast(mActivity, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
