/*
 * Bottom popup with two image choices that report the user's pick as a number to an
 * OnFirstPopListener1: iv_find sends 1 and iv_my sends 2. The window and its click handlers are
 * built once in the constructor, and show opens or closes that window. The background and the
 * tv_cancel image close the popup with no callback, and MorePopu itself handles clicks on the two
 * choice images.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ShotCategory1;

import java.util.List;

public class MorePopu implements OnClickListener {
    private Context context;
    private PopupWindow pop;
    private View rootView;
    private ImageView tv_status;
    private List<ShotCategory1> list;
    private OnFirstPopListener1 setOnPopListener;

    public MorePopu(Context context, ImageView tv_status) {
        this.context = context;
        this.tv_status = tv_status;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.first_more_popu, null);
        pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setOutsideTouchable(true);
        // A background drawable together with outside touch makes touches outside the window close
        // it, and focus lets the back key close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.menu_anim_bottom);

        ImageView ivFind = (ImageView) rootView.findViewById(R.id.iv_find);
        ImageView ivMy = (ImageView) rootView.findViewById(R.id.iv_my);
        ImageView tvCancel = (ImageView) rootView.findViewById(R.id.tv_cancel);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ivFind.setOnClickListener(this);
        ivMy.setOnClickListener(this);

    }

    public void show(View v, ImageView iv) {
        // A call while the popup is showing closes it.
        if (!pop.isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                // Below API 24 the window is shown at the bottom of the screen with no offset.
                pop.showAtLocation(iv, Gravity.BOTTOM, 0, 0);
            } else {

                // From API 24 the y offset is iv's top on screen plus pop.getHeight(), which
                // returns the MATCH_PARENT value (-1) set in init; with Gravity.BOTTOM the offset
                // counts up from the bottom edge, so an icon at y 1800 gives 1799.
                int[] location = new int[2];
                iv.getLocationOnScreen(location);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, location[1] +  pop.getHeight());
            }

        } else {
            pop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Choice clicks are handled only when a listener is set; the popup then closes after the
        // callback.
        if (setOnPopListener != null) {
            switch (v.getId()) {
                case R.id.iv_find:
                    setOnPopListener.onFirstPop(1);
                    break;
                case R.id.iv_my:
                    setOnPopListener.onFirstPop(2);
                    break;
            }
            pop.dismiss();
        }
    }

    public void setOnPopListener(OnFirstPopListener1 setOnPopListener) {
        this.setOnPopListener = setOnPopListener;
    }

    public interface OnFirstPopListener1 {
        public void onFirstPop(int type);
    }
}
