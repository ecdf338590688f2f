/*
 * Fetches the platform's contact details from API.aboutus, sending an empty parameter map, and
 * fills three text views with the WeChat name, email and phone from the first data entry. A
 * progress dialog is shown while the request runs and is dismissed in both the success and the
 * error listener. A parse result that is not usable, or a failed request, ends in a short toast.
 * When there is no network connection, no request is made and ZmNetUtils.setNetworkConnect handles
 * the case.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class AboutUsActivity extends HdBaseActivity {

    private TextView tv_platform_wx;
    private TextView tv_platform_email;
    private TextView tv_platform_phone;

    /**
     * This holds the first entry of the response after a successful load. It stays null if the
     * request fails or returns no data.
     */
    private AboutUsBean.DataBean dataBean;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_aboutus);
        ((TextView) findViewById(R.id.title)).setText("关于我们");
    }

    @Override
    public void initViews() {
        tv_platform_wx = (TextView) findViewById(R.id.tv_platform_wx);
        tv_platform_email = (TextView) findViewById(R.id.tv_platform_email);
        tv_platform_phone = (TextView) findViewById(R.id.tv_platform_phone);

    }

    @Override
    public void initData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("正在获取平台信息，请稍后...");
            // The about-us request sends no parameters, so the map is empty.
            HashMap<String, String> params = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.aboutus, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", response);
                    AboutUsBean aboutUsBean = JSON.parseObject(response,AboutUsBean.class);
                    // The view is filled only when the response parses, code is 200 and data has
                    // at least one entry. Any further entries are ignored.
                    if (aboutUsBean != null && aboutUsBean.code == 200 && aboutUsBean.data != null && aboutUsBean.data.size() > 0) {
                        dataBean = aboutUsBean.data.get(0);
                        tv_platform_wx.setText(dataBean.WxName);
                        tv_platform_email.setText(dataBean.Email);
                        tv_platform_phone.setText(dataBean.TelPhone);
                    } else {
                        // If parsing returns null, a fixed failure text is shown. Otherwise the
                        // server's own message is shown, for example when code is not 200 or data
                        // is empty.
                        AtyUtils.showShort(mActivity, aboutUsBean == null ? "获取平台信息失败，请稍后再试！" : aboutUsBean.message, false);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("获取平台信息", error.toString());
                    AtyUtils.showShort(mActivity, "获取平台信息失败，请稍后再试！", false);
                }
            }));
        } else {
            // On this path no dialog is shown and no request is made.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
