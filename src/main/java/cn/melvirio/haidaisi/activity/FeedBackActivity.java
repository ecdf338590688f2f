/*
 * Collects free-text feedback and submits it. feedback first checks connectivity and that the text
 * box is non-empty. It then shows a progress dialog, builds the user-id map with type 1 and the
 * text, and posts it; both response paths close the dialog. A code 200 reply closes the screen
 * with RESULT_OK, any other reply only shows the server's message, and a network error shows a
 * generic failure toast.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 意见反馈页面
 *
 */
public class FeedBackActivity extends BaseActivity {

    private EditText et_feed_back;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_feedback);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("意见反馈");

    }

    @Override
    public void initViews() {
        et_feed_back = (EditText) findViewById(R.id.et_feed_back);
    }

    @Override
    public void initData() {

    }

    /**
     * Takes a View so it fits the click-handler signature; the argument itself is not used.
     */
    public void feedback(View v) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Empty text stops the submission here, before any dialog is shown, so no dialog is
            // left open.
            if (AtyUtils.isTextEmpty(et_feed_back)) {
                AtyUtils.showShort(mActivity, "请输入您的意见和建议", false);
                return;
            }
            ShowDialog("正在提交，请稍后...");
            // API.getUseridMap supplies the base parameters. The extra keys below are always sent,
            // and the unused ones are sent as empty strings.
            Map<String, String> map = API.getUseridMap();
            map.put("type", "1"); //  类型 1意见反馈
            map.put("textcon", AtyUtils.getText(et_feed_back)); //  意见反馈内容
            map.put("piccon", ""); //  意见反馈图片
            map.put("goodsid", ""); //  商品id
            map.put("categoryname1", ""); //  所属分类名称1
            map.put("categoryname2", ""); //  所属分类名称2
            map.put("phone", ""); //  手机号码
            map.put("wechat", ""); //  微信号码
            map.put("qq", ""); //  QQ号码
            ZmNetUtils.request(new ZmStringRequest(API.add_feedback, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String json) {
                    dismissDialog();
                    AtyUtils.i("意见反馈", json);
                    // A null parse result is skipped without a message; the dialog was already
                    // dismissed above, so it does not stay up.
                    Bean bean = JSON.parseObject(json, Bean.class);
                    if (bean != null) {
                        AtyUtils.showShort(mActivity, bean.message, false);
                        if (bean.code == 200) {
                            Intent intent = new Intent();
                            // RESULT_OK tells the caller that a submission succeeded.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("意见反馈", error.toString());
                    AtyUtils.showShort(mActivity, "提交失败，请稍后再试！", false);
                }
            }));
        } else {
            // With no network, nothing is sent, and ZmNetUtils.setNetworkConnect handles the
            // offline case instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
