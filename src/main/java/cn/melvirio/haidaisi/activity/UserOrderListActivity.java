/*
 * Shows the order list as six tabs over a LazyViewPager. Each page is a UserOrderListFragment
 * built with the team flag and its position. The selected tab is kept in index. Tab clicks and
 * page swipes both go through onClick: it updates index, recolours the tabs through setIndex,
 * moves the pager if needed, and scrolls the tab strip so the chosen tab sits at the centre of the
 * screen. onPageSelected calls onClick with the matching tab view. onClick returns early when the
 * index is unchanged, and that stops the click-to-page-to-click loop.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.fragment.UserOrderListFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListActivity extends BaseActivity implements View.OnClickListener, LazyViewPager.OnPageChangeListener {

    private boolean isTeam;
    /**
     * The selected tab position, from 0 to 5. It starts from the "index" extra, or 0 when that
     * extra is absent.
     */
    private int index;

    private HorizontalScrollView mScrollView;
    private TextView tv_order1;
    private View line_order1;
    private TextView tv_order2;
    private View line_order2;
    private TextView tv_order3;
    private View line_order3;
    private TextView tv_order4;
    private View line_order4;
    private TextView tv_order5;
    private View line_order5;
    private TextView tv_order6;
    private View line_order6;
    private LazyViewPager viewPager;
    private List<Fragment> listFragment;

    @Override
    public void onCreateThisActivity() {
        isTeam = getIntent().getBooleanExtra("isTeam", false);
        index = getIntent().getIntExtra("index", 0);
        setContentView(R.layout.activity_user_order_list);
        ((TextView) findViewById(R.id.title)).setText(isTeam ? "团队订单" : "我的订单");
    }

    @Override
    public void initViews() {
        mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
        tv_order1 = (TextView) findViewById(R.id.tv_order1);
        line_order1 = findViewById(R.id.line_order1);
        tv_order2 = (TextView) findViewById(R.id.tv_order2);
        line_order2 = findViewById(R.id.line_order2);
        tv_order3 = (TextView) findViewById(R.id.tv_order3);
        line_order3 = findViewById(R.id.line_order3);
        tv_order4 = (TextView) findViewById(R.id.tv_order4);
        line_order4 = findViewById(R.id.line_order4);
        tv_order5 = (TextView) findViewById(R.id.tv_order5);
        line_order5 = findViewById(R.id.line_order5);
        tv_order6 = (TextView) findViewById(R.id.tv_order6);
        line_order6 = findViewById(R.id.line_order6);

        viewPager = (LazyViewPager) findViewById(R.id.viewPager);

        tv_order1.setOnClickListener(this);
        tv_order2.setOnClickListener(this);
        tv_order3.setOnClickListener(this);
        tv_order4.setOnClickListener(this);
        tv_order5.setOnClickListener(this);
        tv_order6.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);

        // The initial tab is highlighted here, before the pager has an adapter, so the tab strip
        // shows the right colour at once.
        setIndex();
    }

    @Override
    public void initData() {
        // 初始化ViewPager的值
        listFragment = new ArrayList<Fragment>();
        for (int i = 0; i < 6; i++) {
            // Each fragment receives its position (0 to 5) together with the team flag. Position i
            // therefore matches tab tv_order(i+1) and the index value i.
            listFragment.add(new UserOrderListFragment(isTeam, i));
        }
        ZmPagerAdapter viewPagerAdapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
        viewPager.setAdapter(viewPagerAdapter);
        // 切换到初始选中的页
        viewPager.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 10 ms after the adapter is set, as a posted task. index already equals the
                // target, so any onPageSelected this triggers makes onClick return early, and the
                // tab strip is not scrolled for the initial tab.
                viewPager.setCurrentItem(index);
            }
        }, 10);
    }

    @Override
    public void onClick(View v) {
        // Only the six tab views register this listener. Any other id would reach setIndex with
        // index unchanged.
        switch (v.getId()) {
            case R.id.tv_order1:
                if (index == 0) {
                    return;
                }
                index = 0;
                break;
            case R.id.tv_order2:
                if (index == 1) {
                    return;
                }
                index = 1;
                break;
            case R.id.tv_order3:
                if (index == 2) {
                    return;
                }
                index = 2;
                break;
            case R.id.tv_order4:
                if (index == 3) {
                    return;
                }
                index = 3;
                break;
            case R.id.tv_order5:
                if (index == 4) {
                    return;
                }
                index = 4;
                break;
            case R.id.tv_order6:
                if (index == 5) {
                    return;
                }
                index = 5;
                break;
        }
        setIndex();

        // When onClick is reached from onPageSelected, the pager is already on this page, so the
        // call is skipped.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }

        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0];
        int width = AtyUtils.getScreenWidth(mActivity);
        // This is the horizontal distance between the tab's centre and the screen's centre. For
        // example, with a 1080 px screen and a 200 px tab at x = 900, the result is 900 − 540 +
        // 100 = 460, so the strip scrolls 460 px right. A negative value scrolls left.
        int changeX = x - width / 2 + v.getWidth() / 2;
        mScrollView.smoothScrollBy(changeX, 0);
    }

    /**
     * Marks the tab at index red with a visible underline, and marks the other five grey. The
     * other underlines use INVISIBLE rather than GONE, so they keep their space and the tab row
     * does not shift.
     */
    private void setIndex() {
        tv_order1.setTextColor(ContextCompat.getColor(mActivity, index == 0 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order1.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        tv_order2.setTextColor(ContextCompat.getColor(mActivity, index == 1 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order2.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        tv_order3.setTextColor(ContextCompat.getColor(mActivity, index == 2 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order3.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
        tv_order4.setTextColor(ContextCompat.getColor(mActivity, index == 3 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order4.setVisibility(index == 3 ? View.VISIBLE : View.INVISIBLE);
        tv_order5.setTextColor(ContextCompat.getColor(mActivity, index == 4 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order5.setVisibility(index == 4 ? View.VISIBLE : View.INVISIBLE);
        tv_order6.setTextColor(ContextCompat.getColor(mActivity, index == 5 ? R.color.color_red2 : R.color.color_darker_grays));
        line_order6.setVisibility(index == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Maps a page back to its tab view, so a swipe follows the same path as a click. A
        // position outside 0 to 5 is ignored.
        switch (position) {
            case 0:
                onClick(tv_order1);
                break;
            case 1:
                onClick(tv_order2);
                break;
            case 2:
                onClick(tv_order3);
                break;
            case 3:
                onClick(tv_order4);
                break;
            case 4:
                onClick(tv_order5);
                break;
            case 5:
                onClick(tv_order6);
                break;
        }

    }

}
