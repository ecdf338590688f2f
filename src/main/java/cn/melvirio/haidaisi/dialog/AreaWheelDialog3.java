/*
 * Lets the user pick a province, city and district from three linked wheels in a bottom-anchored
 * dialog, then hands the selected IDs and names to an OnGetAddressAreaListener. initDialog wires
 * the wheels and starts a network fetch of the whole region tree. When the tree arrives,
 * initProviceAdapter fills the first wheel, and initAdapter cascades down so each lower wheel
 * shows the children of the first entry above it. Scrolling a wheel runs onChanged, which updates
 * that level's position, id and name and rebuilds the wheels below it. Confirm reads the id and
 * name fields, and the lower levels use the position fields for their lookups.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CityList;
import cn.melvirio.haidaisi.bean.DistrictList;
import cn.melvirio.haidaisi.bean.ProviceList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.wheel.WheelView;
import cn.melvirio.haidaisi.weight.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.haidaisi.weight.wheel.listener.OnWheelChangedListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址选择弹框
 */
public class AreaWheelDialog3 extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

    private TextView tv_dialog_cancel, tv_dialog_confirm;
    public WheelView mWheelView1, mWheelView2, mWheelView3;
    /**
     * Region tree from the server, going from province to city to district. It stays null until a
     * fetch succeeds, and every lookup in onChanged and initAdapter indexes into it.
     */
    private List<ProviceList> provices;
    private String id1, id2, id3;// 省ID
    /**
     * Current index on each wheel. Lower levels are looked up through the higher ones, so
     * position2 only has meaning under position1, and position3 only under both.
     */
    private int position1, position2, position3;
    private String name1,name2,name3;

    public AreaWheelDialog3(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_area_wheel,
                null);
        // 取消
        tv_dialog_cancel = (TextView) contentView
                .findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(this);
        // 确定
        tv_dialog_confirm = (TextView) contentView
                .findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setOnClickListener(this);

        // 省份
        mWheelView1 = (WheelView) contentView.findViewById(R.id.mWheelView1);
        // 滑动监听
        mWheelView1.addChangingListener(this);

        // 城市
        mWheelView2 = (WheelView) contentView.findViewById(R.id.mWheelView2);
        // 滑动监听
        mWheelView2.addChangingListener(this);

        // 县
        mWheelView3 = (WheelView) contentView.findViewById(R.id.mWheelView3);
        // 滑动监听
        mWheelView3.addChangingListener(this);

        // The request is asynchronous, so the dialog is returned with empty wheels that fill only
        // when the response arrives.
        getDataList();
        return initMatchWrapDialog(contentView, context, Gravity.BOTTOM,
                android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break, so after the listener is notified, control falls into the cancel
            // case and confirming also dismisses. A level with no entries still holds the id and
            // name that initAdapter reset it to.
            case R.id.tv_dialog_confirm:// 确定
                if (listener != null)
                    listener.onGetAddressArea(id1, id2, id3,name1,name2,name3);
            case R.id.tv_dialog_cancel:// 取消
                dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 滚轮滑动数据改变时调用
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.mWheelView1:// 选择省
                // Choosing a province rebuilds the city wheel, which resets position2 and rebuilds
                // the district wheel, so the later cases index into the current province.
                position1 = newValue;
                id1 = provices.get(position1).ID;
                name1 = provices.get(position1).RegionName;
                List<CityList> city=provices.get(position1).Children;
                initCityAdapter(city);
                break;
            case R.id.mWheelView2:// 选择市
                position2 = newValue;
                id2 = provices.get(position1).Children.get(position2).ID;
                name2 = provices.get(position1).Children.get(position2).RegionName;
                List<DistrictList> district=provices.get(position1).Children.get(position2).Children;
                initDistrictAdapter(district);
                break;
            case R.id.mWheelView3:// 选择县
                position3 = newValue;
                id3 = provices.get(position1).Children.get(position2).Children.get(position3).ID;
                name3 = provices.get(position1).Children.get(position2).Children.get(position3).RegionName;
                break;

            default:
                break;
        }
    }

    /**
     * 获取地址信息
     */
    private void getDataList() {
        // No parameters are sent, and the whole tree comes back in one response.
        HashMap<String, String> params = new HashMap<String, String>();
        ZmStringRequest request = new ZmStringRequest(API.myaddress_getregionlist, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("三级地址（省市县）", response);
                JSONObject object;
                // A parse failure, a null object, a code other than "200", or missing or empty
                // data all end the handler quietly, leaving the wheels as they were.
                try {
                    object = JSON.parseObject(response);
                } catch (RuntimeException e) {
                    AtyUtils.i("三级地址（省市县）", e.toString());
                    return;
                }
                if (object == null) {
                    return;
                }
                String code = object.getString("code");
                if (TextUtils.equals("200", code)) {
                    JSONArray data = object.getJSONArray("data");
                    if (data != null && data.size() > 0) {
                        provices = JSON.parseArray(data.toJSONString(), ProviceList.class);
                        initProviceAdapter(provices);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("三级地址（省市县）", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    /**
     * 初始化省份选择数据
     */
    private void initProviceAdapter(List<ProviceList> proviceList) {
        // Labels are taken from RegionName in list order, so wheel index i matches the list index
        // that onChanged reads. A null or empty list gives an empty array.
        List<String> strs = new ArrayList<String>();
        if (proviceList != null && proviceList.size() > 0) {
            for (int i = 0; i < proviceList.size(); i++) {
                strs.add(proviceList.get(i).RegionName);
            }
        }
        initAdapter(1, strs.toArray(new String[strs.size()]), mWheelView1);
    }

    /**
     * 初始化城市选择数据
     */
    private void initCityAdapter(List<CityList> cityList) {
        List<String> strs = new ArrayList<String>();
        if (cityList != null && cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                strs.add(cityList.get(i).RegionName);
            }
        }
        initAdapter(2, strs.toArray(new String[strs.size()]), mWheelView2);
    }

    /**
     * 初始化县选择数据
     */
    private void initDistrictAdapter(List<DistrictList> districtList) {
        List<String> strs = new ArrayList<String>();
        if (districtList != null && districtList.size() > 0) {
            for (int i = 0; i < districtList.size(); i++) {
                strs.add(districtList.get(i).RegionName);
            }
        }
        initAdapter(3, strs.toArray(new String[strs.size()]), mWheelView3);
    }

    /**
     * 设置每个滚轮的地址数据
     */
    private void initAdapter(int level, String[] strs, WheelView wheelView) {
        // Starts with an empty adapter so that a level with no entries shows nothing.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                context, new String[]{});
        switch (level) {
            // Resetting a level also clears every level below it: initCityAdapter(null) reaches
            // initAdapter(2, empty), which calls initDistrictAdapter(null). This keeps stale lower
            // IDs from surviving a change higher up.
            case 1:
                position1 = 0;
                id1 = "";
                name1="";
                initCityAdapter(null);
                break;
            case 2:
                position2 = 0;
                id2 = "";
                name2="";
                initDistrictAdapter(null);
                break;
            case 3:
                position3 = 0;
                id3 = "";
                name3="";
                break;

            default:
                break;
        }
        // Worked case: one province P holding one city C, which holds districts D1 and D2. Level 1
        // selects P and calls initCityAdapter, level 2 selects C and calls initDistrictAdapter,
        // and level 3 selects D1. After loading, id1, id2 and id3 are the IDs of P, C and D1. If C
        // had no districts, id3 and name3 would keep their reset values.
        if (strs != null && strs.length > 0) {
            adapter = new ArrayWheelAdapter<String>(context, strs);
            switch (level) {
                case 1:
                    id1 = provices.get(position1).ID;
                    name1 = provices.get(position1).RegionName;
                    List<CityList> city=provices.get(position1).Children;
                    initCityAdapter(city);
                    break;
                case 2:
                    id2 = provices.get(position1).Children.get(position2).ID;
                    name2 = provices.get(position1).Children.get(position2).RegionName;
                    List<DistrictList> district=provices.get(position1).Children.get(position2).Children;
                    initDistrictAdapter(district);
                    break;
                case 3:
                    id3 = provices.get(position1).Children.get(position2).Children.get(position3).ID;
                    name3 = provices.get(position1).Children.get(position2).Children.get(position3).RegionName;
                    break;

                default:
                    break;
            }
        }
        // The wheel is shown at its first item, matching the position reset to 0 above.
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(0);
    }

    /**
     * 获取地址回传信息监听器
     *
     */
    public interface OnGetAddressAreaListener {
        /**
         * Arguments arrive in this order: province, city and area IDs, then the three names.
         */
        public void onGetAddressArea(String provinceId, String cityId,
                                     String areaId,String proviceName, String cityName,String districtName);
    }

    /**
     * It may stay null, and onClick checks it before calling.
     */
    private OnGetAddressAreaListener listener;

    public void setOnAddressAreaListener(OnGetAddressAreaListener l) {
        this.listener = l;
    }
}
