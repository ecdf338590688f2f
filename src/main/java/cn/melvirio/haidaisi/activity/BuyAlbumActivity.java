/*
 * Shows a paged, pull-to-refresh grid of albums filtered by two category choices, and opens a
 * picture viewer for an album when one is tapped. initData loads the first page and fetches the
 * two category lists into list1 and list2, which are the lists handed to the two popups. Picking a
 * popup item stores its value in categoryid or categoryid1 and reloads from page 1. getData posts
 * the page number, a page size of 10 and both category values, appends the parsed page to list,
 * and initVideoList binds list to the grid through AlbumAdapter. grade starts from the stored
 * "user_grade" value and is replaced by the user info reply that getGradeState requests on every
 * onResume.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.AlbumAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.ImageBean;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.bean.VideoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.popuwin.CategoryPopu;
import cn.melvirio.haidaisi.popuwin.CategoryPopu1;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购相册
 *
 */
public class BuyAlbumActivity extends HdBaseActivity implements View.OnClickListener {

    private LinearLayout ll_tab1;
    private TextView tv_address;
    private CategoryPopu pop;
    private LinearLayout ll_tab2;
    private TextView tv_cate;
    private CategoryPopu1 pop1;
    private PullToRefreshGridView gridView;
    /**
     * Backing list shared with the adapter: refreshdata clears it and each successful page reply
     * appends to it, so the adapter must be notified after either change.
     */
    private List<VideoBean> list = new ArrayList<VideoBean>();
    /**
     * Page number, starting at 1, that getData sends. loadmore advances it before the request, and
     * the offline and error paths step it back.
     */
    private int pageindex = 1;
    private AlbumAdapter adapter;
    /**
     * Grade the current adapter was built with.
     */
    private String adapterGrade;
    /**
     * Counts list requests so that only the reply to the latest one is used.
     */
    private int requestSeq = 0;
    private List<ShotCategory> list1 = new ArrayList<ShotCategory>();
    private List<ShotCategory1> list2 = new ArrayList<ShotCategory1>();
    /**
     * Pictures of the album last tapped; getImagelist clears and refills it, and the same list is
     * put into the viewer's Intent.
     */
    private List<ImageBean> ImageList = new ArrayList<ImageBean>();
    /**
     * Sent under the key "categoryid1"; set from the first popup.
     */
    private String categoryid = "";
    /**
     * Sent under the key "categoryid2"; set from the second popup.
     */
    private String categoryid1 = "";
    /**
     * Passed to AlbumAdapter; "1" is only the value before initData reads the stored grade.
     */
    private String grade = "1";

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_buy_video);
        ((TextView) findViewById(R.id.title)).setText("采购相册");
    }

    @Override
    public void initViews() {
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH turns on both callbacks below: pull-down reloads and pull-up asks for the next
        // page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshdata();
            }

            //上拉拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadmore();
            }
        });

        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
    }

    /**
     * Starts over at page 1: the list is emptied and the adapter notified at once, so the grid
     * does not keep showing rows that no longer exist while the new first page is loading.
     */
    public void refreshdata() {
        pageindex = 1;
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData();

    }


    /**
     * Advances the page before requesting it. For example, with page 1 shown, a pull-up sends
     * pageindex 2; if that request fails, the error handler sets it back to 1, so the next pull-up
     * asks for page 2 again.
     */
    protected void loadmore() {
        pageindex++;
        getData();
    }

    private void getData() {
        // The sequence number is captured in both callbacks. If a category change starts request 4
        // while request 3 is still pending, the reply to 3 sees requestSeq == 4 and is ignored,
        // and only reply 4 ends the refresh animation.
        final int seq = ++requestSeq;
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            // When offline, no request is sent; a page advanced by loadmore is stepped back and
            // the pull animation is ended.
            if (pageindex > 1) {
                pageindex--;
            }
            gridView.onRefreshComplete();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageindex", "" + pageindex);
        // The page size is fixed at 10 rows per request.
        map.put("pagesize", "10");
        map.put("categoryid1", categoryid);
        map.put("categoryid2", categoryid1);
        ZmNetUtils.request(new ZmStringRequest(API.album_list, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply to a request that a newer one has replaced is dropped.
                if (seq != requestSeq) {
                    return;
                }
                L.i("获取采购图片列表", s);
                //关闭刷新
                gridView.onRefreshComplete();
                // An empty reply returns before initVideoList, so the list and grid stay as they
                // were.
                if (s == null || s.equals("")) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                // Only code "200" appends rows. Any other code leaves the list untouched, and the
                // toast tells an empty first load (list still empty) apart from reaching the end
                // of paging (rows already shown).
                if (obj.getString("code").equals("200")) {
                    List<VideoBean> list2 = JSON.parseArray(obj.getJSONArray("data").toJSONString(), VideoBean.class);
                    list.addAll(list2);
                } else {
                    if (list.size() == 0) {
                        ToastUtils.showToast(mActivity, "暂无数据");
                    } else {
                        ToastUtils.showToast(mActivity, "已加载全部");
                    }
                }
                // Runs on success and on an empty page alike, so the grid is refreshed after every
                // reply.
                initVideoList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (seq != requestSeq) {
                    return;
                }
                //关闭刷新动画
                gridView.onRefreshComplete();
                // Stepping back means a failed page is requested again on the next pull-up. For
                // example, page 3 fails, pageindex returns to 2, and the next loadmore sends 3
                // again. A failed reload stays at page 1.
                if (pageindex > 1) {
                    pageindex--;
                }
                AtyUtils.i("视频列表", volleyError.toString());
                dismissDialog();
                AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
            }
        }));
    }

    protected void initVideoList() {
        // A new adapter is made when none exists or the grade has changed, so the latest grade is
        // picked up; otherwise the current one is refreshed and the grid keeps its position.
        if (adapter == null || !TextUtils.equals(grade, adapterGrade)) {
            adapter = new AlbumAdapter(mActivity, list,grade);
            adapterGrade = grade;
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The listener is set again on each call. The clicked position is used directly as an
        // index into list to get the album ID.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id = list.get(i).ID;
                getImagelist(id);
            }
        });
    }

    //根据相册id获取图片
    protected void getImagelist(String albumid) {
        // Cleared before the request because the reply appends with addAll; otherwise pictures
        // from a previously tapped album would be mixed in.
        ImageList.clear();
        Map<String, String> map = new HashMap<String, String>();
        map.put("albumid", albumid);
        // The loading dialog is closed in both the success and the error callback.
        ShowDialog("");
        ZmNetUtils.request(new ZmStringRequest(API.albumpic_list, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                L.i("图片列表", s);
                if (s == null || s.equals("")) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                if (obj.getString("code").equals("200")) {
                    List<ImageBean> list2 = JSON.parseArray(obj.getJSONArray("data").toJSONString(), ImageBean.class);
                    ImageList.addAll(list2);
                    // The viewer starts only when the album has at least one picture; an empty or
                    // non-200 reply does nothing after the dialog closes.
                    if (ImageList != null && ImageList.size() > 0) {
                        List<String> urls = new ArrayList<String>();
                        for (int j = 0; j < ImageList.size(); j++) {
                            urls.add(ImageList.get(j).Pic);
                        }
                        Intent intent2 = new Intent(mActivity, ShowUploadImageActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast holds because the field is an ArrayList. The whole picture list
                        // is passed to ShowUploadImageActivity under the key "ImageList".
                        bundle.putSerializable("ImageList", (Serializable) ImageList);
                        intent2.putExtras(bundle);
                        startActivity(intent2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("收藏列表", volleyError.toString());
                dismissDialog();
                AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Asks for the user's grade each time the screen returns to the front. A new grade reaches the
     * grid only when the next list reply runs initVideoList.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGradeState();
    }

    /**
     * When offline it only calls setNetworkConnect and keeps the current grade. Otherwise it posts
     * the user id map and, on code 200 with at least one data entry, saves the first entry and
     * takes its UserGrade.
     */
    private void getGradeState() {
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.setNetworkConnect(mActivity);
            return;
        }
        Map<String, String> map = API.getUseridMap();
        ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                L.i("获取用户资料", s);
                // The reply is parsed straight into LoginUserInfo. A null result, another code or
                // an empty data list leaves grade unchanged.
                LoginUserInfo info = JSON.parseObject(s, LoginUserInfo.class);
                if (info != null && info.code == 200) {
                    if (info.data != null && info.data.size() > 0) {
                        LoginUserInfo.DataBean userInfo = info.data.get(0);
                        userInfo.saveUserInfoData(mActivity);
                        grade = userInfo.UserGrade;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                AtyUtils.i("获去用户信息", volleyError.toString());
                AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * The first page and both category lists are requested before the popups exist. Their replies
     * fill list1, list2 and list later, on the same list objects these fields hold.
     */
    @Override
    public void initData() {
        refreshdata();
        getCategorylist1();
        getCategorylist2();
        grade = (String) SpUtils.getData(mActivity, "user_grade", "1");
        // list1 is passed while it may still be empty; getCategorylist1 fills this same list
        // object when its reply arrives.
        pop = new CategoryPopu(mActivity, tv_address, list1);
        pop.setOnClickItemListener(new CategoryPopu.OnClickItemListener() {
            @Override
            public void onClickItem(int pos, String content) {
                // The value the popup reports is stored as the filter and sent on the next
                // request; refreshdata restarts from page 1 so rows from the old filter are
                // dropped.
                categoryid = content;
                L.i("categoryid", categoryid);
                refreshdata();
            }
        });
        pop1 = new CategoryPopu1(mActivity, tv_cate, list2);
        pop1.setOnClickItemListener(new CategoryPopu1.OnClickItemListener1() {
            @Override
            public void onClickItem(int pos, String content) {
                categoryid1 = content;
                L.i("categoryid1", categoryid1);
                refreshdata();
            }
        });
    }

    /**
     * Fills list2 from the categorylist3 endpoint and then inserts a "全部类型" entry with an empty ID
     * at index 0. Because the insert comes after addAll, that entry heads the list.
     */
    private void getCategorylist2() {
        HashMap<String, String> map = new HashMap<String, String>();
        ShowDialog("");
        ZmNetUtils.request(new ZmStringRequest(API.categorylist3, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                L.i("获取拍摄类型列表", s);
                dismissDialog();

                if (s == null || s.equals("")) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                if (obj.getString("code").equals("200")) {
                    List<ShotCategory1> list3 = JSON.parseArray(obj.getJSONArray("data").toJSONString(), ShotCategory1.class);
                    list2.addAll(list3);
                    ShotCategory1 ss = new ShotCategory1();
                    ss.ID = "";
                    ss.Name = "全部类型";
                    list2.add(0, ss);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("列表", volleyError.toString());
                dismissDialog();

                AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Same steps as getCategorylist2, but for list1 and the categorylist2 endpoint.
     */
    private void getCategorylist1() {
        HashMap<String, String> map = new HashMap<String, String>();
        ShowDialog("");
        ZmNetUtils.request(new ZmStringRequest(API.categorylist2, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                L.i("获取拍摄地列表", s);
                dismissDialog();
                if (s == null || s.equals("")) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                    return;
                }
                JSONObject obj = JSON.parseObject(s);
                if (obj.getString("code").equals("200")) {
                    List<ShotCategory> list3 = JSON.parseArray(obj.getJSONArray("data").toJSONString(), ShotCategory.class);
                    list1.addAll(list3);
                    ShotCategory ss = new ShotCategory();
                    ss.ID = "";
                    ss.Name = "全部类型";
                    list1.add(0, ss);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("列表", volleyError.toString());
                dismissDialog();

                AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Either tab turns its label to the theme colour, puts the arrow icon on its right and shows
     * its popup anchored to the tab.
     */
    @Override
    public void onClick(View view) {
        Drawable drawable;
        switch (view.getId()) {
            case R.id.ll_tab1:
                tv_address.setTextColor(getResources().getColor(R.color.color_theme));
                drawable = getResources().getDrawable(R.drawable.icon_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                tv_address.setCompoundDrawables(null, null, drawable, null);//只放右边
                // pop is created only in initData, so a click before then does nothing.
                if (pop != null) {
                    pop.show(view, ll_tab1);
                }
                break;
            case R.id.ll_tab2:
                tv_cate.setTextColor(getResources().getColor(R.color.color_theme));
                drawable = getResources().getDrawable(R.drawable.icon_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                tv_cate.setCompoundDrawables(null, null, drawable, null);//只放右边
                if (pop1 != null) {
                    pop1.show(view, ll_tab2);
                }
                break;
        }
    }


}
