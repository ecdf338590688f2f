/*
 * Shows a full-width category picker as a popup below an anchor view, listing ShotCategory1
 * entries in one list and reporting the tapped row's position and ID to an OnClickItemListener1.
 * The constructor builds the window, adapter and handlers once, and show then opens or closes that
 * same window. The popup shares the tv_status label with its handlers: each way of closing it sets
 * that label back to grey text with a down-arrow icon on its right. The adapter keeps the last
 * tapped row, so that row is still highlighted the next time the popup opens.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ShotCategory1;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class CategoryPopu1 {
    private Context context;
    private PopupWindow pop;
    private View rootView;
    /**
     * Optional; when it is null, a row tap still highlights the row, resets the label and closes
     * the popup.
     */
    private OnClickItemListener1 onClickItemListener;
    /**
     * Label outside the popup whose text colour and right-hand arrow are reset each time the popup
     * closes.
     */
    private TextView tv_status;
    /**
     * The adapter holds the same list reference, so a position from the list view indexes the same
     * entry here.
     */
    private List<ShotCategory1> list;

    /**
     * The listener field is read only at click time, so setOnClickItemListener can be called after
     * construction.
     */
    public CategoryPopu1(Context context, TextView tv_status, List<ShotCategory1> list) {
        this.context = context;
        this.tv_status = tv_status;
        this.list = list;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popu_category_list, null);
        pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An outside-touchable window with a non-null background closes on touches outside its
        // bounds, and setFocusable lets it take the back key and close as well.
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);

        pop.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView listView1 = (ListView) rootView.findViewById(R.id.listview1);
        ListView listView2 = (ListView) rootView.findViewById(R.id.listview2);

        final StatusAdapter adapter = new StatusAdapter(context, list);
        // Only listview2 carries data; listview1 from the shared layout stays hidden but still
        // takes up its space, with the gray_tranparent background.
        listView1.setVisibility(View.INVISIBLE);
        listView1.setBackgroundColor(context.getResources().getColor(R.color.gray_tranparent));
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onClickItemListener != null) {
                    // The callback runs before the highlight and label change; for example,
                    // tapping the third row passes 2 and list.get(2).ID.
                    onClickItemListener.onClickItem(position, list.get(position).ID);
                }

                // Recording the row and redrawing makes getView run again, so the tapped row is
                // highlighted the next time the popup opens.
                adapter.setPressPostion(position);
                adapter.notifyDataSetChanged();

                tv_status.setTextColor(context.getResources().getColor(R.color.color_darker_grays));
                Drawable right = context.getResources().getDrawable(R.drawable.icon_down);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_status.setCompoundDrawables(null, null, right, null);
                // Dismissing also fires the dismiss listener, which repeats the same label reset.
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every close, including outside touches and the back key, so tv_status is
                // reset however the popup goes away.
                tv_status.setTextColor(context.getResources().getColor(R.color.color_darker_grays));
                Drawable right = context.getResources().getDrawable(R.drawable.icon_down);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_status.setCompoundDrawables(null, null, right, null);
                pop.dismiss();
            }
        });

        // Taps on parts of the root layout that no list row takes close the popup.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_status.setTextColor(context.getResources().getColor(R.color.color_darker_grays));
                Drawable right = context.getResources().getDrawable(R.drawable.icon_down);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_status.setCompoundDrawables(null, null, right, null);
                pop.dismiss();
            }
        });
    }

    public void setOnClickItemListener(OnClickItemListener1 onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void show(View v, LinearLayout ll) {

        // A call while the popup is showing closes it instead of opening it again.
        if (!pop.isShowing()) {
            // From API 24 the height becomes the space between the anchor's visible bottom edge
            // and the screen bottom; for example, a 1920 px display with the anchor's visible rect
            // ending at 400 gives a 1520 px popup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                v.getGlobalVisibleRect(visibleFrame);
                int height = v.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                pop.setHeight(height);
                pop.showAsDropDown(v, 0, 0);
            } else {
                // Below API 24 the MATCH_PARENT height set in init is kept.
                pop.showAsDropDown(v, 0, 0);
            }
        } else {
            pop.dismiss();
        }
    }

    /**
     * position is the row index in list, and ID is that entry's ID field.
     */
    public interface OnClickItemListener1 {
        public void onClickItem(int position, String ID);
    }

    /**
     * 一级适配器
     */
    class StatusAdapter extends BaseAdapter {
        private Context context;
        private List<ShotCategory1> list;
        /**
         * -1 means no row is highlighted until the first tap.
         */
        private int selection = -1;

        public StatusAdapter(Context context, List<ShotCategory1> list) {
            this.context = context;
            this.list = list;
        }

        public void setPressPostion(int position) {
            selection = position;
        }

        @Override
        public int getCount() {
            // One row per entry; an empty list shows no rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so both branches set the text colour and background; otherwise a
            // reused row would keep an old highlight.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shot_cate1, null);
            TextView tvName = ViewHolder.get(convertView, R.id.listview_popwind_tv);//分类名称
            LinearLayout llBg = ViewHolder.get(convertView, R.id.ll_bg);

            tvName.setText(list.get(position).Name);

            if (position == selection) {
                llBg.setBackgroundResource(R.color.home_bg);
                tvName.setTextColor(context.getResources().getColor(R.color.color_theme));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.color_darker_grays));
                llBg.setBackgroundResource(R.color.color_white);
            }
            return convertView;
        }
    }
}
