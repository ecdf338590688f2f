/*
 * Hosts ShoppingCartFragment in the fl_fragment container and toggles its edit mode from the
 * title-bar text button. The button's label is the only record of that mode: "编辑" turns editing on
 * and changes the label to "完成", and the reverse turns it off.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.fragment.ShoppingCartFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity {
    private ShoppingCartFragment fragment;
    private TextView title_right_textopt;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_brand_list);
        ((TextView) findViewById(R.id.title)).setText("购物车");
    }

    @Override
    public void initViews() {
        title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
        title_right_textopt.setText("编辑");
        title_right_textopt.setVisibility(View.VISIBLE);
        title_right_textopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = AtyUtils.getText(title_right_textopt);
                // Any label other than these two does nothing on tap.
                if (TextUtils.equals(str, "编辑")) {
                    title_right_textopt.setText("完成");
                    fragment.setEdited(true);
                } else if (TextUtils.equals(str, "完成")) {
                    title_right_textopt.setText("编辑");
                    fragment.setEdited(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        fragment = new ShoppingCartFragment();
        // replace puts the cart fragment in the container, so whatever was in fl_fragment before
        // is removed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
