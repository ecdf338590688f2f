/*
 * Hosts four order-list tabs over a LazyViewPager, where each page is a FandianOrderListFragment
 * built with its tab position, 0 to 3. index records the selected tab. A tab click and a page
 * swipe both go through onClick, which updates index, restyles the tabs through setIndex and moves
 * the pager only if it is not already on that page. setMoney is a public entry point that fills
 * the three summary amounts, each formatted to two decimals.
 */
package cn.melvirio.haidaisi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.FandianOrderListFragment;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class FandianOrderListActivity extends HdBaseActivity implements View.OnClickListener, LazyViewPager.OnPageChangeListener {

    private TextView tv_money, tv_money_left, tv_money_right;
    private TextView tv_order1, tv_order2, tv_order3, tv_order4;
    private View line_order1, line_order2, line_order3, line_order4;
    private LazyViewPager viewPager;

    /**
     * The selected tab, 0 to 3. It starts at 0, the pager's first page.
     */
    private int index;
    private List<Fragment> listFragment;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_fandian_order_list);
    }

    @Override
    public void initViews() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);

        tv_order1 = (TextView) findViewById(R.id.tv_order1);
        line_order1 = findViewById(R.id.line_order1);

        tv_order2 = (TextView) findViewById(R.id.tv_order2);
        line_order2 = findViewById(R.id.line_order2);

        tv_order3 = (TextView) findViewById(R.id.tv_order3);
        line_order3 = findViewById(R.id.line_order3);

        tv_order4 = (TextView) findViewById(R.id.tv_order4);
        line_order4 = findViewById(R.id.line_order4);

        viewPager = (LazyViewPager) findViewById(R.id.viewPager);

        tv_order1.setOnClickListener(this);
        tv_order2.setOnClickListener(this);
        tv_order3.setOnClickListener(this);
        tv_order4.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        listFragment = new ArrayList<>();
        // Fragment i receives i as its position, so the list order must match the tab order used
        // in onClick and onPageSelected.
        for (int i = 0; i < 4; i++) {
            FandianOrderListFragment fragment = new FandianOrderListFragment(i);
            listFragment.add(fragment);
        }
        ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order1:
                if (index == 0) return;
                index = 0;
                break;
            case R.id.tv_order2:
                if (index == 1) return;
                index = 1;
                break;
            case R.id.tv_order3:
                if (index == 2) return;
                index = 2;
                break;
            case R.id.tv_order4:
                if (index == 3) return;
                index = 3;
                break;
        }
        setIndex();
        // After a swipe, onPageSelected calls here with the pager already on index, so the page is
        // not set again. After a tap, if setCurrentItem then reports onPageSelected, the nested
        // onClick finds index already equal and returns, so the two paths do not loop.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Highlights only the tab equal to index, in the red color with its underline visible, and
     * greys the other three. INVISIBLE rather than GONE keeps each underline's space reserved.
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
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Maps a page position to its tab view so that swipes reuse the click logic; positions above 3
     * are ignored.
     */
    @Override
    public void onPageSelected(int position) {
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
        }
    }

    /**
     * Public so other components can push the three totals in; each value is shown with two
     * decimals through get2Point.
     */
    public void setMoney(double TotalRebateAmount, double RebateAmount, double RebateAmount2) {
        tv_money.setText(AtyUtils.get2Point(TotalRebateAmount));
        tv_money_left.setText(AtyUtils.get2Point(RebateAmount));
        tv_money_right.setText(AtyUtils.get2Point(RebateAmount2));
    }
}
