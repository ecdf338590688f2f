/*
 * Renders each news tag as a bordered label whose text and border share the tag's own colour.
 * BaseQuickAdapter calls convert once per item with that row's holder.
 */
package cn.melvirio.haidaisi.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.NewsListBean;
import cn.melvirio.haidaisi.view.BorderLabelTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TagAdtapter extends BaseQuickAdapter<NewsListBean.TagListBean, BaseViewHolder> {


    public TagAdtapter(int layoutResId, @Nullable List<NewsListBean.TagListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsListBean.TagListBean tagListBean) {
        BorderLabelTextView textView = helper.getView(R.id.tv_type);
        textView.setText(tagListBean.Title);
        textView.setCornerRadius(3);//圆角度数
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so each
        // tag's Color must be a form such as "#RRGGBB" or a known colour name.
        textView.setStrokeColor(Color.parseColor(tagListBean.Color));//设置边框颜色
        textView.setTextColor(Color.parseColor(tagListBean.Color));
    }
}
