/*
 * Lists categories in the left column and highlights the selected one. convert records in tv which
 * TextView shows which position, then restyles the bound rows through selectItem, which callers
 * also use to change the selection. The highlighted row gets white text on a rounded background
 * with an endless marquee; other rows get black text ending in an ellipsis. Clicks on R.id.item
 * are reported as child clicks through the base adapter's listener and are not handled here.
 */
package cn.melvirio.haidaisi.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CategoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class ScrollLeftAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {
    /**
     * The TextView bound to each data position. A recycled view moves to its new position, and
     * positions not bound yet have none.
     */
    private SparseArray<TextView> tv=new SparseArray<>();
    private int selected;

    public ScrollLeftAdapter(int layoutResId, @Nullable List<CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CategoryBean item) {
        helper.setText(R.id.left_text, item.Name)
                .addOnClickListener(R.id.item);
        TextView view = (TextView) helper.getView(R.id.left_text);
        // A recycled TextView is still keyed under its old position. Removing that entry first
        // keeps one view from being styled for two positions.
        int old = tv.indexOfValue(view);
        if (old >= 0) {
            tv.removeAt(old);
        }
        tv.put(helper.getLayoutPosition(), view);
        // A bound row takes the style of the current selection, the first category at the start.
        selectItem(selected);
        // Selecting the row also marks its child views selected, which the TextView needs for its
        // marquee to scroll.
        helper.getView(R.id.item).setSelected(true);
    }

    /**
     * 选中某个item
     */
    public void selectItem(int position) {
        selected = position;
        // Only positions with a bound TextView are restyled; any other position picks up the style
        // when convert binds it.
        for (int j = 0; j < getData().size(); j++) {
            if (tv.get(j) == null) {
                continue;
            }
            if (position == j) {
                tv.get(j).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bt_30dp));
                tv.get(j).setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tv.get(j).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.get(j).setFocusable(true);
                tv.get(j).setFocusableInTouchMode(true);
                // A limit of -1 repeats the marquee forever, and focusability lets the highlighted
                // text take focus for it.
                tv.get(j).setMarqueeRepeatLimit(-1);
            } else {
                tv.get(j).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_solid_white_5dp));
                tv.get(j).setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv.get(j).setEllipsize(TextUtils.TruncateAt.END);
                tv.get(j).setFocusable(false);
                tv.get(j).setFocusableInTouchMode(false);
                tv.get(j).setMarqueeRepeatLimit(0);
            }

        }
    }

}
