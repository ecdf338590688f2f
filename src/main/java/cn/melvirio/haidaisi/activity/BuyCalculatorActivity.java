/*
 * Computes a purchase price from a base price, a discount percentage, a rate and an extra cost,
 * optionally multiplied by a tax factor, and returns the formatted result to the caller. The
 * starting price comes from the "price" Intent extra and the rate from the cache key "rate". Each
 * text watcher, the rate picker result and the second tax radio pair update a field and call
 * setPrice, which recomputes tv_price. The second pair is enabled only while the first "yes"
 * button is checked. The save action returns tv_price's text under "price".
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.listener.Edit2PointTextWatcher;
import cn.melvirio.haidaisi.utils.AtyUtils;

//采购计算器
public class BuyCalculatorActivity extends HdBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText et_old_price, et_discount, et_other_price;
    private RadioButton btn_tax_yes1, btn_tax_no1, btn_tax_yes2, btn_tax_no2;
    private LinearLayout ll_select_rate;
    private TextView tv_select_rate;
    private TextView tv_price, tv_rate;

    /**
     * discount is kept as a fraction: typing 85 gives 0.85, and 1 means no discount.
     */
    private double old_price, discount = 1, other_price;
    private double rate;
    private double intetprice;
    /**
     * The last flag passed to setPrice; the watchers pass it back, so the tax choice holds across
     * later edits.
     */
    private boolean isTuiShui;

    @Override
    public void onCreateThisActivity() {

        // rate stays 1 when the cached string is missing or cannot be parsed.
        rate = 1;
        String rateStr = mCache.getAsString("rate");
        // 0 is used when the caller sends no price.
        intetprice = getIntent().getDoubleExtra("price", 0);
        if (!TextUtils.isEmpty(rateStr)) {
            try {
                rate = Double.parseDouble(rateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_buy_calculator);
        ((TextView) findViewById(R.id.title)).setText("采购计算器");

        TextView title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
        title_right_textopt.setText("保存");
        title_right_textopt.setVisibility(View.VISIBLE);


    }

    @Override
    public void initViews() {
        et_old_price = (EditText) findViewById(R.id.et_old_price);
        btn_tax_yes1 = (RadioButton) findViewById(R.id.btn_tax_yes1);
        btn_tax_no1 = (RadioButton) findViewById(R.id.btn_tax_no1);
        btn_tax_yes2 = (RadioButton) findViewById(R.id.btn_tax_yes2);
        btn_tax_no2 = (RadioButton) findViewById(R.id.btn_tax_no2);
        et_discount = (EditText) findViewById(R.id.et_discount);
        ll_select_rate = (LinearLayout) findViewById(R.id.ll_select_rate);
        tv_select_rate = (TextView) findViewById(R.id.tv_select_rate);
        et_other_price = (EditText) findViewById(R.id.et_other_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rate = (TextView) findViewById(R.id.tv_rate);

        old_price = intetprice;
        // The text is set before the watcher is attached, so the result for the starting price is
        // computed here directly.
        et_old_price.setText(String.valueOf(old_price));
        setPrice(isTuiShui);

        et_old_price.addTextChangedListener(new Edit2PointTextWatcher(et_old_price) {

            @Override
            public void afterTextChanged(Editable s) {
                old_price = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s
                        .toString());

                setPrice(isTuiShui);
            }
        });

        // The defaults are checked before the listeners are attached, so no callback fires here
        // and the price starts without the tax factor.
        btn_tax_no1.setChecked(true);
        btn_tax_no2.setChecked(true);
        btn_tax_yes2.setEnabled(false);
        btn_tax_no2.setEnabled(false);
        btn_tax_yes1.setOnCheckedChangeListener(this);
        btn_tax_no1.setOnCheckedChangeListener(this);
        btn_tax_yes2.setOnCheckedChangeListener(this);
        btn_tax_no2.setOnCheckedChangeListener(this);

        discount = 1;
        et_discount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field means 1, so clearing the discount shows the undiscounted price.
                discount = TextUtils.isEmpty(s) ? 1 : Double.parseDouble(s
                        .toString()) / 100;
                setPrice(isTuiShui);
            }
        });

        ll_select_rate.setOnClickListener(this);
        tv_select_rate.setText(rate + "");

        et_other_price.addTextChangedListener(new Edit2PointTextWatcher(et_other_price) {

            @Override
            public void afterTextChanged(Editable s) {
                other_price = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s
                        .toString());
                setPrice(isTuiShui);
            }
        });

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_rate:
                Intent intent = new Intent(mActivity, SelectRateActivity.class);
                // Request code 11 is matched in onActivityResult.
                startActivityForResult(intent, 11);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picked rate (1 if the extra is absent) is shown, applied and written to the
                // cache, so the next opening of this screen starts with it.
                rate = data.getDoubleExtra("rate", 1);
                tv_select_rate.setText(rate + "");
                setPrice(isTuiShui);
                mCache.put("rate", rate + "");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Switching buttons in a pair fires an uncheck and a check; only the check is acted on.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.btn_tax_yes1:
                btn_tax_yes2.setEnabled(true);
                btn_tax_no2.setEnabled(true);
                break;

            case R.id.btn_tax_no1:
                btn_tax_yes2.setEnabled(false);
                btn_tax_no2.setEnabled(false);
                // Forcing "no" back on: if that changes its state, its own listener runs
                // setPrice(false), which removes the tax factor.
                btn_tax_no2.setChecked(true);
                break;

            case R.id.btn_tax_yes2:
                setPrice(true);
                break;

            case R.id.btn_tax_no2:
                setPrice(false);
                break;
        }

    }

    /**
     * Result = old_price × discount × rate, times 1.01188 if the flag is set, plus other_price.
     * For example, 100 at 80 with rate 6.5 gives 520; with the flag, 526.1776; plus 10, 536.1776.
     * That value is then formatted by MyUtils.get2Point.
     */
    private void setPrice(boolean isTuiShui) {
        double old = old_price * discount * rate;

        this.isTuiShui = isTuiShui;
        if (isTuiShui) {
            old = old * 1.01188;
        }
        old += other_price;
        tv_price.setText(MyUtils.get2Point(old));

    }

    /**
     * Refuses to save while old_price is 0. Otherwise it returns the displayed text as a String
     * extra, unlike the double "price" extra this screen receives.
     */
    public void title_right_textopt(View v) {
        if (old_price == 0) {
            AtyUtils.showShort(mActivity, "请输入原价", false);
            return;
        }
        setResult(Activity.RESULT_OK,
                new Intent().putExtra("price", AtyUtils.getText(tv_price)));
        finish();
    }
}
