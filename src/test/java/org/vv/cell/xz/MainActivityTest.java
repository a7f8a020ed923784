package org.vv.cell.xz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vv.cell.xz.Start.startMain;
import static org.vv.cell.xz.Start.waitFor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartListsTheBuiltInPuzzlesWithFramedThumbnailsAndStars() {
		final MainActivity main = startMain();

		assertEquals(12, main.adapter.getCount());
		assertTrue(new File(SDCardHelper.getCacheDir() + "index.xml").exists());
		assertEquals("p11.jpg", XmlUtils.getAllStep().get(11).getImgName());
		assertEquals(0, Start.goldStars(main, 0));
		assertEquals(4, ((LinearLayout) ((LinearLayout) main.adapter.getView(0, null, main.gvCatelog))
				.getChildAt(1)).getChildCount());
		waitFor(() -> shadowOf(((ImageView) main.gvCatelog.findViewWithTag("sp0.jpg")).getDrawable())
				.getCreatedFromResId() != R.drawable.bg_photo_frame);
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) main.gvCatelog.findViewWithTag("sp0.jpg")).getDrawable();
		assertEquals(108, thumb.getBitmap().getHeight());
		assertEquals("AD", ((TextView) ((LinearLayout) main.findViewById(R.id.ad_layout)).getChildAt(0)).getText());
	}

	@Test
	public void laterStartReadsTheListBack() {
		startMain();
		XmlUtils.updateStep(new Step("p3.jpg", "sp3.jpg", 2, false));

		MainActivity again = startMain();

		assertEquals(12, again.adapter.getCount());
		assertEquals(2, Start.goldStars(again, 3));
		assertEquals(0, Start.goldStars(again, 2));
	}
}
