/*
 * Shows a two-pane category screen: category names on the left and, on the right, one header row
 * per category. getData fetches API.categorylist and fills temp for the left list, plus right with
 * a header ScrollBean per category, recording each category's right-hand position in tPosition.
 * Scrolling the right list moves and retitles the floating tv_vip and highlights the left entry
 * whose name matches that title; tapping a left entry scrolls the right list to its recorded
 * position. initData creates both adapters before loadmore sends the request, so the response
 * callback can fill them.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.adapter.ScrollLeftAdapter;
import cn.melvirio.haidaisi.adapter.ScrollRightAdapters;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.bean.ScrollBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分类
 */
public class CategoryFragment extends HdBaseFragment implements View.OnClickListener {
    /**
     * Categories from the last response; used by the left list, the child-click lookup and title
     * matching.
     */
    List<CategoryBean> temp;
    private RecyclerView category, recRight;
    private ScrollLeftAdapter leftAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ScrollRightAdapters rightAdapters;
    /**
     * Right-pane rows; getData adds one header ScrollBean (isHeader true) per category.
     */
    private List<ScrollBean> right;
    /**
     * Maps a left index to a right row position; getData stores i for category i.
     */
    private List<Integer> tPosition = new ArrayList<>();
    private TextView tv_vip;
    /**
     * Index of the first visible right row last handled; onScrolled compares against it to update
     * the title.
     */
    private int first = 0;
    private ConstraintLayout con_safe;
    /**
     * Height of con_safe, read on each scroll state change; stays 0 until the first one.
     */
    private int tHeight;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_category, null);
    }

    @Override
    public void initViews(View rootView) {
        category = (RecyclerView) rootView.findViewById(R.id.category);
        recRight = (RecyclerView) rootView.findViewById(R.id.rec_right);
        tv_vip = (TextView) rootView.findViewById(R.id.tv_vip);
        con_safe = (ConstraintLayout) rootView.findViewById(R.id.con_safe);
        temp = new ArrayList<>();
        right = new ArrayList<>();

    }


    @Override
    public void onClick(View v) {

    }

    protected void loadmore() {
        getData();
    }

    private void getData() {
        // Without a connection no request is sent; only ZmNetUtils.setNetworkConnect is called.
        if (ZmNetUtils.isNetworkConnect(context)) {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            ZmStringRequest zmStringRequest = new ZmStringRequest(API.categorylist, stringStringHashMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    AtyUtils.i("产品分类列表", response);
                    // An empty body shows a toast and leaves both lists unchanged.
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(context, "网络可能有问题！");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(response);
                    String code = jsonObject.getString("code");
                    // Only code "200" fills the lists; other codes change nothing.
                    if (code.equals("200")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        temp = JSON.parseArray(array.toJSONString(), CategoryBean.class);
                        leftAdapter.setNewData(temp);
                        // Three categories add three header rows and the entries 0, 1 and 2 to
                        // tPosition.
                        for (int i = 0; i < temp.size(); i++) {
                            right.add(new ScrollBean(true, temp.get(i).Name, temp.get(i).ID, temp.get(i).GoodsList));
                            tPosition.add(i);
                        }
                        rightAdapters.setNewData(right);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    ToastUtils.showToast(context, "网络可能有问题！");
                }
            });
            ZmNetUtils.request(zmStringRequest);
        } else {
            ZmNetUtils.setNetworkConnect(context);
        }
    }

    @Override
    public void initData() {
        // The left adapter is created once, while the right adapter and its layout manager are
        // replaced on every call.
        if (leftAdapter == null) {
            leftAdapter = new ScrollLeftAdapter(R.layout.item_scroll_left, null);
            category.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            category.setAdapter(leftAdapter);
        }
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rightAdapters = new ScrollRightAdapters(R.layout.item_right_title, null);
        recRight.setLayoutManager(linearLayoutManager);
        recRight.setAdapter(rightAdapters);
        rightAdapters.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AtyUtils.i("tian", "" + position);
                switch (view.getId()) {
                    case R.id.ll_father:
                        // Rows at positions 0 and 1 open nothing; for larger positions the
                        // right-pane position indexes temp directly.
                        if (position > 1) {
                            startActivity(new Intent(context, CategoryListActivity.class)
                                    .putExtra("categoryid", temp.get(position).ID));
                        }
                        break;
                }
            }
        });
        recRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                tHeight = con_safe.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the first row is a header, the title rides above it: a header top of 150
                // with tHeight 100 puts tv_vip at 50; at or below tHeight it is pinned at 0.
                if (right.get(first).isHeader) {
                    View view = linearLayoutManager.findViewByPosition(first);
                    if (view != null) {
                        if (view.getTop() >= tHeight) {
                            tv_vip.setY(view.getTop() - tHeight);
                        } else {
                            tv_vip.setY(0);
                        }
                    }
                }

                int currentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (first != currentPosition) {
                    // findFirstVisibleItemPosition gives -1 (no position) when no row is shown, so
                    // the title is then left as it is.
                    if (currentPosition >= 0) {
                        first = currentPosition;
                        tv_vip.setY(0);
                        if (right.get(first).isHeader) {
                            tv_vip.setText(right.get(first).header);
                        } else {
                            // A non-header row shows the ID of its item t as the title.
                            tv_vip.setText(right.get(first).t.ID);
                        }
                        AtyUtils.i("tian", tv_vip.getText().toString());
                    }
                }
                // Selects every left entry whose name equals the title, so with duplicate names
                // the last one ends up selected.
                for (int j = 0; j < temp.size(); j++) {
                    if (temp.get(j).Name.equals(tv_vip.getText().toString())) {
                        leftAdapter.selectItem(j);
                    }
                }
                // Once the last right row is fully visible, the last category is selected even if
                // its header is not at the top.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == right.size() - 1) {
                    leftAdapter.selectItem(temp.size() - 1);
                }
            }
        });
        loadmore();

        leftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Scrolls the right list so the category's header sits at the very top (offset 0).
                leftAdapter.selectItem(position);
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(tPosition.get(position), 0);
                }
            }
        });
    }
}
