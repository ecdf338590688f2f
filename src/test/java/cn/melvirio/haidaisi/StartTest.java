package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsAgreement() throws Exception {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String msg = ((TextView) d.findViewById(R.id.tv_hint_message)).getText().toString();
		assertTrue(msg, msg.contains("《用户协议》"));
		assertEquals("同意并使用", ((TextView) d.findViewById(R.id.tv_hint_confirm)).getText().toString());
	}
}
