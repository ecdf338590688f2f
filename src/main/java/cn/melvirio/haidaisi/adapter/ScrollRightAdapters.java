/*
 * Binds each ScrollBean section of the right column: its header, a nested three-column grid of its
 * goods through ScrollRightAdapter, and a more link that some sections hide.
 */
package cn.melvirio.haidaisi.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ScrollBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScrollRightAdapters extends BaseQuickAdapter<ScrollBean, BaseViewHolder> {

    public ScrollRightAdapters(int layoutResId, List<ScrollBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScrollBean item) {
        helper.setText(R.id.right_title, item.header);
        RecyclerView rec=helper.getView(R.id.rec_right);
        // A new grid manager and adapter are set on every bind, so a recycled section never shows
        // another section's goods.
        rec.setLayoutManager(new GridLayoutManager(mContext,3));
        rec.setAdapter(new ScrollRightAdapter(R.layout.item_scroll_right,item.ScrollItemBeans,item));
        // Taps on ll_father reach the listener set on this adapter as child clicks.
        helper.addOnClickListener(R.id.ll_father);
        // setGone with false hides the more link for sections "-2" and "-1"; every other section
        // shows it.
        if (item.ID.equals("-2")||item.ID.equals("-1")){
            helper.setGone(R.id.ll_more, false);
        }else
            helper.setGone(R.id.ll_more, true);
    }
}
