/*
 * Shows the appointment-record list by placing a single FandianRecordListFragment into the
 * rl_fragment container, under a fixed title.
 */
package cn.melvirio.haidaisi.activity;

import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.FandianRecordListFragment;

public class FandianRecordActivity extends HdBaseActivity {

    private FandianRecordListFragment fragment;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_fandian_record);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("预约记录");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The fragment is created and swapped in during initData. replace removes whatever is
        // already in rl_fragment, so repeated calls do not stack fragments.
        fragment = new FandianRecordListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_fragment, fragment) // 告诉FragmentManager
                // 在指定的位置更换相关 的内容
                .commit(); // 提交碎片到当前的FragmentActivity
    }
}
