package org.vv.cell.xz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.vv.business.XmlUtils;

/**
 * Starts the app as Android would, under Robolectric, and prints what the main screen shows.
 * Run by the README's start command; the tests use its helpers to start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity main = startMain();
		System.out.println("== " + main.tvAppTitle.getText());
		for (int i = 0; i < main.adapter.getCount(); i++) {
			System.out.println(main.steps.get(i).getImgName() + "  gold stars: " + goldStars(main, i));
		}
	}

	/** Mounts the SD card, starts MainActivity and waits until the grid shows the puzzle list. */
	static MainActivity startMain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.gvCatelog.getChildCount() > 0
				&& main.adapter.getCount() == XmlUtils.getAllStep().size());
		return main;
	}

	/** The gold stars under grid item i, as the grid's adapter draws them. */
	static int goldStars(MainActivity main, int i) {
		ViewGroup stars = (ViewGroup) ((ViewGroup) main.adapter.getView(i, null, main.gvCatelog)).getChildAt(1);
		int gold = 0;
		for (int j = 0; j < stars.getChildCount(); j++) {
			View star = stars.getChildAt(j);
			if (shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId() == R.drawable.ic_star) {
				gold++;
			}
		}
		return gold;
	}

	/** Runs the main looper until the condition holds; background threads post to it. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
