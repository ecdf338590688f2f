/*
 * Shows a screen with a back button, four shadowed entries that open the add, ticket, order-list
 * and introduction screens, and a rotating banner. initViews only looks up views; initData then
 * attaches the click handlers and starts the banner request, so initViews must run first.
 * getBanner fetches banner records, and initBannerList turns each record into a rounded image view
 * loaded from API.IP plus the record's path. The image views are then installed in the pager along
 * with matching indicator dots.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BannerZhanB;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.haidaisi.weight.ShadowLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanDianActivity extends HdBaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ShadowLayout tv_fan_dian_add;
    private ShadowLayout tv_fan_dian_ticket;
    private ShadowLayout tv_fan_dian_order;
    private ShadowLayout tv_fan_dian_jieshao;
    private HomeRollViewPager mRollViewPager;//轮播图区域
    private LinearLayout mLinearLayout;//轮播图指示器区域

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_fandianactivity);
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_fan_dian_add = (ShadowLayout) findViewById(R.id.tv_fan_dian_add);
        tv_fan_dian_ticket = (ShadowLayout) findViewById(R.id.tv_fan_dian_ticket);
        tv_fan_dian_order = (ShadowLayout) findViewById(R.id.tv_fan_dian_order);
        tv_fan_dian_jieshao = (ShadowLayout) findViewById(R.id.tv_fan_dian_jieshao);

        mRollViewPager = (HomeRollViewPager) findViewById(R.id.mRollViewPager);
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
    }

    @Override
    public void initData() {
        // The same click handler serves every entry and tells them apart by view id.
        iv_back.setOnClickListener(this);
        tv_fan_dian_add.setOnClickListener(this);
        tv_fan_dian_ticket.setOnClickListener(this);
        tv_fan_dian_order.setOnClickListener(this);
        tv_fan_dian_jieshao.setOnClickListener(this);

        getBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.recycler:///点击查看协议
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group",10));
                break;
            case R.id.tv_fan_dian_add:
                startActivity(new Intent(mActivity, AddFandianActivity1.class));
                break;
            case R.id.tv_fan_dian_ticket:
                startActivity(new Intent(mActivity, AddFandianTicketActivity.class));
                break;
            case R.id.tv_fan_dian_order:
                startActivity(new Intent(mActivity, FandianOrderListActivity.class));
                break;
            case R.id.tv_fan_dian_jieshao:
                // The introduction entry opens the agreement screen with group 13, while banner
                // taps use group 10.
                startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group",13));
                break;
        }
    }

    //获取轮播图数据
    private void getBanner() {
        // The request carries no parameters.
        final HashMap<String, String> map = new HashMap<>();

        ZmNetUtils.request(new ZmStringRequest(API.get_xzb_banner, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                AtyUtils.i("获取轮播图数据", response);

                JSONObject json_response = JSON.parseObject(response);

                if (json_response.getString("code").equals("200")){//获取成功
                    // The banners are the second element (index 1) of the data array, which must
                    // itself be an array of banner records.
                    List<BannerZhanB> bannerBeans = JSON.parseArray(json_response.getJSONArray("data").getJSONArray(1).toJSONString(), BannerZhanB.class);
                    // An empty banner list leaves the pager untouched.
                    if(bannerBeans.size()>0){
                        initBannerList(bannerBeans);
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Failures are ignored: no message is shown and the pager stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    //初始化轮播图
    private void initBannerList(List<BannerZhanB> bannerList) { // 初始化广告栏数据
        // The image views are collected first so the adapter and the indicator dots are built
        // once, with the final count.
        final List<ImageView> imageViewList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            String path = bannerList.get(i).getImageSrc();
            final BannerZhanB bannerBean = bannerList.get(i);
            SuperImageView imageView = new SuperImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setShapeType(2);
            imageView.setRadius(25);
            // The image address is the record's path appended to API.IP.
            ImageLoader.getInstance()
                    .displayImage(API.IP+path,
                            imageView);

            // Every banner opens the same agreement page, group 10, whichever banner is tapped.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, AgreementInfoActivity.class).putExtra("group",10));

                }
            });
            imageViewList.add(imageView);
        }
        if(imageViewList.size()>0){
            ZmImageAdapter adapter = new ZmImageAdapter(imageViewList);
            mRollViewPager.setMyAdapter(adapter);
            // The dot count equals the banner count; for example, three banners build three dots
            // in mLinearLayout.
            mRollViewPager.initPointList(imageViewList.size(), mLinearLayout);
        }

    }
}
