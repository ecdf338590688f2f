/*
 * Lets the user pick a purchase region from the list served by API.country_codelist and returns
 * the chosen entry to the caller. initData empties itemList and calls getArea. getArea checks
 * connectivity, fetches and appends the regions, then calls initAreaList to attach an AreaAdapter
 * over that same itemList. A tap finishes the screen with RESULT_OK and puts the entry's Name and
 * Code in the result extras "name" and "code".
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.AreaAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AreaBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择采购地
 */

public class SelectAddressActivity extends HdBaseActivity {
    private ListView listview;
    /**
     * Shared by the adapter and the click handler, so a clicked position indexes straight into
     * this list.
     */
    private List<AreaBean> itemList = new ArrayList<AreaBean>();
    private AreaAdapter adapter;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_select_area);
        ((TextView) findViewById(R.id.title)).setText("选择采购地");
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
    // Responses are appended to itemList, so clearing it first keeps a repeated initData from
    // listing regions twice.
    itemList.clear();
        getArea();//获取列表
    }

    private void getArea() {


        // With no connection no request is sent. ZmNetUtils.setNetworkConnect is called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("");
            // The request carries no parameters.
            HashMap<String, String> params = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.country_codelist, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("获取区域列表", response);
                    JSONObject object = JSON.parseObject(response);
                    if (object.getString("code").equals("200")) {
                        List<AreaBean> xAreaBeens = JSON.parseArray(object.getJSONArray("data").toJSONString(),
                                AreaBean.class);
                        // Appends rather than replaces, which relies on the clear in initData for
                        // a fresh list.
                        itemList.addAll(xAreaBeens);
                        initAreaList();
                    } else {
                        // A non-200 reply shows "暂无数据" when nothing is loaded yet, otherwise
                        // "已加载全部". Because initData clears the list first, a failure on the first
                        // load shows "暂无数据".
                        if (itemList.size() == 0) {
                            AtyUtils.showShort(mActivity, "暂无数据", false);
                        } else {
                            AtyUtils.showShort(mActivity, "已加载全部", false);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    AtyUtils.i("发送验证码", error.toString());
                    AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }


    }


    /**
     * Builds a new adapter on every call and re-registers the click listener on the list.
     */
    protected void initAreaList() {
        adapter = new AreaAdapter(mActivity, itemList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> availableGoodsAdapter, View view, int position, long l) {
                String Name = itemList.get(position).Name;
                String Code = itemList.get(position).Code;
                // Marks the tapped row as pressed and refreshes it. The activity then finishes
                // right away with the result.
                adapter.setPressPostion(position);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("name", Name);
                intent.putExtra("code", Code);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }


}
