/*
 * Loads every brand from API.brandlist and shows them in alphabetical order, with a letter side
 * bar for jumping. initData clears the lists and calls getBrandData, which checks the network and
 * sends the request. On code 200 it turns each BrandListBean into a Sort, sorts the list with
 * PinyinComparator and sets a new SortAdapter on the list. Pressing a side-bar letter asks that
 * adapter for the first row of the letter and scrolls there. Tapping a row opens
 * BrandGoodsListActivity with the brand and the brandType given at creation.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.adapter.SortAdapter;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BrandListBean;
import cn.melvirio.haidaisi.bean.HotBrandBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.utils.slider.PinyinComparator;
import cn.melvirio.haidaisi.utils.slider.SideBar;
import cn.melvirio.haidaisi.utils.slider.Sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌首页
 */

@SuppressLint("ValidFragment")
public class BrandFragment  extends HdBaseFragment implements View.OnClickListener, SortAdapter.OnSortItemClickListener{

    private TextView tv_dialog;
    private SideBar sideBar;
    private ListView lv_citys;
    /**
     * Stays null until the first successful response, which is why the side-bar listener checks
     * it.
     */
    private SortAdapter adapter;// 排序适配器
    private List<Sort> sortList = null;

    private List<HotBrandBean> hotBrandList = new ArrayList<HotBrandBean>();// 最热列表
    /**
     * Filled from each response with addAll, so it has to be cleared before every new request.
     */
    private List<BrandListBean> brandList = new ArrayList<BrandListBean>();// 品牌列表

    /**
     * Not used for the request; it is only passed on to BrandGoodsListActivity.
     */
    private int brandType;// 品牌的所属的类型

    public BrandFragment(){}

    public BrandFragment(int brandType){
        this.brandType = brandType;
        Bundle args = new Bundle();
        args.putInt("brandType", brandType);
        setArguments(args);
    }

    // The system recreates the fragment through the no-argument constructor, with these arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-argument constructor was used directly; brandType then
        // stays 0.
        if (getArguments() != null) {
            brandType = getArguments().getInt("brandType");
        }
    }

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_brand_list, null);
    }

    @Override
    public void initViews(View view) {
        lv_citys = (ListView) view.findViewById(R.id.lv_citys);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        tv_dialog = (TextView) view.findViewById(R.id.tv_dialog);
        // Hands tv_dialog to the side bar.
        sideBar.setDialogView(tv_dialog);
        // 设置右侧滚动监听
        sideBar.setOnPressDownLetterListener(new SideBar.OnPressDownLetterListener() {

            @Override
            public void onPressDownLetter(int residue, String letter) {
                // 该字母首次出现的位置
                int position = -1;
                if (adapter != null) {
                    // Only the letter's first character is looked up. A result of -1 means no
                    // brand is under that letter, so the list does not move.
                    position = adapter.getPositionForSection(letter.charAt(0));
                }

                if (position != -1 && lv_citys != null) {
                    lv_citys.setSelection(position);
                }

            }
        });
    }

    @Override
    public void initData() {
        // Clearing first keeps a repeated initData from adding the same brands twice.
        hotBrandList.clear();
        brandList.clear();

        getBrandData();

    }

    /**
     * 获取品牌列表
     */
    private void getBrandData(){
        // With no connection, setNetworkConnect is called and no request is sent.
        if (!ZmNetUtils.isNetworkConnect(context)) {
            ZmNetUtils.setNetworkConnect(context);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", "list");
        // Shown before the request; both the success and error listeners close it.
        ShowDialog("");
        ZmNetUtils.request(new ZmStringRequest(API.brandlist, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissDialog();
                L.i("品牌列表", result);
                // A null or empty body only shows a toast; the list stays as it was.
                if (result == null || result.equals("")) {
                    ToastUtils.showToast(context, "网络可能有问题！");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<BrandListBean> list = JSON.parseArray(jsonArray.toJSONString(), BrandListBean.class);

                    brandList.addAll(list);

                    // Rebuilt from the whole brandList on each response, with one Sort per brand
                    // in the same order before sorting.
                    sortList = new ArrayList<>();
                    for (int i = 0; i < brandList.size(); i++) {
                        BrandListBean brandListBean = brandList.get(i);
                        Sort sort = new Sort(brandListBean.ID, brandListBean.Name, brandListBean.Pic, brandListBean.NoteDesc);
                        sortList.add(sort);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(sortList, new PinyinComparator());

                    // A new adapter is created every time, with this fragment as its row-click
                    // listener.
                    adapter = new SortAdapter(context, sortList);
                    adapter.setOnSortItemClickListener(BrandFragment.this);
                    lv_citys.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("品牌列表", error.toString());
                dismissDialog();
                AtyUtils.showShort(context, "加载失败，请稍后再试！", false);
            }
        }));
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSortItemClick(int position, String name, Sort sort) {
        // The brand id and title come from the tapped Sort, together with this fragment's
        // brandType.
        startActivity(new Intent(context, BrandGoodsListActivity.class).putExtra("brandType", brandType).putExtra("brandid", sort.id).putExtra("brandName", sort.title));
    }
}
