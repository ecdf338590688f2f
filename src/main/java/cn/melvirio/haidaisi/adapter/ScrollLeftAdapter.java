package cn.melvirio.haidaisi.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CategoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ScrollLeftAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {
    /**
     * One TextView is added per convert call, in binding order. selectItem indexes this list by
     * data position, so it assumes each position is bound exactly once.
     */
    private List<TextView> tv=new ArrayList<>();

    public ScrollLeftAdapter(int layoutResId, @Nullable List<CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CategoryBean item) {
        helper.setText(R.id.left_text, item.Name)
                .addOnClickListener(R.id.item);
        tv.add((TextView) helper.getView(R.id.left_text));
        if (tv != null&&getData()!=null) {
            // The first category is highlighted once as many views as items have been bound.
            if(tv.size()==getData().size()) {
                selectItem(0);
            }
        }
        helper.getView(R.id.item).setSelected(true);
    }

    /**
     * 选中某个item
     */
    public void selectItem(int position) {
        // Loops over the data size, so tv must hold at least that many views, or get throws
        // IndexOutOfBoundsException.
        for (int j = 0; j < getData().size(); j++) {
            if (position == j) {
                tv.get(j).setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bt_30dp));
                tv.get(j).setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // The selected name scrolls endlessly (limit -1). Focus is set with it so the
                // marquee can run.
                tv.get(j).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.get(j).setFocusable(true);
                tv.get(j).setFocusableInTouchMode(true);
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
