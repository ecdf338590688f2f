/*
 * Shows one rebate order's details and lets the user resubmit the ticket of a returned order.
 * initData first clears every view through setOrderDetails(null). Then getOrderDetails posts the
 * user id, its encoded token and order_id, and on a 200 response passes the first element of the
 * data array back into setOrderDetails. dataBean holds the order currently shown, and the return
 * button reads it. When the ticket screen started with request code 66 reports RESULT_OK, the list
 * fragment is flagged to refresh and the details are fetched again.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GridImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FandianOrderDetails;
import cn.melvirio.haidaisi.fragment.FandianOrderListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FandianOrderDetailsActivity extends HdBaseActivity {

    private ScrollView mScrollView;
    private TextView tv_money;
    private TextView tv_money_left;
    private TextView tv_money_right;
    private TextView tv_rebate_money1;
    private TextView tv_rebate_money2;
    private TextView tv_rebate_ratio1;
    private TextView tv_rebate_ratio2;
    private TextView tv_order_num;
    private TextView tv_add_time;
    private LinearLayout ll_finish_time;
    private TextView tv_finish_time;
    private View line_finish_time;
    private NoScrollGridView gv_pics;
    private TextView tv_order_state;
    private TextView tv_return_order;

    private String order_id;
    private int state;

    @Override
    public void onCreateThisActivity() {
        // order_id must come from the launching intent, because it is the only order selector sent
        // to the server as the id parameter.
        order_id = getIntent().getStringExtra("order_id");
        state = getIntent().getIntExtra("state", 1);
        setContentView(R.layout.activity_fandian_order_details);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("订单详情");
    }

    @Override
    public void initViews() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);

        tv_rebate_money1 = (TextView) findViewById(R.id.tv_rebate_money1);
        tv_rebate_money2 = (TextView) findViewById(R.id.tv_rebate_money2);
        tv_rebate_ratio1 = (TextView) findViewById(R.id.tv_rebate_ratio1);
        tv_rebate_ratio2 = (TextView) findViewById(R.id.tv_rebate_ratio2);

        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        line_finish_time = findViewById(R.id.line_finish_time);

        gv_pics = (NoScrollGridView) findViewById(R.id.gv_pics);

        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_return_order = (TextView) findViewById(R.id.tv_return_order);

        tv_return_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataBean stays null until a response arrives, and the button is hidden unless
                // TicketVerifyStatus is 3, so a click only forwards a loaded, returned order.
                if (dataBean != null) {
                    Intent intent = new Intent(mActivity, AddFandianTicketActivity.class);
                    intent.putExtra("order_id", dataBean.ID);
                    // Appending "" turns each amount into the String extra the upload screen reads.
                    intent.putExtra("price1", dataBean.TotalAmount + "");
                    intent.putExtra("price2", dataBean.MedicinalMakeup + "");
                    intent.putExtra("price3", dataBean.SpecialCounter + "");
                    intent.putStringArrayListExtra("images", dataBean.getImageList());
                    // Request code 66 is matched in onActivityResult so the details reload after
                    // the ticket is resubmitted.
                    startActivityForResult(intent, 66);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // Sets a static flag on the list fragment so the order list can reload, then initData
            // clears and re-requests these details.
            FandianOrderListFragment.isRefresh = true;
            initData();
        }
    }

    @Override
    public void initData() {
        // Resetting first means the screen shows zeros and hidden sections while the request is in
        // flight, instead of a previous order's values.
        setOrderDetails(null);
        getOrderDetails();
    }

    private void getOrderDetails() {
        Map<String, String> map = new HashMap<String, String>();
        // The server receives the user id both plainly and as an AES-encoded token.
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);// 用户id
        map.put("id", order_id);
        ZmNetUtils.request(new ZmStringRequest(API.fandain_smallticket_getinfo, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                AtyUtils.i("订单详情", json);
                JSONObject object = JSON.parseObject(json);
                // code is read as a string and compared with "200". Any other code, or an empty or
                // missing data array, leaves the cleared views as they are.
                if (TextUtils.equals(object.getString("code"), "200")) {
                    JSONArray array = object.getJSONArray("data");
                    if (array != null && array.size() > 0) {
                        List<FandianOrderDetails> list = JSON.parseArray(array.toJSONString(), FandianOrderDetails.class);

                        // Only the first record is shown, even if the array holds several.
                        setOrderDetails(list.get(0));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the views keep the zeroed state that initData set.
                AtyUtils.i("订单详情", error.toString());
            }
        }));
    }

    /**
     * The order currently on screen, or null before a response arrives; setOrderDetails is its
     * only writer.
     */
    private FandianOrderDetails dataBean;

    /**
     * First resets every view to its empty default, then fills them from bean when bean is
     * non-null. Passing null is therefore how the screen is cleared, and a new order never
     * inherits fields from the last one.
     */
    private void setOrderDetails(FandianOrderDetails bean) {
        dataBean = bean;
        tv_money.setText("+" + "0.00");
        tv_money_left.setText("0.00");
        tv_money_right.setText("0.00");

        tv_rebate_money1.setText("0.00");
        tv_rebate_money2.setText("0.00");
        tv_rebate_ratio1.setText("0%");
        tv_rebate_ratio2.setText("0%");

        tv_order_num.setText(null);
        tv_add_time.setText(null);
        tv_finish_time.setText(null);
        ll_finish_time.setVisibility(View.GONE);
        line_finish_time.setVisibility(View.GONE);

        gv_pics.setVisibility(View.GONE);

        tv_order_state.setText(null);
        tv_return_order.setVisibility(View.GONE);

        if (this.dataBean != null) {
            tv_money.setText("+" + AtyUtils.get2Point(dataBean.TotalRebateAmount));
            tv_money_left.setText(AtyUtils.get2Point(dataBean.RebateAmount));
            tv_money_right.setText(AtyUtils.get2Point(dataBean.RebateAmount2));

            tv_rebate_money1.setText(AtyUtils.get2Point(dataBean.MedicinalMakeup));
            tv_rebate_money2.setText(AtyUtils.get2Point(dataBean.SpecialCounter));
            tv_rebate_ratio1.setText(dataBean.RebateRatio + "%");
            tv_rebate_ratio2.setText(dataBean.RebateRatio2 + "%");

            tv_order_num.setText(dataBean.OrderNumber);
            tv_add_time.setText(dataBean.AddTime);
            tv_finish_time.setText(dataBean.SettlementTime);
            // The finish-time row and its divider appear only for status 2 or higher. For example,
            // status 1 hides them and status 4 shows them.
            ll_finish_time.setVisibility(dataBean.TicketVerifyStatus > 1 ? View.VISIBLE : View.GONE);
            line_finish_time.setVisibility(dataBean.TicketVerifyStatus > 1 ? View.VISIBLE : View.GONE);

            // The picture grid stays hidden when the order has no images, because the reset above
            // set it to GONE.
            if (dataBean.ImageList != null && dataBean.ImageList.size() > 0) {
                gv_pics.setAdapter(new GridImageAdapter(mActivity, dataBean.getImageList()));
                gv_pics.setVisibility(View.VISIBLE);
            }

            // Maps the verify status to a label; a status outside 1 to 4 leaves the label empty
            // from the reset.
            switch (this.dataBean.TicketVerifyStatus) {
                case 1:
                    tv_order_state.setText("待审核");
                    break;
                case 2:
                    tv_order_state.setText("已结算");
                    break;
                case 3:
                    tv_order_state.setText("退回");
                    break;
                case 4:
                    tv_order_state.setText("已打款");
                    break;
            }
            // The resubmit button is shown only for status 3, the returned state.
            tv_return_order.setVisibility(this.dataBean.TicketVerifyStatus == 3 ? View.VISIBLE : View.GONE);
        }
        // The 10 ms delay lets the content changes above be laid out before the view jumps back to
        // the top.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 10);
    }
}
