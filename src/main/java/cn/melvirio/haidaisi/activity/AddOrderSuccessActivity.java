/*
 * Shows a payment-success screen for the order id passed in the intent. One button goes to the
 * main screen and another opens that order's details; neither closes this screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.MainActivity;
import cn.melvirio.haidaisi.R;

public class AddOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Received from the paying screen; if the extra is absent it is null and is passed on as such.
     */
    private String order_id;

    @Override
    public void onCreateThisActivity() {
        order_id = getIntent().getStringExtra("order_id");
        setContentView(R.layout.activity_add_order_success);
        ((TextView) findViewById(R.id.title)).setText("支付成功");
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initViews() {
        findViewById(R.id.tv_return_main).setOnClickListener(this);
        findViewById(R.id.tv_see_order).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return_main:
                startActivity(new Intent(mActivity, MainActivity.class));
                break;
            case R.id.tv_see_order:
                // Opens the details of the order that was just paid.
                startActivity(new Intent(mActivity, UserOrderDetailsActivity.class).putExtra("order_id", order_id));
                break;
        }
    }
}
