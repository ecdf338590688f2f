/*
 * Shows a grid of image URLs and, when an image is tapped, opens ShowBigImageListActivity at that
 * position with a full ArrayList of images. The first two constructors build that list from the
 * shown items. The third takes a separate allImages list plus a count, which is drawn as "+count"
 * on the last cell.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends ZmAdapter<String> {

    /**
     * Set only by the third constructor; the first two leave it 0, and then the tv_count view is
     * never touched.
     */
    private int count;
    private ArrayList<String> images;

    public GridImageAdapter(Context context, List<String> images) {
        super(context, images);
        // If the list is not an ArrayList, it is copied into one so taps can still open it.
        try {
            this.images = images instanceof ArrayList ? (ArrayList<String>) images : new ArrayList<String>(images);
        } catch (Exception e) {
            // If the copy fails, for example on a null list, images stays null, and the check in
            // the click handler then makes taps do nothing.
            e.printStackTrace();
        }
    }

    public GridImageAdapter(Context context, List<String> images, int resLayout) {
        super(context, images, resLayout);
        try {
            this.images = images instanceof ArrayList ? (ArrayList<String>) images : new ArrayList<String>(images);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shown list and the list handed to the viewer are separate here, and allImages is stored
     * as given, without a copy.
     */
    public GridImageAdapter(Context context, List<String> images, int resLayout, int count, ArrayList<String> allImages) {
        super(context, images, resLayout);
        this.count = count;
        this.images = allImages;
    }

    @Override
    public int setLayout() {
        // A layoutId of 0 means no layout was passed, so the square image item is used.
        return layoutId == 0 ? R.layout.item_center_square_image : layoutId;
    }

    @Override
    public void setList(List<String> list) {
        super.setList(list);

        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder z, String s, final int position) {
        ImageView iv_image = z.getView(R.id.iv_image);
        ImageLoader.getInstance().displayImage(s, iv_image);
        if (count > 0) {
            TextView tv_count = z.getView(R.id.tv_count);
            tv_count.setText("+" + count);
            // Only the last cell shows the count. Example: with 3 shown items and count 5, only
            // position 2 shows "+5"; the others hide the view, which also resets any recycled view
            // that showed it.
            tv_count.setVisibility(position == itemList.size() - 1 ? View.VISIBLE : View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only with a non-null, non-empty list, and "page" tells it which
                // image to start on.
                if (images != null && images.size() > 0) {
                    mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                            .putExtra("page", position)
                            .putStringArrayListExtra("images", images));
                }
            }
        });
    }

}
