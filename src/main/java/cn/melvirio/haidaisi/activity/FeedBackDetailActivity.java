/*
 * Displays one feedback entry passed as the serializable extra "bean": its time, text, optional
 * contact numbers, attached pictures and, if it has been answered, the reply. initData returns
 * without touching the views when the extra is missing. Otherwise setViewData fills the views in
 * one pass.
 */
package cn.melvirio.haidaisi.activity;

import cn.melvirio.haidaisi.net.API;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GridImageAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.FeedbackBean;
import cn.melvirio.haidaisi.weight.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailActivity extends HdBaseActivity {

    private TextView tv_time1, tv_time2, tv_nimber1, tv_nimber2, tv_nimber3,
            tv_content, tv_reply_content;
    private NoScrollGridView gridView;
    private LinearLayout ll_reoly;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_feedback_detail);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("反馈详情");
    }

    @Override
    public void initViews() {
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_nimber1 = (TextView) findViewById(R.id.tv_nimber1);
        tv_nimber2 = (TextView) findViewById(R.id.tv_nimber2);
        tv_nimber3 = (TextView) findViewById(R.id.tv_nimber3);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        ll_reoly = (LinearLayout) findViewById(R.id.ll_reoly);
    }

    @Override
    public void initData() {
        FeedbackBean bean = (FeedbackBean) getIntent().getSerializableExtra(
                "bean");
        if (bean == null) {
            return;
        }

        setViewData(bean);
    }

    private void setViewData(FeedbackBean bean) {
        // 提交时间
        tv_time1.setText(bean.AddTime);
        tv_content.setText(bean.TextCon);
        // Each contact line is filled only when its value is non-empty, so a missing contact keeps
        // the layout's text.
        if (!TextUtils.isEmpty(bean.Phone2)) {
            tv_nimber1.setText("手机号" + bean.Phone2);
        }
        if (!TextUtils.isEmpty(bean.WeChat)) {
            tv_nimber2.setText("微信号" + bean.WeChat);
        }
        if (!TextUtils.isEmpty(bean.QQ)) {
            tv_nimber3.setText("QQ号" + bean.QQ);
        }
        // PicList is a comma-separated list of relative paths, and each path is prefixed with
        // API.IP. For example, "a.jpg,b.jpg" yields two URLs that both start with API.IP.
        String piclist = bean.PicList;
        if (!TextUtils.isEmpty(piclist)) {
            // 解析图片列表
            List<String> listSign = new ArrayList<String>();
            String[] split = piclist.split(",");
            for (int i = 0; i < split.length; i++) {
                listSign.add(API.IP + split[i]);
            }

            // split drops trailing empty pieces, so a value made only of commas yields no URLs and
            // the grid gets no adapter.
            if (listSign != null && 0 < listSign.size()) {
                GridImageAdapter adapter = new GridImageAdapter(mActivity,
                        listSign);
                gridView.setAdapter(adapter);
            }
        }

        // The reply block is shown only when VState is "1"; for any other value it keeps the
        // layout's visibility and the reply fields stay unset.
        if (bean.VState.equals("1")) {// 已回复
            ll_reoly.setVisibility(View.VISIBLE);
            // 回复时间
            tv_time2.setText(bean.ReplyTime);
            // 回复内容
            tv_reply_content.setText(bean.ReplyCon);
        }

    }
}
