/*
 * Builds a dialog with no title that holds a spinner above the text "加载中..." on a translucent
 * dark, padded box. Tapping outside does not close it, and the window's own background is made
 * transparent so only that box shows.
 */
package an.melvirio.appoaframework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog shown while a network request runs.
 */
public class Dialognetwork2 extends Dialog {

	public Dialognetwork2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
		int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setTextColor(Color.WHITE);
		layout.addView(tv);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
