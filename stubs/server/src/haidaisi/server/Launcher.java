// Host part only: runs the app's launcher activity under Robolectric against the replacement server and prints the texts on screen (bash stubs/start.sh).
package haidaisi.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.haidaisi.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Server server = Server.start(0);
		System.setProperty("haidaisi.server", server.address());
		System.out.println("replacement server: " + server.address());
		Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("== dialog");
			print(d.getWindow().getDecorView());
		}
		server.stop();
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
