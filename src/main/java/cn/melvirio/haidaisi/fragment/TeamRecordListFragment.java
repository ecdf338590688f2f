/*
 * Shows a paged list of team members at one level, using the same refreshing list base for the
 * request, paging and parsing. setParams sends the user id map plus the current level and page.
 * filterResponse turns the JSON reply into TeamRecordList beans, and the adapter renders id,
 * nickname, formatted phone and grade name for each one. The level is set through the constructor
 * and kept in the arguments; refreshByLevel changes it and reloads.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.TeamRecordList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TeamRecordListFragment extends RefreshListViewFragment<TeamRecordList> {

    public TeamRecordListFragment() {

    }

    private int level;
    /**
     * Stores the level in the arguments as well as in the field, so onCreate can restore it when
     * the fragment is rebuilt.
     */
    public TeamRecordListFragment(int level) {
        this.level = level;
        Bundle args = new Bundle();
        args.putInt("level", level);
        setArguments(args);
    }

    // The system recreates the fragment through the no-argument constructor, with these arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 if the "level" key is absent.
        level = getArguments().getInt("level");
    }

    /**
     * Sets the field before onRefresh so the new request's parameters carry the new level. The
     * arguments are not updated, so a rebuilt fragment returns to the constructor's level.
     */
    public void refreshByLevel(int level) {
        this.level = level;
        onRefresh();
    }

    @Override
    protected void initListener() {
        // The divider height is set after the base class has set up its listeners.
        super.initListener();
        mListView.setDividerHeight(0);
    }

    @Override
    public ZmAdapter<TeamRecordList> setAdapter() {
        return new ZmAdapter<TeamRecordList>(context, dataList, R.layout.item_team_record_list) {
            @Override
            public void init(ZmHolder holder, final TeamRecordList bean, int position) {
                TextView tv_record_id = (TextView) holder.getView(R.id.tv_record_id);
                TextView tv_record_name = (TextView) holder.getView(R.id.tv_record_name);
                TextView tv_record_phone = (TextView) holder.getView(R.id.tv_record_phone);
                TextView tv_record_level = (TextView) holder.getView(R.id.tv_record_level);
                tv_record_id.setText(bean.ID);
                tv_record_name.setText(bean.NickName);
                tv_record_phone.setText(AtyUtils.formatMobile(bean.Phone));
                tv_record_level.setText(bean.UserGradeName);
            }
        };
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public String setUrl() {
        return API.myrecommend_myteam_getteamlist;
    }

    @Override
    public Map<String, String> setParams() {
        // Starts from the map returned by API.getUseridMap and adds the level and paging fields to
        // it.
        Map<String, String> map = API.getUseridMap();
        map.put("level", level + "");
        // Page size is fixed at 20.
        map.put("pageindex", pageindex + "");
        map.put("pagesize", "20");
        return map;
    }

    @Override
    public List<TeamRecordList> filterResponse(String result) {
        // Starts empty, so non-"200" codes and a missing or empty data array give an empty list
        // rather than null.
        List<TeamRecordList> list_bean = new ArrayList<>();
        JSONObject jo = JSON.parseObject(result);
        String code = jo.getString("code");
        if (TextUtils.equals(code, "200")) {
            JSONArray array = jo.getJSONArray("data");
            if (array != null && array.size() > 0) {
                list_bean.addAll(JSON.parseArray(array.toJSONString(), TeamRecordList.class));
            }
        }
        return list_bean;
    }
}
