/*
 * A view, half as tall as it is wide, that draws a horizontal bar chart of one set of sales
 * figures. It shows a period label on the left, an x axis with five gridlines and tick values, and
 * one or two bars whose length is proportional to the value. refreshChart stores the label, the
 * chart type and the parsed values, picks an axis maximum rounded up to a step of ten, and
 * invalidates. onDraw then reads these fields together with the sizes saved by onMeasure. Before
 * any refresh the axis runs to 1 and no bars are drawn.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.melvirio.haidaisi.bean.SalesStatistics;

import java.text.DecimalFormat;

public class SalesStatisticsChart extends View {

	private Context context;
	private int colorGrays;
	private int colorGray;
	private int colorRed;
	private int colorBlue;
	private Paint mLinePaint;
	private Paint mRectPaint;
	private Paint textPaint;

	private String textMonth = "月";
	private int type;
	/**
	 * Values parsed by refreshChart for type 1 (two bars), type 2 and type 3; onDraw reads only
	 * those belonging to the current type.
	 */
	double un_payment, sales_price;
	double profits_price;
	int order_count;

	private SalesStatistics dataBean;

	public SalesStatisticsChart(Context context) {
		super(context);
		init(context, null);
	}

	public SalesStatisticsChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SalesStatisticsChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Saved by onMeasure and used by onDraw for all layout, so drawing relies on a measure pass
	 * having run.
	 */
	private int childWidthSize, childHeightSize;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		childWidthSize = getMeasuredWidth();
		// Height is half the width: 1080 gives 540.
		childHeightSize = childWidthSize / 2;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		colorGrays = Color.parseColor("#333333");
		colorGray = Color.parseColor("#666666");
		colorRed = Color.parseColor("#e42021");
		colorBlue = Color.parseColor("#4f81c0");
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(colorGrays);
		mLinePaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 月份
		textPaint.setColor(colorGrays);
		textPaint.setTextSize(dip2px(14));
		// The y argument is the text baseline, placed at half the view height.
		canvas.drawText(textMonth, dip2px(20), childHeightSize / 2, textPaint);

		// Plot origin x: a 20dp margin, the label's width at 14dp, then another 20dp gap.
		float startX = dip2px(20) + getTextWidth(textMonth, dip2px(14))
				+ dip2px(20);
		float endY = childHeightSize - dip2px(20);
		// 绘制零点
		textPaint.setColor(colorGrays);
		textPaint.setTextSize(dip2px(12));
		// Centered horizontally on the origin, 15dp below the axis.
		canvas.drawText("0", startX - getTextWidth("0", dip2px(12)) / 2, endY
				+ dip2px(15), textPaint);
		// 方形坐标轴
		mLinePaint.setColor(colorGrays);
		mLinePaint.setStrokeWidth(dip2px(1));
		// 横线
		canvas.drawLine(startX, endY, childWidthSize - dip2px(20) - startX / 2,
				endY, mLinePaint);

		// 竖线
		mLinePaint.setStrokeWidth(dip2px(1));
		canvas.drawLine(startX, endY, startX, dip2px(20), mLinePaint);

		// One fifth of the plot width, so startX + 5*w equals width - 30dp - startX/2, the right
		// edge used for full-length bars.
		float w = (childWidthSize - startX - dip2px(30) - startX / 2) / 5;
		// 绘制纵坐标的线
		mLinePaint.setColor(colorGray);
		mLinePaint.setStrokeWidth(dip2px(0.5f));
		for (int i = 1; i < 6; i++) {
			canvas.drawLine(startX + i * w, endY, startX + i * w, dip2px(20),
					mLinePaint);
		}


		if (maxNum > 0) {
			// 绘制横坐标的坐标数值
			double every = maxNum / 5f;
			for (int i = 1; i < 6; i++) {
				double n = every * i;
				String numStr = get1Point(n);
				// Axis maxima above 1 are multiples of ten, so whole numbers suffice. With maxNum
				// 1 the ticks show one decimal, from 0.2 to 1.0.
				if (maxNum > 1) {
					numStr = String.valueOf((int) n);
				}
				// Still drawn with the 12dp gray paint set for the zero label.
				canvas.drawText(numStr, i * w + startX
						- getTextWidth(numStr, dip2px(12)) / 2, endY
						+ dip2px(15), textPaint);
			}

			if (dataBean != null) {
				mRectPaint.setColor(colorRed);
				if (type == 1) {
					// 画销售额
					double wx = 0, wy = 0;
					// Pixels per data unit. The bar end is the right edge minus proportion*(maxNum
					// - value), which equals startX + 5w*value/maxNum. With maxNum 50, value 20
					// and 5w 500, the bar ends 200 px right of the origin.
					double proportion = (w * 5) / maxNum;
					// Values at or above maxNum draw a full-length bar ending at the right edge.
					if (sales_price < maxNum) {
						wx = maxNum - sales_price;
					} else {
						wx = 0;
					}

					if (un_payment < maxNum) {
						wy = maxNum - un_payment;
					} else {
						wy = 0;
					}
					// Splits the height left after 80dp of margins into thirds, which sets the
					// vertical placement of the two bars.
					float size = (childHeightSize - dip2px(80)) / 3f;

					float bar1Top = dip2px(20) + size;
					// Twice the first bar's top, which puts the second bar 20dp plus one
					// third-slice below the first.
					float bar2Top = bar1Top * 2;
					float bar1End = (float) (childWidthSize - dip2px(30) - startX / 2
							- proportion * wx);
					float bar2End = (float) (childWidthSize - dip2px(30) - startX / 2
							- proportion * wy);
					float bar1Bottom = bar1Top + dip2px(20);
					float bar2Bottom = bar2Top + dip2px(20);

					canvas.drawRect(startX, bar1Top, bar1End, bar1Bottom, mRectPaint);

					textPaint.setColor(colorRed);
					textPaint.setTextSize(dip2px(12));
					// The bar is labeled with the raw string from the bean, drawn 5dp right of the
					// bar end.
					canvas.drawText(dataBean.xse, bar1End + dip2px(5), bar1Bottom
							- dip2px(5), textPaint);

					// 画回款
					mRectPaint.setColor(colorBlue);
					canvas.drawRect(startX, bar2Top, bar2End, bar2Bottom, mRectPaint);
					textPaint.setColor(colorBlue);
					textPaint.setTextSize(dip2px(12));
					canvas.drawText(dataBean.xse_arr.get(1), bar2End + dip2px(5),
							bar2Bottom - dip2px(5), textPaint);
				} else if (type == 2) {
					double proportion = (w * 5) / maxNum;
					double wx = 0;
					if (profits_price < maxNum) {
						wx = maxNum - profits_price;
					} else {
						wx = 0;
					}
					// For a single bar, the height minus 60dp of margins is halved, which sets
					// where the bar sits vertically.
					float size = (childHeightSize - dip2px(60)) / 2f;
					float barTop = dip2px(20) + size;
					float barEnd = (float) (childWidthSize - dip2px(30) - startX / 2
							- proportion * wx);
					float barBottom = barTop + dip2px(20);
					canvas.drawRect(startX, barTop, barEnd, barBottom, mRectPaint);

					textPaint.setColor(colorRed);
					textPaint.setTextSize(dip2px(12));
					// String.valueOf on a double prints 120 as "120.0".
					canvas.drawText(String.valueOf(profits_price), barEnd
							+ dip2px(5), barBottom - dip2px(5), textPaint);
				} else if (type == 3) {
					double proportion = (w * 5) / maxNum;
					double wx = 0;
					if (order_count < maxNum) {
						wx = maxNum - order_count;
					} else {
						wx = 0;
					}
					float size = (childHeightSize - dip2px(60)) / 2f;
					float barTop = dip2px(20) + size;
					float barEnd = (float) (childWidthSize - dip2px(30) - startX / 2
							- proportion * wx);
					float barBottom = barTop + dip2px(20);
					canvas.drawRect(startX, barTop, barEnd, barBottom, mRectPaint);

					textPaint.setColor(colorRed);
					textPaint.setTextSize(dip2px(12));
					canvas.drawText(String.valueOf(order_count), barEnd + dip2px(5),
							barBottom - dip2px(5), textPaint);
				}
			}
		}
	}

    /**
     * 刷新图表
     *
     * @param month
     *            哪个时间段
     * @param type
     *            1销售额 2利润 3订单数
     * @param datas
     *            数据
     */
    public void refreshChart(String month, int type, SalesStatistics datas) {
        this.textMonth = month;
        this.type = type;
        dataBean = datas;
        // Starts from the previous axis maximum; a type other than 1 to 3 keeps it as the base for
        // the rounding below.
        double max = maxNum * 1f;
        if (type == 1) {
            // Empty strings count as 0, while other non-numeric text makes parseDouble throw
            // NumberFormatException. xse_arr needs at least two entries.
            sales_price = TextUtils.isEmpty(datas.xse) ? 0 : Double
                    .parseDouble(datas.xse);
            un_payment = TextUtils.isEmpty(datas.xse_arr.get(1)) ? 0 : Double
                    .parseDouble(datas.xse_arr.get(1));
            // Type 1 scales the axis to the larger of its two values.
            if (sales_price >= un_payment) {
                max = sales_price * 1f;
            } else if (sales_price < un_payment) {
                max = un_payment * 1f;
            }
        } else if (type == 2) {
            profits_price = TextUtils.isEmpty(datas.lr_arr.get(0)) ? 0 : Double
                    .parseDouble(datas.lr_arr.get(0));
            max = profits_price * 1f;
        } else if (type == 3) {
            // Uses parseInt, so type 3 counts must be whole-number strings.
            order_count = TextUtils.isEmpty(datas.dds_arr.get(0)) ? 0 : Integer
                    .parseInt(datas.dds_arr.get(0));
            max = order_count * 1f;
        }
        double d = Math.ceil(max);
        maxNum = d;
        // Anything up to 1, including 0, gives an axis of 1 rather than 0.
        if (max <= 1.0) {
            maxNum = 1;
        } else {
            // Rounds up to the next multiple of ten strictly above max: 37 gives 40, 40 gives 50,
            // and 1.5 gives 10.
            maxNum = ((int) (max / 10.0) + 1) * 10;
        }
        invalidate();
    }

    /**
     * Axis maximum in data units. It starts at 1, so an unrefreshed chart still draws its ticks.
     */
    private double maxNum = 1;

    public int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half up: 20dp at density 2.75 gives 55 + 0.5 = 55.5, which truncates to 55.
		return (int) (dpValue * scale + 0.5f);
	}

	public float getTextWidth(String textString, float TextSize) {
		// A fresh TextPaint with only its size set, so widths use the default typeface regardless
		// of the textPaint field.
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(TextSize);
		return textPaint.measureText(textString);
	}

    public String get1Point(double f) {
        DecimalFormat df = new DecimalFormat("#.0");
        String s = df.format(f);
        // "#.0" drops the leading zero of values below 1, formatting 0.2 as ".2", so the zero is
        // added back.
        if (s.startsWith(".")) {
            s = "0" + s;
        }
        return s;
    }
}
