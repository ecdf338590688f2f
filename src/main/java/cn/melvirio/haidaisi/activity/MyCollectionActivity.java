/*
 * Shows the user's collections as four tabs, each backed by a CollectListFragment whose "type"
 * argument is "1" to "4". setTabSelection creates a tab's fragment on first use and adds it to the
 * container under the tag "collect0" to "collect3". After that the fragment is only hidden or
 * shown, so each list keeps its state while another tab is on screen. Tapping a tab runs
 * setTabSelection and then setColors, so the underline and the text colour change together. The
 * first tab is opened from initViews.
 */
package cn.melvirio.haidaisi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.CollectListFragment;

public class MyCollectionActivity extends HdBaseActivity implements View.OnClickListener {

    private LinearLayout ll_goods, ll_ccntent, ll_video,ll_cang;
    private TextView tv_goods, tv_content, tv_video,tv_cang;
    private View view_goods_line, view_content_line, view_video_line,view_cang_line;
    FrameLayout container;
    /**
     * Static, so the last selected tab is shared by every instance of this activity and visible to
     * other classes. It starts at -1 before any selection.
     */
    public static int index = -1;
    /**
     * Every transaction in setTabSelection is begun on this same manager.
     */
    private FragmentManager fm;
    CollectListFragment fragment0;
    CollectListFragment fragment1;
    CollectListFragment fragment2;
    CollectListFragment fragment3;
    TextView tab0;
    TextView tab1;

    public MyCollectionActivity() {
        fm = getSupportFragmentManager();
    }

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText("我的收藏");
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_ccntent = (LinearLayout) findViewById(R.id.ll_ccntent);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_cang = (LinearLayout) findViewById(R.id.ll_cang);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_cang = (TextView) findViewById(R.id.tv_cang);
        view_goods_line = findViewById(R.id.view_goods_line);
        tv_content = (TextView) findViewById(R.id.tv_content);
        view_content_line = findViewById(R.id.view_content_line);
        view_video_line = findViewById(R.id.view_video_line);
        view_cang_line = findViewById(R.id.view_cang_line);

        ll_goods.setOnClickListener(this);
        ll_ccntent.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_cang.setOnClickListener(this);

        // Opens the first tab without calling setColors, so the starting tab text colours come
        // from the layout.
        setTabSelection(0);

    }
    @Override
    public void initData() {
    }
    /**
     * Hides every fragment created so far, so only the one shown later in the same transaction
     * stays visible. Tabs never opened are still null and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment0 != null)
            transaction.hide(fragment0);
        if (fragment1 != null)
            transaction.hide(fragment1);
        if (fragment2 != null)
            transaction.hide(fragment2);
        if (fragment3 != null)
            transaction.hide(fragment3);
    }

    /**
     * Expects id 0 to 3. Any other value hides every tab and every underline and adds nothing. The
     * method first looks up fragments by tag so that instances the FragmentManager already holds
     * are reused rather than added again. For example, on the first call with 0, all four lookups
     * return null and a new fragment with type "1" is added as "collect0". A later call with 0
     * just shows it again.
     */
    private void setTabSelection(int id) {
        index = id;
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment0 == null)
            fragment0 = (CollectListFragment) fm.findFragmentByTag("collect0");
        if (fragment1 == null)
            fragment1 = (CollectListFragment) fm.findFragmentByTag("collect1");
        if (fragment2 == null)
            fragment2 = (CollectListFragment) fm.findFragmentByTag("collect2");
        if (fragment3 == null)
            fragment3 = (CollectListFragment) fm.findFragmentByTag("collect3");
        // The hides and the later show or add go into one transaction and take effect together at
        // commit.
        hideFragments(transaction);
        unselect_img();
        // All four underlines are cleared first, and the switch then turns on only the chosen
        // tab's underline.
        view_goods_line.setVisibility(View.GONE);
        view_content_line.setVisibility(View.GONE);
        view_video_line.setVisibility(View.GONE);
        view_cang_line.setVisibility(View.GONE);

        switch (id) {
            case 0:
                if (fragment0 == null) {
                    fragment0 = new CollectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    fragment0.setArguments(bundle);
                    transaction.add(R.id.container, fragment0, "collect0");
                } else
                    transaction.show(fragment0);
                view_goods_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (fragment1 == null) {
                    fragment1 = new CollectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    fragment1.setArguments(bundle);
                    transaction.add(R.id.container, fragment1, "collect1");
                } else
                    transaction.show(fragment1);
                view_content_line.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = new CollectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "3");
                    fragment2.setArguments(bundle);
                    transaction.add(R.id.container, fragment2, "collect2");
                } else
                    transaction.show(fragment2);
                view_video_line.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (fragment3 == null) {
                    fragment3 = new CollectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    fragment3.setArguments(bundle);
                    transaction.add(R.id.container, fragment3, "collect3");
                } else
                    transaction.show(fragment3);
                view_cang_line.setVisibility(View.VISIBLE);
                break;
        }
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved, at the cost that the change may not be restored with that state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods:
                setTabSelection(0);
                setColors(tv_goods, tv_content, tv_video,tv_cang);
                break;
            case R.id.ll_ccntent:
                setTabSelection(1);
                setColors(tv_content, tv_goods, tv_video,tv_cang);
                break;
            case R.id.ll_video:
                setTabSelection(2);
                setColors(tv_video, tv_goods, tv_content,tv_cang);
                break;

            case R.id.ll_cang:
                setTabSelection(3);
                setColors(tv_cang, tv_video, tv_goods,tv_content);
                break;
        }
    }

    /**
     * The first argument is the selected tab and gets theme_color. The other three get
     * color_darker_gray, so onClick must pass the tapped tab's text first.
     */
    private void setColors(TextView tab0,TextView tab1, TextView tab2, TextView tab3) {
        tab0.setTextColor(getResources().getColor(R.color.theme_color));
        tab1.setTextColor(getResources().getColor(R.color.color_darker_gray));
        tab2.setTextColor(getResources().getColor(R.color.color_darker_gray));
        tab3.setTextColor(getResources().getColor(R.color.color_darker_gray));
    }

    private void unselect_img() {
    }
}
