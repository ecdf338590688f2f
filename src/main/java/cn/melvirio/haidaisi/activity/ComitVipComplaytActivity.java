/*
 * Confirmation screen shown after the VIP identity data has been sent. Its single button opens
 * MainActivity and closes this screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.MainActivity;
import cn.melvirio.haidaisi.R;

/**
 * 认证资料已提交
 */
public class ComitVipComplaytActivity extends BaseActivity {
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_comitvipcomplaytactivity);
        ((TextView)findViewById(R.id.title)).setText("已提交");
    }
    @Override
    public void initViews() {
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                // toJump is a static field on MainActivity; it is set to 1 before startActivity so
                // that it already holds the value when MainActivity is launched.
                MainActivity.toJump = 1;
                startActivity(intent);
                // finish() removes this confirmation screen from the back stack.
                finish();
            }
        });
    }
    @Override
    public void initData() {

    }
}
