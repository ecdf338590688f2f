/*
 * Shows a popup list of ShotCategory1 entries placed just below a given LinearLayout and passes
 * the tapped row's position, ID and Name to an OnClickItemListener3. The constructor runs init
 * once to build the window, adapter and handlers, and show then opens or closes that same window.
 * A row tap, a tap on the background, an outside touch or the back key closes it, and none of
 * these touches tv_status. The adapter keeps the last tapped row highlighted for the next time the
 * popup is shown.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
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

public class CategoryPopu3 {
    private Context context;
    private PopupWindow pop;
    private View rootView;
    /**
     * Optional; when it is null, a row tap still highlights the row and closes the popup.
     */
    private OnClickItemListener3 onClickItemListener;
    private TextView tv_status;
    /**
     * The adapter holds the same reference, so click positions match the displayed rows.
     */
    private List<ShotCategory1> list;

    public CategoryPopu3(Context context, TextView tv_status, List<ShotCategory1> list) {
        this.context = context;
        this.tv_status = tv_status;
        this.list = list;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popu_category_list, null);
        pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches close the window because it has a background drawable, and setFocusable
        // lets the back key close it as well.
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView listview1 = (ListView) rootView.findViewById(R.id.listview1);
        ListView listview2 = (ListView) rootView.findViewById(R.id.listview2);

        final StatusAdapter adapter = new StatusAdapter(context, list);
        // Only listview2 is given data and click handling; listview1 stays as the shared layout
        // inflates it.
        listview2.setAdapter(adapter);
        listview2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onClickItemListener != null) {
                    // ID and Name come from the tapped entry; for example, tapping row 2 passes 2,
                    // list.get(2).ID and list.get(2).Name.
                    onClickItemListener.onClickItem(position, list.get(position).ID, list.get(position).Name);
                }

                // The stored position and the redraw make that row show highlighted on the next
                // open.
                adapter.setPressPostion(position);
                adapter.notifyDataSetChanged();
                pop.dismiss();
            }
        });
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                pop.dismiss();
            }
        });
        // Taps on parts of the root layout that no row takes close the popup.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    public void setOnClickItemListener(OnClickItemListener3 onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public void show(View v, LinearLayout ll) {
        // Calling show while the popup is open closes it instead.
        if (!pop.isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 the window is anchored as a drop-down from ll.
                pop.showAsDropDown(ll, 0, 0);
            } else {
                // From API 24, y is ll's top on screen plus its height, so the popup starts at
                // ll's bottom edge; for example, a top of 250 and a height of 100 give y 350 at x
                // 0.
                int[] location = new int[2];
                ll.getLocationOnScreen(location);
                pop.showAtLocation(ll, Gravity.NO_GRAVITY, 0, location[1] + ll.getHeight() + 0);
            }
        } else {
            pop.dismiss();
        }
    }

    public interface OnClickItemListener3 {
        /**
         * position is the row index; ID and name are read from that entry.
         */
        public void onClickItem(int position, String ID, String name);
    }
    class StatusAdapter extends BaseAdapter {
        private Context context;
        private List<ShotCategory1> list;
        /**
         * -1 leaves every row unhighlighted until the first tap.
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
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shot_cate, null);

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
