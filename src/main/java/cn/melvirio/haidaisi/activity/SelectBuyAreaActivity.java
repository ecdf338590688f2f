/*
 * Lists the purchase places the server returns for the current user and lets the user pick one.
 * The caller may pass a city_id, and the entry whose ID matches it is drawn in yellow. initData
 * requests API.xzb_buyplace_list with the user id and passes a non-empty parsed list to setData.
 * setData binds each row and returns the tapped entry's ID and Name as city_id and city_name with
 * RESULT_OK. No progress dialog is shown, and failures are only logged, so an error or an empty
 * reply simply leaves the list blank.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BuyArea;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择采购地
 */
public class SelectBuyAreaActivity extends HdBaseActivity {

    private ListView listview;

    /**
     * Used only to decide which row is highlighted. A null value matches only an entry whose ID is
     * also null.
     */
    private String city_id;

    @Override
    public void onCreateThisActivity() {
        city_id = getIntent().getStringExtra("city_id");
        setContentView(R.layout.activity_select_cate);
        ((TextView) findViewById(R.id.title)).setText("选择采购地");
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The list is requested for the user id from API.getUserid().
        map.put("userid", API.getUserid());
        ZmNetUtils.request(new ZmStringRequest(API.xzb_buyplace_list, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("选择采购地", response);
                JSONObject object = JSON.parseObject(response);
                // Uses TextUtils.equals, so a missing code compares unequal to "200" and the reply
                // is ignored.
                if (TextUtils.equals(object.getString("code"), "200")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    // A null or empty data array skips setData, leaving the list without an
                    // adapter.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<BuyArea> buyAreas = JSON.parseArray(jsonArray.toJSONString(), BuyArea.class);
                        setData(buyAreas);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("选择采购地", error.toString());
            }
        }));
    }

    /**
     * Repeats the null and size check, so calling setData with an empty list does nothing.
     */
    protected void setData(List<BuyArea> buyAreas) {
        if (buyAreas != null && buyAreas.size() > 0) {
            listview.setAdapter(new ZmAdapter<BuyArea>(mActivity, buyAreas, R.layout.item_select_cate) {

                @Override
                public void init(ZmHolder holder, final BuyArea t, int position) {
                    TextView tv_category_name = holder.getView(R.id.tv_category_name);
                    tv_category_name.setText(t.Name);
                    // Yellow marks the row whose ID equals the city_id passed in, and every other
                    // row is gray.
                    tv_category_name.setTextColor(ContextCompat.getColor(mContext, TextUtils.equals(city_id, t.ID)
                            ? R.color.color_yellow : R.color.color_darker_grays));
                    // The listener is attached to the name view on each bind and captures that
                    // row's final entry t. A tap therefore returns that row's ID and Name, even
                    // when the row view is reused.
                    tv_category_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("city_id", t.ID);
                            intent.putExtra("city_name", t.Name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            });
        }
    }

}
