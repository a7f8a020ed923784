/*
 * Robolectric tests of MainActivity, the puzzle list. The first start writes index.xml with 12
 * built-in puzzles, and later starts read it back. Item clicks, long presses, the photo flow, the
 * menu and the back key are driven through the real views and dialogs. Each test starts from
 * startMain, which mounts storage and waits for the grid. XmlUtils calls made between two
 * startMain calls change what the second list shows. Star counts are read from the adapter's
 * views, and background work is awaited by idling the main looper.
 */
package org.vv.cell.xz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vv.cell.xz.Start.startMain;
import static org.vv.cell.xz.Start.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartListsTheBuiltInPuzzlesWithFramedThumbnailsAndStars() {
		final MainActivity main = startMain().get();

		// Twelve built-in puzzles, p0.jpg to p11.jpg; the first start writes them to index.xml.
		assertEquals(12, main.adapter.getCount());
		assertTrue(new File(SDCardHelper.getCacheDir() + "index.xml").exists());
		assertEquals("p11.jpg", XmlUtils.getAllStep().get(11).getImgName());
		assertEquals(0, Start.goldStars(main, 0));
		// Each grid item's second child holds four star views.
		assertEquals(4, ((LinearLayout) ((LinearLayout) main.adapter.getView(0, null, main.gvCatelog))
				.getChildAt(1)).getChildCount());
		// Thumbnails load in the background, so the test waits until the photo-frame placeholder
		// is replaced. Each thumbnail view is found by its tag, which is the thumbnail file name.
		waitFor(() -> shadowOf(((ImageView) main.gvCatelog.findViewWithTag("sp0.jpg")).getDrawable())
				.getCreatedFromResId() != R.drawable.bg_photo_frame);
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) main.gvCatelog.findViewWithTag("sp0.jpg")).getDrawable();
		assertEquals(108, thumb.getBitmap().getHeight());
		assertEquals("AD", ((TextView) ((LinearLayout) main.findViewById(R.id.ad_layout)).getChildAt(0)).getText());
	}

	@Test
	public void laterStartReadsTheListBack() {
		startMain();
		// Stores record 2 for p3.jpg before the second start. That start must read it back: two
		// gold stars on item 3 and none on item 2.
		XmlUtils.updateStep(new Step("p3.jpg", "sp3.jpg", 2, false));

		MainActivity again = startMain().get();

		assertEquals(12, again.adapter.getCount());
		assertEquals(2, Start.goldStars(again, 3));
		assertEquals(0, Start.goldStars(again, 2));
	}

	static void click(MainActivity main, int position) {
		// A null view is enough; performItemClick hands the position to the grid's item click
		// listener.
		main.gvCatelog.performItemClick(null, position, position);
	}

	static void longPress(MainActivity main, int position) {
		// Calls the long-click listener directly with a null view.
		main.gvCatelog.getOnItemLongClickListener().onItemLongClick(main.gvCatelog, null, position, position);
	}

	@Test
	public void openingAPuzzleStartsLevelOneOrAsksForTheLevel() {
		MainActivity main = startMain().get();
		click(main, 0);
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// Record 0 opens level 1 straight away.
		assertEquals(1, game.getIntExtra("selectDifficult", 0));
		assertEquals("p0.jpg", ((Step) game.getSerializableExtra("step")).getImgName());

		// Record 1 on p1.jpg brings up the level dialog with levels 1 and 2 enabled. Choosing one
		// starts the game and dismisses the dialog; btn_back dismisses it without starting
		// anything.
		XmlUtils.updateStep(new Step("p1.jpg", "sp1.jpg", 1, false));
		main = startMain().get();
		click(main, 1);
		AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(levels.findViewById(R.id.btn_normal).isEnabled());
		assertFalse(levels.findViewById(R.id.btn_hard).isEnabled());
		levels.findViewById(R.id.btn_normal).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("selectDifficult", 0));
		assertFalse(levels.isShowing());

		click(main, 1);
		levels = ShadowAlertDialog.getLatestAlertDialog();
		levels.findViewById(R.id.btn_back).performClick();
		assertFalse(levels.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void levelDialogEnablesLevelsUpToOneAboveTheRecord() {
		MainActivity main = startMain().get();
		int[] buttons = { R.id.btn_easy, R.id.btn_normal, R.id.btn_hard, R.id.btn_crazy };
		// Button index n is enabled when n <= record. For example, record 2 enables easy, normal
		// and hard but not crazy.
		for (int record = 0; record <= 3; record++) {
			new AlertDifficult(main, record, null).show();
			AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
			for (int level = 0; level < 4; level++) {
				assertEquals(level <= record, levels.findViewById(buttons[level]).isEnabled());
			}
		}
	}

	@Test
	public void customPuzzleWithoutItsImageShowsAMessageAndNoGame() {
		startMain();
		// A custom step whose 1.jpg was never written to the cache folder; it becomes item 12,
		// after the built-ins.
		XmlUtils.insertNewStep(new Step("1.jpg", "s_1.jpg", 0, true));
		MainActivity main = startMain().get();

		click(main, 12);

		assertEquals("图像文件不存在，请删除后重新制作生成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void longPressClearsARecordOrDeletesACustomPuzzle() throws Exception {
		startMain();
		XmlUtils.updateStep(new Step("p0.jpg", "sp0.jpg", 2, false));
		// Copies of a real picture, so the custom puzzle's files exist and their removal can be
		// checked.
		File image = Start.putPhoto("1.jpg");
		File thumb = Start.putPhoto("s_1.jpg");
		XmlUtils.insertNewStep(new Step("1.jpg", "s_1.jpg", 3, true));
		MainActivity main = startMain().get();

		// On a built-in puzzle, the positive button resets the record to 0.
		longPress(main, 0);
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, XmlUtils.getAllStep().get(0).getDifficult());
		assertEquals(0, Start.goldStars(main, 0));

		// On a custom puzzle, the positive button deletes it and the neutral one only clears its
		// record.
		longPress(main, 12);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除拼图", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, XmlUtils.getAllStep().get(12).getDifficult());

		longPress(main, 12);
		// Deleting removes the entry, its image and its thumbnail, and the adapter drops back to
		// 12 items.
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(12, XmlUtils.getAllStep().size());
		assertEquals(12, main.adapter.getCount());
		assertFalse(image.exists());
		assertFalse(thumb.exists());
	}

	/** The device's media provider, which Android asks to turn the camera's file:// output into content://. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoFromAlbumOrCameraIsCroppedIntoANewCustomPuzzle() throws Exception {
		// Registered under MediaStore.AUTHORITY before the activity starts.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final MainActivity main = startMain().get();
		main.btnCamera.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_pic).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		main.btnCamera.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		Uri picked = Uri.parse("content://media/external/images/1");
		// An album result passes the picked URI on to the crop intent.
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(main).getNextStartedActivity().getData());
		// A camera result crops tmp.jpg in the cache folder.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(new File(SDCardHelper.getCacheDir() + "tmp.jpg").getPath(), crop.getData().getPath());

		// With invalid data disallowed, three junk bytes in tmp.jpg fail to decode. No puzzle is
		// added, yet the progress dialog still closes.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(new File(SDCardHelper.getCacheDir() + "tmp.jpg").toPath(), new byte[] { 1, 2, 3 });
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.progressDialog.isShowing());
		assertEquals(12, main.adapter.getCount());

		// A real picture in tmp.jpg makes the same crop result create item 13 in the background.
		Start.putPhoto("tmp.jpg");
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> main.adapter.getCount() == 13 && !main.progressDialog.isShowing());

		assertSame(main.progressDialog, ShadowDialog.getLatestDialog());
		Step made = XmlUtils.getAllStep().get(12);
		assertTrue(made.isCustom());
		// The thumbnail name is the image name with s_ in front, and the thumbnail is 60 pixels
		// wide.
		assertEquals("s_" + made.getImgName(), made.getThumbImgName());
		assertTrue(new File(SDCardHelper.getCacheDir() + made.getImgName()).exists());
		assertEquals(60, BitmapFactory.decodeFile(SDCardHelper.getCacheDir() + made.getThumbImgName()).getWidth());
	}

	@Test
	public void menuResetsTheListAndExits() throws Exception {
		startMain();
		XmlUtils.updateStep(new Step("p0.jpg", "sp0.jpg", 3, false));
		Start.putPhoto("1.jpg");
		XmlUtils.insertNewStep(new Step("1.jpg", "s_1.jpg", 0, true));
		MainActivity main = startMain().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Menu item 2 resets the list and is enabled only while storage is mounted, as the end of
		// this test shows.
		assertTrue(menu.findItem(2).isEnabled());

		shadowOf(main).clickMenuItem(2);
		Start.press(DialogInterface.BUTTON_POSITIVE);

		// Reset deletes every other file in the cache folder and rewrites index.xml with the 12
		// built-ins at record 0.
		assertArrayEquals(new String[] { "index.xml" }, new File(SDCardHelper.getCacheDir()).list());
		assertEquals(12, XmlUtils.getAllStep().size());
		assertEquals(0, XmlUtils.getAllStep().get(0).getDifficult());
		assertEquals(12, main.adapter.getCount());

		// Menu item 3 exits.
		shadowOf(main).clickMenuItem(3);
		assertTrue(main.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(2).isEnabled());
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		MainActivity main = startMain().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		main.dispatchKeyEvent(back);
		// Back opens a three-button dialog. Negative stays, neutral opens the app's market page
		// without finishing, and positive finishes.
		Start.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(back);
		Start.press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=org.vv.cell.xz", shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(back);
		Start.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tappingTheTitleOpensMoreActivity() {
		MainActivity main = startMain().get();
		// The title view opens MoreActivity.
		main.tvAppTitle.performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());

		MoreActivity screen = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
		assertEquals("拼图", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText());
	}
}
