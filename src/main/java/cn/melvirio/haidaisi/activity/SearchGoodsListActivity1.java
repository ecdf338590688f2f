/*
 * Hosts a keyword search for goods whose list lives in a SearchGoodsListFragment. The keyword
 * comes from the intent, fills the search box, and is given to the fragment created in initData.
 * After that, the keyboard search action passes a new keyword to the fragment, and the three sort
 * controls pass new sort values; the fragment does the loading. setEmptyView lets a caller swap
 * the goods area for an empty-state layout. The customer service dialog is created on first use
 * and reused.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.dialog.CustomerServiceDialog;
import cn.melvirio.haidaisi.fragment.SearchGoodsListFragment;

/**
 * 搜索商品列表
 */
public class SearchGoodsListActivity1 extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_tab1;
    private TextView tv_tab1;
    private LinearLayout ll_tab2;
    private TextView tv_tab2;
    private TextView tv_all;
    private EditText et_search;
    private ImageView iv_back;
    private TextView tv_feekback;
    private Drawable arrowDrwable;
    private Drawable downDrawable;
    private Drawable normalDrwable;
    private int colorRed;
    private int colorGray;
    private SearchGoodsListFragment fragment;
    private String content;
    private CustomerServiceDialog dialogKefu;
    private LinearLayout ll_goods;
    private RelativeLayout rl_empty;

    @Override
    public void onCreateThisActivity() {
        // Read before the views exist, so initViews can fill the search box and initData can hand
        // the keyword to the fragment.
        content = getIntent().getStringExtra("content");
        setContentView(R.layout.activity_search_goods_list1);
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_feekback = (TextView) findViewById(R.id.tv_feekback);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        tv_all = (TextView) findViewById(R.id.tv_all);
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);

        colorRed = ContextCompat.getColor(mActivity, R.color.color_red1);
        colorGray = ContextCompat.getColor(mActivity, R.color.color_darker_grays);
        downDrawable = getResources().getDrawable(R.drawable.icon_sort_down);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        arrowDrwable = getResources().getDrawable(R.drawable.icon_sort_arrow);
        arrowDrwable.setBounds(0, 0, arrowDrwable.getMinimumWidth(), arrowDrwable.getMinimumHeight());
        normalDrwable = getResources().getDrawable(R.drawable.icon_sort_normal);
        normalDrwable.setBounds(0, 0, normalDrwable.getMinimumWidth(), normalDrwable.getMinimumHeight());

        et_search.setText(content);
        // Places the cursor after the prefilled keyword.
        et_search.setSelection(et_search.getText().length());
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = et_search.getText().toString();
                    // Only the new keyword goes to the fragment; the sort values kept here are not
                    // sent with it.
                    fragment.refreshByKey(content);
                    return true;
                }
                return false;
            }
        });
        tv_feekback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first tap and shown again on later taps.
                if (dialogKefu == null) {
                    dialogKefu = new CustomerServiceDialog(mActivity);
                }
                dialogKefu.showDialog();
            }
        });

        tv_all.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
    }

    /**
     * Both sort values start at "0", the same value tv_all restores.
     */
    private String sort_sales = "0";
    private String sort_price = "0";

    @Override
    public void onClick(View v) {
        // All three labels are greyed first and the clicked one then turns red, so only one label
        // is highlighted.
        tv_all.setTextColor(colorGray);
        tv_tab1.setTextColor(colorGray);
        tv_tab2.setTextColor(colorGray);
        switch (v.getId()) {
            case R.id.tv_all:
                tv_all.setTextColor(colorRed);
                sort_sales = "0";
                sort_price = "0";
                tv_tab1.setCompoundDrawables(null, null, normalDrwable, null);
                tv_tab2.setCompoundDrawables(null, null, normalDrwable, null);
                break;
            case R.id.ll_tab1:
                tv_tab1.setTextColor(colorRed);
                // The sales tab goes "0" → "2" with the down icon, then "2" → "1" with the arrow
                // icon, then back to "2". sort_price is kept, so an earlier price choice is still
                // sent.
                if (TextUtils.equals(sort_sales, "2")) {
                    sort_sales = "1";
                    tv_tab1.setCompoundDrawables(null, null, arrowDrwable, null);
                } else {
                    sort_sales = "2";
                    tv_tab1.setCompoundDrawables(null, null, downDrawable, null);
                }
                break;
            case R.id.ll_tab2:
                tv_tab2.setTextColor(colorRed);
                // The price tab runs the other way: "0" → "1" with the arrow icon, then "1" → "2"
                // with the down icon, then back to "1".
                if (TextUtils.equals(sort_price, "1")) {
                    sort_price = "2";
                    tv_tab2.setCompoundDrawables(null, null, downDrawable, null);
                } else {
                    sort_price = "1";
                    tv_tab2.setCompoundDrawables(null, null, arrowDrwable, null);
                }
                break;
        }
        // Every click, including on tv_all, sends both current values to the fragment. For
        // example, one sales click then one price click gives ("2", "1").
        fragment.refreshBySort(sort_sales, sort_price);
    }

    @Override
    public void initData() {
        // The keyword is given to the fragment's constructor, and the fragment then replaces
        // whatever is in the fl_fragment container.
        fragment = new SearchGoodsListFragment(content);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    /**
     * Passing true hides the goods area and shows the empty layout; passing false does the
     * opposite.
     */
    public void setEmptyView(boolean visible) {
        ll_goods.setVisibility(visible ? View.GONE : View.VISIBLE);
        rl_empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
