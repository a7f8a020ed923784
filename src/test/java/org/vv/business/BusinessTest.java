/*
 * Robolectric unit tests for the business helpers: BoxService shuffles, FileUtils.copy,
 * SDCardHelper, ImageUtils and the XmlUtils round trip. Shuffle results are random, so they are
 * sorted or compared as sets, never by position. The XML test writes index.xml under the cache
 * folder through the real file system.
 */
package org.vv.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.vv.vo.Box;
import org.vv.vo.Step;

/**
 * The runner supplies Android classes and shadows. sdCardStateCacheDirAndSpace relies on storage
 * not being mounted when the test begins.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	@Test
	public void shufflesKeepEveryElementOnce() {
		BoxService service = new BoxService();
		// Shuffled with a count of 50. Only that the result is a permutation of the input is
		// checked: the same nine values must come back, once each.
		int[][] grid = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 } };
		int[] cells = new int[9];
		int n = 0;
		for (int[] row : service.randomTwoDimensionalArray(grid, 50)) {
			for (int v : row) {
				cells[n++] = v;
			}
		}
		// Sorting removes the random order, so the flattened 3x3 result can be compared with 0 to
		// 8.
		Arrays.sort(cells);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 }, cells);

		int[] line = service.randomArray(new int[] { 0, 1, 2, 3, 4 });
		Arrays.sort(line);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, line);

		Box[][] boxes = new Box[3][3];
		List<Box> all = new ArrayList<Box>();
		for (int i = 0; i < 9; i++) {
			boxes[i / 3][i % 3] = new Box();
			all.add(boxes[i / 3][i % 3]);
		}
		List<Box> shuffled = new ArrayList<Box>();
		for (Box[] row : service.randomBoxesArray(boxes, 50)) {
			shuffled.addAll(Arrays.asList(row));
		}
		// Box does not override equals, so containsAll checks identity: every original Box object
		// must still be in the shuffled grid.
		assertTrue(shuffled.containsAll(all));
	}

	@Test
	public void copyWritesEveryByteAndReportsAMissingSource() throws Exception {
		File from = File.createTempFile("from", ".bin");
		byte[] data = new byte[2500];
		Arrays.fill(data, (byte) 7);
		// 2500 bytes all set to 7; the copy must match them byte for byte.
		Files.write(from.toPath(), data);
		File to = new File(from.getPath() + ".copy");

		assertTrue(FileUtils.copy(from, to));
		assertArrayEquals(data, Files.readAllBytes(to.toPath()));

		File none = new File(from.getPath() + ".none");
		// A missing source must make copy return false and must create no destination file.
		assertFalse(FileUtils.copy(new File(from.getPath() + ".missing"), none));
		assertFalse(none.exists());
	}

	@Test
	public void sdCardStateCacheDirAndSpace() {
		// Before any storage state is set, the card counts as absent and no space is reported as
		// available.
		assertFalse(SDCardHelper.hasSDCard());
		assertFalse(SDCardHelper.isAvailableSpace(1));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SDCardHelper.hasSDCard());
		String dir = SDCardHelper.getCacheDir();
		// The cache path ends with the package folder and a slash, and getCacheDir has created the
		// directory.
		assertTrue(dir.endsWith("/org.vv.cell.xz/"));
		assertTrue(new File(dir).isDirectory());
		// Registers 100 total, 10 free and 10 available blocks. A request of 1 must fit and a
		// request of 10 * 4096 * 4096 must not.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		assertTrue(SDCardHelper.isAvailableSpace(1));
		assertFalse(SDCardHelper.isAvailableSpace(10L * 4096 * 4096));
	}

	/**
	 * xhdpi gives density 2.0, so dip2px(16) is 16 * 2 + 0.5 = 32.5, truncated to 32.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void imageUtilsSavesAJpegAndScalesDp() throws Exception {
		File file = new File(SDCardHelper.getCacheDir() + "saved.jpg");
		ImageUtils.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), file);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image size. That is enough to show the 40x30 bitmap
		// was saved at full size.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), size);
		assertEquals(40, size.outWidth);
		assertEquals(30, size.outHeight);
		byte[] head = Files.readAllBytes(file.toPath());
		// The first two bytes must be the JPEG start-of-image marker.
		assertEquals(0xFFD8, (head[0] & 0xff) << 8 | (head[1] & 0xff));

		assertEquals(32, ImageUtils.dip2px(RuntimeEnvironment.getApplication(), 16));
	}

	@Test
	public void puzzleListSurvivesInsertUpdateRemoveAndAFreshRead() {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new Step("p0.jpg", "sp0.jpg", 0, false));
		steps.add(new Step("p1.jpg", "sp1.jpg", 2, false));
		// init replaces whatever list an earlier test left, so the test starts from exactly these
		// two entries.
		XmlUtils.init(steps);
		XmlUtils.insertNewStep(new Step("9.jpg", "s_9.jpg", 0, true));
		XmlUtils.insertNewStep(new Step("10.jpg", "s_10.jpg", 1, true));
		// Update and remove find steps by imgName only. The thumbnail and custom flag passed here
		// are not compared.
		XmlUtils.updateStep(new Step("9.jpg", "s_9.jpg", 3, true));
		XmlUtils.removeCustomStep(new Step("10.jpg", "s_10.jpg", 1, true));

		List<Step> read = XmlUtils.getAllStep();
		// Two initial entries plus one surviving insert, in the order p0, p1, 9.jpg: inserts
		// append, and removal does not reorder the rest.
		assertEquals(3, read.size());
		assertEquals("p1.jpg", read.get(1).getImgName());
		assertEquals("sp1.jpg", read.get(1).getThumbImgName());
		assertEquals(2, read.get(1).getDifficult());
		assertFalse(read.get(1).isCustom());
		assertEquals("9.jpg", read.get(2).getImgName());
		assertEquals(3, read.get(2).getDifficult());
		assertTrue(read.get(2).isCustom());
	}
}
