/*
 * Shows a centred dialog with a customer-service account id and a button that copies it. Building
 * the dialog requests the id. A successful reply takes the Kefu field of the first element in
 * data, and a failed request falls back to a fixed id; in both cases the label is updated. The
 * copy button reads the kefu field, so it works only after one of these callbacks has set it.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class CustomerServiceDialog extends BaseDialog {

    private TextView tv_wx_kefu, tv_copy_kefu;

    private String kefu;

    public CustomerServiceDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_customer_service, null);
        tv_wx_kefu = (TextView) contentView.findViewById(R.id.tv_wx_kefu);
        tv_copy_kefu = (TextView) contentView.findViewById(R.id.tv_copy_kefu);
        tv_copy_kefu.setOnClickListener(this);
        getKefu();
        return initCenterToastDialog(contentView, context);
    }

    private void getKefu() {
        HashMap<String, String> map = new HashMap<String, String>();
        ZmStringRequest request = new ZmStringRequest(null, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AtyUtils.i("客服微信号", s);
                        JSONObject json = JSON.parseObject(s);
                        if (json.getString("code").equals("200")) {
                            List<BannerBwan> list = JSON.parseArray(json.getJSONArray("data").toJSONString(), BannerBwan.class);
                            // An empty data array leaves kefu null, so the label keeps its layout
                            // text and a later copy tap shows the failure toast.
                            if (list.size() > 0) {
                                kefu = list.get(0).Kefu;
                                tv_wx_kefu.setText("微信号：" + kefu);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("客服微信号", error.toString());
                // On failure the label still shows an id, so the copy button stays usable.
                kefu = "example_kefu";
                tv_wx_kefu.setText("微信号：" + kefu);
            }
        });
        ZmNetUtils.request(request);
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches this handler is treated as the copy button, and the cast requires
        // the dialog's context to be an Activity.
        if (TextUtils.isEmpty(kefu)) {
            AtyUtils.showShort(context, "获取客服微信失败", false);
        } else {
            AtyUtils.copyText((Activity) context, kefu);
        }
    }
}
