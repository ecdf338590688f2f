/*
 * Lets the user pick a region from the list served by API.country_codelist and returns only that
 * entry's Code, under the key "ZoneCode". initData empties itemList and calls getArea, which
 * checks connectivity, fetches the list and appends it to itemList. getArea then passes the same
 * parsed list to initAreaList. The adapter shows that parsed list while the click handler reads
 * itemList. The two hold the same entries in the same order, because itemList was cleared before
 * the single append.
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
 * 选择区域
 */

public class SelectAreasActivity extends HdBaseActivity {
    private ListView listview;
    /**
     * Holds the loaded regions. The click handler reads codes from it by position.
     */
    private List<AreaBean> itemList = new ArrayList<AreaBean>();
    private AreaAdapter adapter;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_select_area);
        ((TextView) findViewById(R.id.title)).setText("选择区域");
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
    // Clearing here keeps itemList equal to the latest response, which the click handler's
    // position lookup depends on.
    itemList.clear();
        getArea();//获取列表
    }

    private void getArea() {


        // Without a connection no request is made, and ZmNetUtils.setNetworkConnect is called
        // instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ShowDialog("");
            HashMap<String, String> params = new HashMap<>();
            ZmNetUtils.request(new ZmStringRequest(API.country_codelist, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("获取区域列表", response);
                    JSONObject object = JSON.parseObject(response);
                    // Only code "200" fills the list. Other codes show "暂无数据" or "已加载全部",
                    // depending on whether itemList already holds entries.
                    if (object.getString("code").equals("200")) {
                        List<AreaBean> xAreaBeens = JSON.parseArray(object.getJSONArray("data").toJSONString(),
                                AreaBean.class);
                        itemList.addAll(xAreaBeens);
                        // Hands over the freshly parsed list rather than itemList. The entries are
                        // the same objects, so positions match either way.
                        initAreaList(xAreaBeens);
                    } else {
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
     * Kept as a field so the click listener can update the pressed row on this adapter.
     */
    AreaAdapter areaAdapter;
    protected void initAreaList(final List<AreaBean> xAreaBeens) {
        areaAdapter = new AreaAdapter(mActivity, xAreaBeens);
        listview.setAdapter(areaAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> availableGoodsAdapter, View view, int position, long l) {
                // Looks up the code in itemList at the tapped position. For example, tapping row 2
                // returns itemList.get(2).Code, the same entry the adapter drew there.
                String Code = itemList.get(position).Code;
                areaAdapter.setPressPostion(position);
                areaAdapter.notifyDataSetChanged();
                // Only the code is returned, under "ZoneCode", with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("ZoneCode", Code);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }


}
