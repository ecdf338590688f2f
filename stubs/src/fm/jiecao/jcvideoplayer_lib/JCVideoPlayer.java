// Stand-in for JCVideoPlayer: no video renderer here, so it shows the title and the video address.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JCVideoPlayer extends FrameLayout {

	private final TextView text;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setUp(String url, String thumb, String title) {
		text.setText(title == null || title.length() == 0 ? url : title + "\n" + url);
	}
}
