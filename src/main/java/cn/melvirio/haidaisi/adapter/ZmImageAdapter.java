/*
 * Pages through a fixed list of ImageViews in a ViewPager: instantiateItem adds the view for a
 * position to the container and returns it, and destroyItem removes it again. Because the view
 * itself is the page key, isViewFromObject just compares identity. The views are also exposed to
 * card code through getCardViewAt, and the base elevation is 0.
 */
package cn.melvirio.haidaisi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.haidaisi.utils.CardAdapter;

import java.util.List;

public class ZmImageAdapter extends PagerAdapter implements CardAdapter {

    private List<ImageView> imageList;

    public ZmImageAdapter(List<ImageView> imageList){
        this.imageList = imageList;
    }

    @Override
    public ImageView getCardViewAt(int position) {
        // No null check, unlike getCount, so this needs a non-null list and an in-range position.
        return imageList.get(position);
    }

    @Override
    public int getCount() {
        if (imageList == null) {
            return 0;
        }
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (imageList == null) {
            // With a null list getCount is 0, so the pager should not ask for a page; if it does,
            // PagerAdapter's default throws UnsupportedOperationException.
            return super.instantiateItem(container, position);
        }
        // A view can have only one parent, so the page must be removed in destroyItem before the
        // same position is added again.
        container.addView(imageList.get(position));
        return imageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null) {
            super.destroyItem(container, position, object);
        } else {
            // The object is the ImageView that instantiateItem returned, so removing it detaches
            // that page.
            container.removeView((View) object);
        }

    }

    @Override
    public float getBaseElevation() {
        return 0;
    }

}
