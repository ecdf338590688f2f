/*
 * A brand picker screen. It downloads the full brand list and one page of six hot brands, then
 * shows the hot brands in a grid header above a list sorted with PinyinComparator. Typing in the
 * search box re-filters the stored brand list through SetnewData, and side-bar letters scroll to
 * the first matching entry. Tapping a list row or a grid cell returns the brand's id and name
 * under "brandid" and "brandName" with RESULT_OK, then finishes. Grid taps need a logged-in user;
 * list taps do not check login.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.HotBrandAdapter;
import cn.melvirio.haidaisi.adapter.SortAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BrandListBean;
import cn.melvirio.haidaisi.bean.HotBrandBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.PageHelper;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.utils.slider.PinyinComparator;
import cn.melvirio.haidaisi.utils.slider.SideBar;
import cn.melvirio.haidaisi.utils.slider.Sort;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerchDayBrandActivity extends HdBaseActivity implements
        SortAdapter.OnSortItemClickListener {
    private EditText ev_serch;
    private TextView tv_finsh;
    private ListView lv_citys;

    private SideBar sideBar;
    private TextView tv_dialog;
    private SortAdapter adapter;
    /**
     * Number of header views on lv_citys, read right after the header is added. Adapter section
     * positions exclude headers while ListView positions include them, so this is added when
     * jumping.
     */
    private int topCount;

    private HotBrandAdapter hotAdapter;

    private NoScrollGridView gridView;
    /**
     * Stays null until the first successful brand-list response builds it.
     */
    private List<Sort> sortList = null;
    private List<HotBrandBean> hotBrandList = new ArrayList<HotBrandBean>();
    /**
     * Full brand list from the server. It is kept separate from what the adapter shows so that
     * every filter pass starts from all brands.
     */
    private List<BrandListBean> brandList = new ArrayList<BrandListBean>();
    /**
     * Hot-brand page number sent as "pageindex". It starts at 1, goes up by one on each refresh
     * tap, and is never reset here.
     */
    private int pageindex = 1;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_serchdaybrandactivity);
    }

    @Override
    public void initViews() {
        tv_finsh = (TextView) findViewById(R.id.tv_finsh);
        ev_serch = (EditText) findViewById(R.id.ev_serch);

        /**
         * 关闭
         */
        tv_finsh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        /**
         * 实时监控输入内容变化
         */
        ev_serch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit, including when the box is cleared. An empty string is
                // contained in every name, so clearing brings back the full list.
                SetnewData(arg0.toString());
            }
        });
    }

    /**
     * Builds a new Sort list from the brands whose Name contains keys as a case-sensitive
     * substring, sorts it and hands it to the adapter. For example, with names "Nike" and "Anta",
     * the key "n" keeps only "Anta". Before the brand list arrives the adapter is null and nothing
     * is shown.
     */
    public void SetnewData(String keys) {
        List<Sort> set = new ArrayList<Sort>();

        for (int i = 0; i < brandList.size(); i++) {
            BrandListBean bean = brandList.get(i);
            if (bean.Name.contains(keys)) {
                set.add(new Sort(bean.ID, bean.Name, bean.Pic, bean.NoteDesc));

            }
        }
        Collections.sort(set, new PinyinComparator());
        if (adapter != null) {
            adapter.setSortList(set);

        }

    }

    @Override
    public void initData() {

        lv_citys = (ListView) findViewById(R.id.lv_citys);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        // The side bar shows the letter being pressed in tv_dialog.
        sideBar.setDialogView(tv_dialog);

        View headView = View.inflate(mActivity, R.layout.citys_headview, null);
        View topView = headView.findViewById(R.id.tv_title);
        topView.setVisibility(View.GONE);


        TextView tview = (TextView) headView.findViewById(R.id.tv_refresh);
        gridView = (NoScrollGridView) headView.findViewById(R.id.gridView);


        tview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the list and detaching the adapter empties the grid until the next page
                // arrives. The response then refills hotBrandList instead of appending to the old
                // page. If the page comes back empty, the grid stays empty.
                hotBrandList.clear();
                gridView.setAdapter(null);
                pageindex++;
                getHotbrandList();

            }
        });

        // The header is added here, before the adapter is set in getBrandData's response; older
        // Android versions reject addHeaderView after setAdapter.
        lv_citys.addHeaderView(headView);
        topCount = lv_citys.getHeaderViewsCount();

        sideBar.setOnPressDownLetterListener(new SideBar.OnPressDownLetterListener() {

            @Override
            public void onPressDownLetter(int LetterId, String letter) {
                // 该字母首次出现的位置
                int position = -1;
                if (adapter != null) {
                    // The adapter returns the first position whose entry starts with this letter,
                    // or -1 if there is none.
                    position = adapter.getPositionForSection(letter
                            .charAt(0));
                }

                if (position != -1 && lv_citys != null) {
                    // Example: if "B" first appears at adapter position 5 and there is one header,
                    // the list selects row 6.
                    lv_citys.setSelection(position
                            + topCount);
                }

            }
        });

        // Both lists are cleared before the requests, because each response appends to its list.
        hotBrandList.clear();
        brandList.clear();
        getHotbrandList();

        getBrandData();


    }


    PageHelper mPageDaoImpl;
    private int CurrentPage = 1;

    protected void nextPage() {

        hotAdapter.setData(mPageDaoImpl.currentList(++CurrentPage));
        hotAdapter.notifyDataSetChanged();

        if (mPageDaoImpl.getCurrentPage() != 1) {
            mPageDaoImpl.headPage();

        }
        L.i("mPageDaoImpl.currentList(CurrentPage+=1)",""+mPageDaoImpl.currentList(++CurrentPage).size());

    }

    /**
     * @description 品牌列表
     */
    private void getBrandData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "list");

            ShowDialog("");
            ZmStringRequest request = new ZmStringRequest(API.brandlist,
                    params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("品牌列表", response);
                    // A null or empty body shows a network toast and leaves the list untouched.
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject jsonobTeam = JSON
                            .parseObject(response);
                    // Only code "200" is handled; any other code leaves the screen as it was.
                    if (jsonobTeam.getString("code").equals("200")) {
                        List<BrandListBean> list = JSON
                                .parseArray(jsonobTeam.getJSONArray("data")
                                        .toJSONString(), BrandListBean.class);



                        // The new brands are appended, then sortList is rebuilt from the whole
                        // brandList, so the list shows everything received so far.
                        brandList.addAll(list);
                        sortList = new ArrayList<Sort>();
                        for (int i = 0; i < brandList.size(); i++) {
                            BrandListBean bean = brandList.get(i);
                            sortList.add(new Sort(bean.ID, bean.Name,bean.Pic,bean.NoteDesc));
                        }

                        Collections.sort(sortList, new PinyinComparator());
                        // A fresh adapter is made for each response. Registering this activity
                        // routes row taps to onSortItemClick.
                        adapter = new SortAdapter(mActivity, sortList);
                        adapter.setOnSortItemClickListener(SerchDayBrandActivity.this);

                        lv_citys.setAdapter(adapter);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("品牌列表", error.toString());
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);

                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * @description 热门品牌列表
     */
    private void getHotbrandList() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageindex", pageindex + "");
            // Each request asks for six hot brands, the page chosen by pageindex.
            params.put("pagesize", "6");

            ShowDialog("");
            ZmStringRequest request = new ZmStringRequest(API.brandlist3,
                    params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    L.i("热门品牌列表", response);
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject jsonobTeam = JSON
                            .parseObject(response);
                    if (jsonobTeam.getString("code").equals("200")) {
                        List<HotBrandBean> list = JSON
                                .parseArray(jsonobTeam.getJSONArray("data")
                                        .toJSONString(), HotBrandBean.class);

                        hotBrandList.addAll(list);
                        // The grid adapter is only built when at least one hot brand came back.
                        if (hotBrandList.size() > 0) {
                            initHotBrandlist();

                        }

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("收藏列表", error.toString());
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);

                }
            });
            ZmNetUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * @description 热门品牌gridview
     */

    protected void initHotBrandlist() {

        // The adapter wraps hotBrandList itself, and the click handler below indexes the same list
        // by grid position.
        hotAdapter = new HotBrandAdapter(mActivity, hotBrandList);
        gridView.setAdapter(hotAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Users who are not logged in are sent to login, and the picker stays open.
                if (!AppUtils.islogin()) {
                    toLoginActivity();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("brandid", hotBrandList.get(position).ID);
                    intent.putExtra("brandName", hotBrandList.get(position).Name);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

    }

    /**
     * Returns the tapped list entry's id and title under the same extra keys that the hot-brand
     * grid uses.
     */
    @Override
    public void onSortItemClick(int position, String Ltter, Sort sort) {

        Intent intent = new Intent();
        intent.putExtra("brandid", sort.id);
        intent.putExtra("brandName", sort.title);
        setResult(RESULT_OK, intent);
        finish();
    }

}
