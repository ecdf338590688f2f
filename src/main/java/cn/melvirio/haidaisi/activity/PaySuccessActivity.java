/*
 * Loads the signed-in user's profile from API.userinfo, using the map from API.getUseridMap, and
 * shows the first record's UserGradeDateLine in tv_time after the label "会员到期时间". The request
 * starts from initData, so tv_time must already be bound by initViews.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class PaySuccessActivity extends HdBaseActivity {
    private TextView tv_time;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.pay_result);
    }

    @Override
    public void initViews() {
        tv_time=(TextView)findViewById(R.id.tv_time);
    }

    @Override
    public void initData() {
        getUserInfo();
    }

    private void getUserInfo() {
        Map<String, String> userinfomap = API.getUseridMap();
       ZmNetUtils.request(new ZmStringRequest(API.userinfo, userinfomap, new Response.Listener<String>() {
           @Override
           public void onResponse(String s) {
               L.i("获取用户资料",s);
               // The whole reply body is mapped directly onto LoginUserInfo.
               LoginUserInfo info= JSON.parseObject(s,LoginUserInfo.class);
               // All four checks must pass: a parsed object, code 200, and a non-empty data list.
               // Otherwise tv_time keeps its text from the layout.
               if(info!=null&&info.code == 200&&info.data!=null&&info.data.size()>0){
                   LoginUserInfo.DataBean bean=info.data.get(0);
                   tv_time.setText("会员到期时间："+bean.UserGradeDateLine);
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError volleyError) {
               // A failed request is only logged, and the screen stays unchanged.
               AtyUtils.i("获去用户信息",volleyError.toString());
           }
       }));
    }
}
