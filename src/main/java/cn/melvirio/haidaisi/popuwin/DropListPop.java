/*
 * Drop-down list popup built on BasePopWin: initPop inflates the list layout and passes it to
 * initMatchWrapPop, and showDropListPop fills the list with strings and opens it below an anchor.
 * A tapped row is reported to the OnCallbackListener with its index and text, and then the popup
 * is dismissed. The list field keeps the strings last shown, so the click handler can look up the
 * tapped text.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.utils.AtyUtils;

import java.util.List;

/**
 * 下拉列表
 */
public class DropListPop extends BasePopWin implements OnItemClickListener {

    private ListView mListView;
    /**
     * Replaced on every showDropListPop call, even with null or empty input; onItemClick reads it
     * by position.
     */
    private List<String> list;

    public DropListPop(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_drop_list, null);
        // A touch that reaches the root view closes the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPop();
                return false;
            }
        });
        mListView = (ListView) view.findViewById(R.id.mListView);
        mListView.setOnItemClickListener(this);
        return initMatchWrapPop(view);
    }

    public void showDropListPop(View anchor, List<String> list) {
        this.list = list;
        // With a null or empty list nothing is shown, and the adapter from an earlier call stays
        // on the list view.
        if (list != null && list.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    R.layout.item_pop_drop_list, list);
            mListView.setAdapter(adapter);
            // The width matches the anchor, and the height is fixed at AtyUtils.dip2px(context,
            // 120).
            pop.setWidth(anchor.getWidth());
            pop.setHeight(AtyUtils.dip2px(context, 120));
            showAsDown(anchor, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (onCallbackListener != null) {
            // Passes the row index and its string; for example, tapping the second row passes 1
            // and list.get(1).
            onCallbackListener.onCallback(position, list.get(position));
        }
        dismissPop();
    }
}
