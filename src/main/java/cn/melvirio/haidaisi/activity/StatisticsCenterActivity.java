/*
 * Menu screen for statistics: each of four text entries opens its own statistics activity (sales,
 * products, customers, stock), and the screen loads no data itself.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

/***
 * 统计中心
 */
public class StatisticsCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_sale_statistics;// 销售统计
	private TextView tv_product_statistics;// 商品统计
	private TextView tv_custom_statistics;// 客户统计
	private TextView tv_stock_statistics;// 库存统计

	@Override
	public void onCreateThisActivity() {
		// The title is set here, right after the layout is inflated, because R.id.title is part of
		// that layout.
		setContentView(R.layout.activity_statistics_center);
		((TextView) findViewById(R.id.title)).setText("统计中心");

	}

	@Override
	public void initViews() {
		tv_sale_statistics = (TextView) findViewById(R.id.tv_sale_statistics);
		tv_product_statistics = (TextView) findViewById(R.id.tv_product_statistics);
		tv_custom_statistics = (TextView) findViewById(R.id.tv_custom_statistics);
		tv_stock_statistics = (TextView) findViewById(R.id.tv_stock_statistics);
		
		tv_sale_statistics.setOnClickListener(this);
		tv_product_statistics.setOnClickListener(this);
		tv_custom_statistics.setOnClickListener(this);
		tv_stock_statistics.setOnClickListener(this);
	}

	/**
	 * Left empty because the menu only navigates and has nothing to fetch.
	 */
	@Override
	public void initData() {
		
	}

	/**
	 * Each of the four IDs starts a fresh activity; taps on any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sale_statistics:
			startActivity(new Intent(mActivity, SalesStatisticsActivity.class));
			break;
		case R.id.tv_product_statistics:
			startActivity(new Intent(StatisticsCenterActivity.this, StatisticsProductActivity.class));
			break;
		case R.id.tv_custom_statistics:
			startActivity(new Intent(StatisticsCenterActivity.this, StatisticsPersonActivity.class));
			break;
		case R.id.tv_stock_statistics:
			startActivity(new Intent(StatisticsCenterActivity.this, StatisticsStockActivity.class));
			break;

		default:
			break;
		}
		
	}
}
