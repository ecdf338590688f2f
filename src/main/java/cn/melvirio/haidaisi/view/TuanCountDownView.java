/*
 * Compound view that shows a remaining duration as two-digit hours, minutes and seconds. init
 * inflates one of two layouts and caches five text views, which the color, size and bold setters
 * style together. setTimeText parses two timestamp strings, takes their difference and hands
 * positive values to setTime, which splits the milliseconds into the three fields. setTimeDay only
 * logs a day-to-millisecond breakdown.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TuanCountDownView extends FrameLayout {

    /**
     * Set once in init. tv_time1 and tv_time2 are styled by the setters but are never given text
     * here.
     */
    private TextView tv_hours, tv_minutes, tv_seconds, tv_time1, tv_time2;

    public TuanCountDownView(Context context) {
        super(context);
        init(context, null);
    }

    public TuanCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TuanCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The isupdate_textcolor attribute picks the white-text layout.
        boolean isupdate_textcolor = false;// 是否修改距离结束的时间间隔下面的文本颜色
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TuanCountDownView);
            isupdate_textcolor = a.getBoolean(R.styleable.TuanCountDownView_isupdate_textcolor, false);
            a.recycle();
        }
        if (isupdate_textcolor) {
            inflate(context, R.layout.tuan_count_down_view_white, this);
        } else {
            inflate(context, R.layout.tuan_count_down_view, this);
        }
        // These lookups run after inflation, and the setters assume every ID exists in whichever
        // layout was chosen, since findViewById returns null for an ID that is missing.
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
    }

    public void setTextColor(int color) {
        tv_hours.setTextColor(color);
        tv_minutes.setTextColor(color);
        tv_seconds.setTextColor(color);
        tv_time1.setTextColor(color);
        tv_time2.setTextColor(color);
    }

    public void setTextSize(float size) {
        tv_hours.setTextSize(size);
        tv_minutes.setTextSize(size);
        tv_seconds.setTextSize(size);
        tv_time1.setTextSize(size);
        tv_time2.setTextSize(size);
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        tv_hours.getPaint().setFakeBoldText(fakeBoldText);
        tv_minutes.getPaint().setFakeBoldText(fakeBoldText);
        tv_seconds.getPaint().setFakeBoldText(fakeBoldText);
        tv_time1.getPaint().setFakeBoldText(fakeBoldText);
        tv_time2.getPaint().setFakeBoldText(fakeBoldText);
    }

    public void setTimeText(String startTime, String endTime) {
        // An empty string, a zero or negative gap, or a parse failure leaves the fields showing
        // their previous text.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            long millis = getTimeDifferenceMillis(startTime, endTime);
            if (millis > 0) {
                setTime(millis);
            }
        }
    }

    /**
     * Returns milliseconds. The result is clamped to 0 when end precedes start, and it is also 0
     * on a parse error. Parsing uses the default time zone.
     */
    public long getTimeDifferenceMillis(String startString, String endString) {
        long diff = 0;
        try {
            // A new formatter is made on each call, and both strings must follow this pattern. For
            // example, start 10:00:00 and end 12:30:05 on the same day give 9005000 ms.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date begin = formatter.parse(startString);
            Date end = formatter.parse(endString);
            diff = end.getTime() - begin.getTime();
            if (diff < 0) {
                diff = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;// 单位为毫秒
    }

    public void setTime(long timesNum) {
        // The sub-second remainder is dropped. For example, 9005000 ms gives 9005 s, then hour 2
        // with 1805 s left, then minute 30 and second 5, shown as "02", "30" and "05".
        long second = timesNum / 1000;// 秒
        // Hours are not wrapped at 24, so 100 hours shows as "100".
        long hour = second / 60 / 60;// 将秒转换成小时
        second = second - hour * 60 * 60;
        long min = second / 60;
        second = second - min * 60;
        String hours = String.valueOf(hour);
        String minutes = String.valueOf(min);
        String seconds = String.valueOf(second);
        if (hour < 10) {
            hours = "0" + hour;
        }
        if (min < 10) {
            minutes = "0" + min;
        }
        if (second < 10) {
            seconds = "0" + second;
        }
        tv_hours.setText(hours);
        tv_minutes.setText(minutes);
        tv_seconds.setText(seconds);
    }

    private void setTimeDay(long time) {
        // Each unit is what remains after subtracting the larger ones. The int products such as
        // 86400000 stay within int range before they widen to long.
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time / (60 * 60 * 1000) - day * 24);
        long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        long sss = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
        String days = day + "";
        if (day < 10) {
            days = "0" + day;
        }
        String hours = hour + "";
        if (hour < 10) {
            hours = "0" + hour;
        }
        String minutes = min + "";
        if (min < 10) {
            minutes = "0" + min;
        }
        String seconds = s + "";
        if (s < 10) {
            seconds = "0" + s;
        }
        String minSeconds = sss + "";
        // Milliseconds are padded to three digits in two steps, so 1 becomes "01" and then "001",
        // and 50 becomes "050".
        if (sss < 10) {
            minSeconds = "0" + sss;
        }
        if (sss < 100) {
            minSeconds = "0" + minSeconds;
        }
        // For 90061001 ms this builds "01天01时01分01秒001", which is logged under a tag that starts
        // with the raw value.
        String msg = days + "天" + hours + "时" + minutes + "分" + seconds + "秒" + minSeconds;
        Log.i(time + "格式化时间：", msg);
    }
}
