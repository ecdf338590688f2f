/*
 * Shows three team sales totals above a list of team records that can be filtered by level.
 * initData attaches a TeamRecordListFragment at level 1. Tapping tv_team_level opens a
 * TeamLevelPop, whose callback relabels the view and refreshes the fragment with the chosen
 * position. getBalance runs from onResume, so the totals are fetched again each time the screen
 * returns to the foreground, and each amount passes through AtyUtils.get2Point before it is shown.
 */
package cn.melvirio.haidaisi.activity;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.MyRecommendData;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.fragment.TeamRecordListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.TeamLevelPop;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

// 我的团队
public class MyTeamActivity extends HdBaseActivity {

    /**
     * Shows AllSaleAmount, while the two views below show OneSaleAmount and TwoSaleAmount.
     */
    private TextView tv_money;
    private TextView tv_money_left;
    private TextView tv_money_right;

    private TextView tv_team_level;
    private TeamLevelPop popLevel;

    private TeamRecordListFragment fragment;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_my_team);
    }

    @Override
    public void initViews() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);

        tv_team_level = (TextView) findViewById(R.id.tv_team_level);
        tv_team_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards, so its callback keeps
                // using the fragment field as set by initData.
                if (popLevel == null) {
                    popLevel = new TeamLevelPop(mActivity, new OnCallbackListener() {
                        @Override
                        public void onCallback(int position, Object... datas) {
                            // Position 1 selects the first label, and any other position selects
                            // the second, e.g. position 2 shows the second label and calls
                            // refreshByLevel(2).
                            tv_team_level.setText(position == 1 ? "一级会员" : "二级会员");
                            fragment.refreshByLevel(position);
                        }
                    });
                }
                popLevel.pop.showAsDropDown(v);
            }
        });
    }

    @Override
    public void initData() {
        // The list starts at level 1, the same value that position 1 passes back from the popup.
        fragment = new TeamRecordListFragment(1);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume, not just once, keeps the totals current after returning from
        // another screen.
        getBalance();
    }

    private void getBalance() {
        Map<String, String> userid = API.getUseridMap();
        ZmStringRequest request = new ZmStringRequest(API.myrecommend_myteam_getdata, userid, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                AtyUtils.i("团队收益", data);
                JSONObject json = JSON.parseObject(data);
                int code = json.getIntValue("code");
                // When the code is not 200, the previously shown totals stay in place.
                if (code == 200) {
                    JSONArray array = json.getJSONArray("data");
                    MyRecommendData item = JSON.parseObject(array.getJSONObject(0).toJSONString(), MyRecommendData.class);
                    if (item != null) {
                        tv_money.setText(AtyUtils.get2Point(item.AllSaleAmount));
                        tv_money_left.setText(AtyUtils.get2Point(item.OneSaleAmount));
                        tv_money_right.setText(AtyUtils.get2Point(item.TwoSaleAmount));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("团队收益", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }
}
