/*
 * Member customization screen with two tabs, each a list fragment, plus a demand dialog whose text
 * is posted to the feedback API. initViews builds the dialog and shows the first tab. Tab clicks
 * swap the visible fragment and set the shared type field, which both the publish button and the
 * submission send along. initData checks for a stored user QR code: without one it opens
 * AddQrCodeActivity, and with one it reveals the title add button. The submission runs
 * asynchronously and closes the dialog only on a 200 code.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.dialog.CommitDemanDialog;
import cn.melvirio.haidaisi.fragment.MemberCustomizationtListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class MemberCustomizationActivity extends HdBaseActivity implements View.OnClickListener, CommitDemanDialog.OnGetCommitFeedBackListener {

    private LinearLayout ll_tab1;
    private LinearLayout ll_tab2;
    private View view_tab1;
    private View view_tab2;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private LinearLayout ll_search;
    private TextView tv_content;
    private TextView tv_goods;
    private FrameLayout container;
    /**
     * Obtained when the activity object is constructed and reused by every setTabSelection call.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Taken from MyApplication.handler in initViews. popupInputMethodWindow posts to it, so it
     * must be set before that method runs.
     */
    private Handler handler;
    /**
     * Created lazily by setTabSelection. Each stays null until its tab is first shown or a
     * fragment with its tag is found.
     */
    MemberCustomizationtListFragment fragment0, fragment1;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_member_customoozation);
        ((TextView) findViewById(R.id.title)).setText("会员定制");
    }
    /**
     * Code for the current tab: "3" for tab 1 and "4" for tab 2, set in onClick. It starts as "3"
     * to match tab 0, which initViews shows.
     */
    private String type = "3";

    /**
     * Opens ProductPublishActiivity with the current tab's type, so publishing from tab 2 sends
     * "4".
     */
    public void title_right_imgopt(View view) {
        if (type.equals("3")) {
            startActivity(new Intent(mActivity, ProductPublishActiivity.class).putExtra("type", type));
        } else {
            startActivity(new Intent(mActivity, ProductPublishActiivity.class).putExtra("type", type));
        }
    }

    @Override
    public void initViews() {

        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        view_tab1 = (View) findViewById(R.id.view_tab1);
        view_tab2 = (View) findViewById(R.id.view_tab2);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        // The dialog reports submissions back through onGetCommitFeedBack, which reads the type
        // set by the tabs.
        commitDemanDialog = new CommitDemanDialog(mActivity);
        commitDemanDialog.setOnGetCommitCommentListener(this);

        handler = MyApplication.handler;

        // Only the fragment is chosen here. Text colors for the initial tab come from the layout,
        // since setColors is not called.
        setTabSelection(0);

    }

    /**
     * Hides whichever fragments exist, so only the one shown afterward in the same transaction is
     * visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment0 != null) {
            transaction.hide(fragment0);
        }
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
    }

    /**
     * index 0 or 1 selects a tab; any other value just hides both fragments. Fragments are first
     * looked up by tag, so instances the FragmentManager restored after recreation are reused
     * rather than added again. A missing fragment is created with a "type" argument of "1" or "2"
     * and added under its tag. The underline views are then toggled to match.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment0 == null)
            fragment0 = (MemberCustomizationtListFragment) fm.findFragmentByTag("customization0");
        if (fragment1 == null)
            fragment1 = (MemberCustomizationtListFragment) fm.findFragmentByTag("customization1");
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (fragment0 == null) {
                    fragment0 = new MemberCustomizationtListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    fragment0.setArguments(bundle);
                    transaction.add(R.id.container, fragment0, "customization0");
                } else {
                    transaction.show(fragment0);
                }
                view_tab1.setVisibility(View.VISIBLE);
                view_tab2.setVisibility(View.GONE);
                break;
            case 1:
                if (fragment1 == null) {
                    fragment1 = new MemberCustomizationtListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    fragment1.setArguments(bundle);
                    transaction.add(R.id.container, fragment1, "customization1");
                } else {
                    transaction.show(fragment1);
                }
                view_tab1.setVisibility(View.GONE);
                view_tab2.setVisibility(View.VISIBLE);
                break;
        }
        // Commits even if the activity state is already saved, at the cost of losing this change
        // if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private String user_qrcode;

    @Override
    public void initData() {

        // An empty stored value, which is also the default, counts as no QR code. In that case
        // AddQrCodeActivity is opened and the add button is left as the layout set it.
        user_qrcode = (String) SpUtils.getData(mActivity, "user_QRCode", "");
        if (TextUtils.isEmpty(user_qrcode)) {
            // 添加二维码
            startActivity(new Intent(mActivity, AddQrCodeActivity.class));
        } else {
            ((ImageView) findViewById(R.id.title_right_imgopt)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.title_right_imgopt)).setImageResource(R.drawable.icon_add);
        }
    }

    @Override
    public void onClick(View v) {
        // The type written here is what the next publish or submission sends. Tab clicks do not
        // refetch anything; they only show or create the fragment.
        switch (v.getId()) {
            case R.id.ll_tab1:
                setTabSelection(0);
                setColors(tv_tab1, tv_tab2);
                type = "3";
                break;
            case R.id.ll_tab2:
                setTabSelection(1);
                setColors(tv_tab2, tv_tab1);
                type = "4";
                break;
            default:
                break;
        }
    }

    /**
     * tv1, the selected tab, gets color_darker_grays, and tv2 gets color_darker_gray.
     */
    private void setColors(TextView tv1, TextView tv2) {
        tv1.setTextColor(getResources().getColor(R.color.color_darker_grays));
        tv2.setTextColor(getResources().getColor(R.color.color_darker_gray));
    }

    @Override
    public void onGetCommitFeedBack(EditText editText) { // 提交需求
        // When offline, nothing is checked or sent; setNetworkConnect is called instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            String content = editText.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces is rejected with a prompt
            // before any request.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(mActivity, "请输入您的需求");
                return;
            }
            ShowDialog("正在提交，请稍后...");
            // Starts from the user id map and adds the tab type and the text. The picture, goods,
            // category and contact fields are sent as empty strings.
            Map<String, String> map = API.getUseridMap();
            map.put("type", type);
            map.put("textcon", content);
            map.put("piccon", "");
            map.put("goodsid", "");
            map.put("categoryname1", "");
            map.put("categoryname2", "");
            map.put("phone", "");
            map.put("wechat", "");
            map.put("qq", "");
            ZmNetUtils.request(new ZmStringRequest(API.add_feedback, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    AtyUtils.i("意见反馈", response);
                    // Only a 200 code counts as success. The input is cleared and the demand
                    // dialog is closed.
                    Bean data = JSON.parseObject(response, Bean.class);
                    if (data != null && data.code == 200) {
                        editText.setText("");
                        AtyUtils.showShort(mActivity, "提交成功", false);
                        commitDemanDialog.dismissDialog();
                    } else if (data != null) {
                        AtyUtils.showShort(mActivity, "提交反馈失败", false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error, the demand dialog and its text stay as they
                    // are, so the user can submit again.
                    dismissDialog();
                    AtyUtils.i("意见反馈", error.toString());
                    AtyUtils.showShort(mActivity, "提交失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Posted with zero delay, so it runs on a later pass of the handler's loop. toggleSoftInput
     * shows the keyboard if it is hidden and hides it if it is shown.
     */
    private void popupInputMethodWindow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Assigned on first use inside popupInputMethodWindow.
     */
    InputMethodManager imm;
    CommitDemanDialog commitDemanDialog;

}
