/*
 * Launches MainActivity under Robolectric and prints each puzzle's name and gold-star count. It
 * also holds helpers the other test classes import. Background threads in the app post results to
 * the main looper, so every helper that waits or presses a dialog button idles that looper
 * explicitly. waitFor repeats this with short sleeps until its condition holds or ten seconds
 * pass.
 */
package org.vv.cell.xz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.vv.business.FileUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;

/**
 * Starts the app as Android would, under Robolectric, and prints what the main screen shows.
 * Run by the README's start command; the tests use its helpers to start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity main = startMain().get();
		System.out.println("== " + main.tvAppTitle.getText());
		for (int i = 0; i < main.adapter.getCount(); i++) {
			System.out.println(main.steps.get(i).getImgName() + "  gold stars: " + goldStars(main, i));
		}
	}

	/** Mounts the SD card, starts MainActivity and waits until the grid shows the puzzle list. */
	static ActivityController<MainActivity> startMain() {
		// Storage is mounted before setup so the list can be written to and read from the cache
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// Waits both for the grid to have child views and for the adapter to match index.xml, so a
		// test sees the full list.
		waitFor(() -> main.gvCatelog.getChildCount() > 0
				&& main.adapter.getCount() == XmlUtils.getAllStep().size());
		return controller;
	}

	/** The gold stars under grid item i, as the grid's adapter draws them. */
	static int goldStars(MainActivity main, int i) {
		// Builds a fresh item view for position i; its second child holds the star images.
		ViewGroup stars = (ViewGroup) ((ViewGroup) main.adapter.getView(i, null, main.gvCatelog)).getChildAt(1);
		int gold = 0;
		for (int j = 0; j < stars.getChildCount(); j++) {
			View star = stars.getChildAt(j);
			// A star counts as gold only when its drawable came from ic_star.
			if (shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId() == R.drawable.ic_star) {
				gold++;
			}
		}
		return gold;
	}

	/** Copies the built-in picture p0.jpg into the cache folder under the given name, as a photo. */
	static File putPhoto(String name) throws Exception {
		File photo = new File(SDCardHelper.getCacheDir() + name);
		// Reads p0.jpg from the test classpath; copy's boolean result is ignored.
		FileUtils.copy(new File(Start.class.getResource("/org/vv/data/p0.jpg").toURI()), photo);
		return photo;
	}

	/** Presses a button of the latest alert dialog; the dialog hands the click on through the main looper. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the click handler the dialog posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background threads post to it. */
	static void waitFor(BooleanSupplier done) {
		// Ten-second limit. Each round idles the looper, checks the condition, then sleeps 10 ms
		// so background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds at the deadline still passes.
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
